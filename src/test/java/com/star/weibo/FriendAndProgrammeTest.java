/*
 * Robolectric tests that drive the app through helper hosts. The first adds a watching-friend row
 * to the friends' online list by hand and checks which profile its icon opens, or that it opens
 * none. The second opens a programme's detail screen from the guide and posts a comment through
 * the composer. Both sign in first and poll with idleUntil, with a limit of 10000, wherever
 * results arrive asynchronously.
 */
package com.star.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.star.yytv.AppHost;
import com.star.yytv.MainActivity;
import com.star.yytv.ProgDetailActivity;
import com.star.yytv.R;
import com.star.yytv.SplashActivity;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.listview.ConcernOnlineTVListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.WeiboApi;

/** A friend's profile from the friends' TV activity, and commenting on a programme. */
@RunWith(RobolectricTestRunner.class)
public class FriendAndProgrammeTest {

	/** A row of the 好友在看 page for the yytv user watching a programme, as the friends' feed gives it. */
	private static View friendRow(Msg msg, int userId, String userName) {
		// The item is built by hand, so the test controls the user id that the icon click
		// resolves.
		UserProgramInfo info = new UserProgramInfo();
		info.setUserId(userId);
		info.setUserName(userName);
		info.setUserState(2);
		info.setChannel_name("CCTV-1 综合");
		info.setProgram_name("江城往事");
		// The list is reached by reflection, so renaming that field in Msg breaks this helper only
		// at run time.
		ConcernOnlineTVListView online = ReflectionHelpers.getField(msg, "onLineTVList");
		online.addItem(info);
		return online.getAdapter().getView(1, null, online);
	}

	@Test
	public void aFriendsIconOpensTheirMicroblogProfile() throws Exception {
		// The cast assumes tab radio_button1 hosts Msg; it fails if the tab order changes.
		Msg msg = (Msg) AppHost.openTab(WeiboHost.launchSignedIn("李华", "lihua1002"), R.id.radio_button1);
		// yytv user 1003 is bound to microblog user 1003, 王芳.
		friendRow(msg, 1003, "王芳").findViewById(R.id.tvuserview_usericon).performClick();
		final UserInfo profile = AppHost.follow(msg);
		// The post count loads asynchronously, so the test waits for it to read 2 before checking
		// the other counts.
		AppHost.idleUntil("the profile", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) profile.findViewById(R.id.userinfo_weibonum)).getText().toString().equals("2");
			}
		}, 10000);
		assertEquals("王芳", ((TextView) profile.findViewById(R.id.userinfo_screenname)).getText().toString());
		assertEquals("2", ((TextView) profile.findViewById(R.id.userinfo_attention)).getText().toString());
		assertEquals("1", ((TextView) profile.findViewById(R.id.userinfo_fans)).getText().toString());

		// A friend with no bound microblog account: the row shows, the icon opens nothing.
		friendRow(msg, 1, "摇摇用户").findViewById(R.id.tvuserview_usericon).performClick();
		// No started activity means the click on a friend with no bound account did nothing.
		assertNull(shadowOf(msg).getNextStartedActivity());
	}

	@Test
	public void aProgrammeCommentIsPostedAndTheDetailReloads() throws Exception {
		MainActivity main = WeiboHost.launchSignedIn("李华", "lihua1002");
		Activity guide = AppHost.openTab(main, R.id.radio_button0);
		// Opens the first channel of list 0 through YyTvActivityManager, which puts that channel's
		// current programme in the "programid" extra.
		YyTvActivityManager.getInstance().viewCurProg(guide, YyTvDataManager.getInstance().getChannelNodeInfos(0).get(0));
		ProgDetailActivity detail = AppHost.follow(guide);
		// Reading the name back from that extra keeps the assertions valid whatever the guide data
		// holds.
		String programme = ((UserProgramInfo) detail.getIntent().getSerializableExtra("programid")).getProgram_name();
		detail.findViewById(R.id.columnintroduce_comment).performClick();
		final WeiboUpdater composer = WeiboHost.followForResult(detail);
		assertEquals("评论节目", ((TextView) composer.findViewById(R.id.weiboUpdater_title_name)).getText().toString());
		EditText edit = (EditText) composer.findViewById(R.id.weiboUpdater_edit);
		// The composer opens prefilled with the programme name between # marks and a trailing
		// space, so appended text completes the post.
		assertEquals("#" + programme + "# ", edit.getText().toString());
		edit.append("好看！");
		composer.findViewById(R.id.weiboUpdater_title_send).performClick();
		AppHost.idleUntil("the post", new Callable<Boolean>() {
			public Boolean call() {
				return composer.isFinishing();
			}
		}, 10000);
		// The last status that WeiboApi recorded must be that prefix plus the appended text.
		assertEquals("#" + programme + "# 好看！", WeiboApi.statuses.get(WeiboApi.statuses.size() - 1).getString("text"));
		// Hands the composer's result back to the detail screen, which then shows the toast
		// checked next.
		WeiboHost.returnResult(detail, composer);
		assertEquals("微博中点击节目名就可以换台哦！", ShadowToast.getTextOfLatestToast());

		// After WeiboHost.fresh(), the same comment click must start SplashActivity instead of the
		// composer.
		WeiboHost.fresh();
		detail.findViewById(R.id.columnintroduce_comment).performClick();
		// Idling the main looper runs the work the click posted, before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
