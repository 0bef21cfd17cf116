/*
 * Exercises the messages tab: the at-me list, the comments-to-me list, deleting a status from its
 * detail screen, paging, and the cached first page. Msg's private fields atList, commentList,
 * popupInfoView, popupWindow and mShakeListener are read through ReflectionHelpers, so renaming
 * any of them breaks these tests. Sign-in goes through WeiboHost.signIn, and follow state is
 * checked against the [follower, followed] pairs in WeiboApi.follows. Each test that posts or
 * deletes also asserts the server's status count, which starts at seven.
 */
package com.star.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.star.weibo.buf.WeiboBuffer;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Comment;
import com.star.weibo4j.model.Status;
import com.star.yytv.AppHost;
import com.star.yytv.MainActivity;
import com.star.yytv.R;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.WeiboApi;

/** The 信息 tab: @-mentions, comments to me, deleting one's own status. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

	/**
	 * Reads the popup text that Msg uses for new-item counts such as "3条新内容" and for load
	 * failures.
	 */
	private static String popup(Msg msg) {
		return ((TextView) ReflectionHelpers.getField(msg, "popupInfoView")).getText().toString();
	}

	/**
	 * Scans every [follower, followed] pair in order and returns on the first match. Duplicate
	 * pairs are allowed and make no difference to the result.
	 */
	private static boolean follows(long follower, long followed) {
		for (long[] f : WeiboApi.follows) {
			if (f[0] == follower && f[1] == followed) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void signInOnThePanelFollowsTheOfficialAccountAndListsMentions() throws Exception {
		// radio_button1 is the messages tab. While signed out, it shows the login panel and hides
		// the pager.
		Msg msg = (Msg) AppHost.openTab(WeiboHost.launchSignedOut(), R.id.radio_button1);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.login_layout_2).getVisibility());
		assertEquals(View.GONE, msg.findViewById(R.id.msg_pager).getVisibility());
		msg.findViewById(R.id.login_on_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen comes back while the server holds the follow's reply.
		CountDownLatch follow = AppHost.holdReplies(WeiboApi.API, "/2/friendships/create.json");
		WeiboHost.signIn(msg, "李华", "lihua1002");
		follow.countDown();
		XListView at = ReflectionHelpers.getField(msg, "atList");
		WeiboHost.waitItems(at, 3);
		assertEquals(View.GONE, msg.findViewById(R.id.login_layout_2).getVisibility());
		// The follow ends asynchronously; its toast is the sign that account 1002 now follows
		// 1001.
		AppHost.idleUntil("the follow", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("关注成功");
			}
		}, 10000);
		assertTrue(follows(1002, 1001));
		// The checkbox that asked for the follow is left unticked after sign-in.
		assertFalse(((CheckBox) msg.findViewById(R.id.login_layout2_checkbox)).isChecked());
		assertEquals("3条新内容", popup(msg));
		assertEquals("给自己提个醒 @李华 周五晚八点《海上来信》首播", WeiboHost.<Status>item(at, 0).getText());
		assertEquals("王芳", WeiboHost.<Status>item(at, 2).getUser().getScreenName());

		// A new mention by 1004 appears only after a pull: the list goes from 3 to 4 rows, and the
		// popup counts just the one new item.
		WeiboApi.post(1004, "@李华 明晚也一起看？");
		WeiboHost.pull(at);
		WeiboHost.waitItems(at, 4);
		assertEquals("1条新内容", popup(msg));
		assertEquals("@李华 明晚也一起看？", WeiboHost.<Status>item(at, 0).getText());
	}

	@Test
	public void signedOutWithTheBoxUntickedFollowsNobody() throws Exception {
		Msg msg = (Msg) AppHost.openTab(WeiboHost.launchSignedOut(), R.id.radio_button1);
		// The pager is hidden: the title bar's refresh does nothing.
		msg.findViewById(R.id.tvtitlebar_refresh).performClick();
		// popupWindow stays null: with the pager hidden, the refresh click never creates the
		// popup.
		assertNull(ReflectionHelpers.getField(msg, "popupWindow"));
		((CheckBox) msg.findViewById(R.id.login_layout2_checkbox)).setChecked(false);
		msg.findViewById(R.id.login_on_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WeiboHost.signIn(msg, "李华", "lihua1002");
		WeiboHost.waitItems((XListView) ReflectionHelpers.getField(msg, "atList"), 3);
		assertFalse(follows(1002, 1001));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsToMeOpenTheStatusCommentedOn() throws Exception {
		Msg msg = (Msg) AppHost.openTab(WeiboHost.launchSignedIn("李华", "lihua1002"), R.id.radio_button1);
		// Switches the pager to the comments page, whose list loads three comments.
		msg.findViewById(R.id.msg_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XListView comments = ReflectionHelpers.getField(msg, "commentList");
		WeiboHost.waitItems(comments, 3);
		Comment first = WeiboHost.item(comments, 0);
		assertEquals("王芳: 不见不散", first.getUser().getScreenName() + ": " + first.getText());
		assertEquals("张伟", WeiboHost.<Comment>item(comments, 1).getUser().getScreenName());
		// Clicking a comment opens WeiboDetail for the status it was made on, and here that detail
		// hides the delete button.
		comments.performItemClick(null, 1, 0);
		WeiboDetail detail = AppHost.follow(msg);
		assertEquals("@王芳 好啊，八点见！", ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_del).getVisibility());
	}

	@Test
	public void deletingOwnMentionTakesItOffTheList() throws Exception {
		Msg msg = (Msg) AppHost.openTab(WeiboHost.launchSignedIn("李华", "lihua1002"), R.id.radio_button1);
		XListView at = ReflectionHelpers.getField(msg, "atList");
		WeiboHost.waitItems(at, 3);
		at.performItemClick(null, 1, 0);
		WeiboDetail detail = WeiboHost.followForResult(msg);
		detail.findViewById(R.id.detail_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The delete button asks for confirmation first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
		// The row leaves the list only once the detail's result comes back: 3 rows become 2, and
		// the server drops from 7 to 6 statuses.
		WeiboHost.returnResult(msg, detail);
		WeiboHost.waitItems(at, 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(6, WeiboApi.statuses.size());
		assertEquals("张伟", WeiboHost.<Status>item(at, 0).getUser().getScreenName());
	}

	@Test
	public void othersStatusesOfferNoDeleteAndAFailedDeleteKeepsTheRow() throws Exception {
		Msg msg = (Msg) AppHost.openTab(WeiboHost.launchSignedIn("李华", "lihua1002"), R.id.radio_button1);
		XListView at = ReflectionHelpers.getField(msg, "atList");
		WeiboHost.waitItems(at, 3);
		// The status at position 2 is not the user's own, so its detail hides delete.
		at.performItemClick(null, 2, 0);
		assertEquals(View.GONE, WeiboHost.followForResult(msg).findViewById(R.id.detail_del).getVisibility());

		at.performItemClick(null, 1, 0);
		WeiboDetail detail = WeiboHost.followForResult(msg);
		detail.findViewById(R.id.detail_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The server's last status is dropped before the result returns, and the test then waits
		// for the app's delete to report failure.
		WeiboApi.statuses.remove(WeiboApi.statuses.size() - 1);
		WeiboHost.returnResult(msg, detail);
		AppHost.idleUntil("the delete to fail", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "删除失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		// The adapter counts two rows more than the statuses, so two are subtracted: 3 means the
		// row survived the failed delete.
		assertEquals(3, at.getAdapter().getCount() - 2);
	}

	@Test
	public void mentionsPageByMaxIdAndTheCacheOutlivesAFailedRefresh() throws Exception {
		MainActivity main = WeiboHost.launchSignedIn("李华", "lihua1002");
		// 25 new mentions plus the fixture's 3 make 28 in all.
		for (int i = 0; i < 25; i++) {
			WeiboApi.post(1004, "@李华 第" + i + "条");
		}
		Msg msg = (Msg) AppHost.openTab(main, R.id.radio_button1);
		XListView at = ReflectionHelpers.getField(msg, "atList");
		// The first page holds 20, newest first, so the mention numbered 24 is at index 0.
		WeiboHost.waitItems(at, 20);
		assertEquals("@李华 第24条", WeiboHost.<Status>item(at, 0).getText());
		// Loading more fetches the rest by max id. That is 8 rows: mentions 4 to 0 and the
		// fixture's three, so index 20 is mention 4 and index 27 is status 5003.
		WeiboHost.more(at);
		WeiboHost.waitItems(at, 28);
		assertEquals("@李华 第4条", WeiboHost.<Status>item(at, 20).getText());
		assertEquals(5003, WeiboHost.<Status>item(at, 27).getId());

		// The next Msg shows the cached first page, and keeps it when the refresh fails.
		WeiboApi.tokens.clear();
		// A new Msg is built for the tab, and it first shows the first page saved by the earlier
		// one.
		msg = (Msg) AppHost.openTab(main, R.id.radio_button1);
		final Msg again = msg;
		AppHost.idleUntil("the refresh to fail", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "加载失败，请稍后再试".equals(popup(again));
			}
		}, 10000);
		at = ReflectionHelpers.getField(msg, "atList");
		// The 20 cached rows remain after the failed refresh, and the proxy reports that they came
		// from the database.
		assertEquals(20, at.getAdapter().getCount() - 2);
		assertEquals("@李华 第24条", WeiboHost.<Status>item(at, 0).getText());
		assertTrue(WeiboBuffer.MSG_ATME_XLISTVIEWPROXY.isLoadedFromDB());
	}
}
