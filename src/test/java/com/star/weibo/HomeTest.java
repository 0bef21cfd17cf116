/*
 * Drives the home tab of the app under Robolectric against the fake server state held in WeiboApi.
 * Each test gets a MainActivity from WeiboHost, signed in or out, and opens the tab by its radio
 * button. It then pulls or posts and checks both the XListView rows and the server's own lists.
 * The counts asserted assume the server starts each test with seven statuses, of which the
 * signed-in account 1002 sees six.
 */
package com.star.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Status;
import com.star.yytv.AppHost;
import com.star.yytv.R;
import com.star.yytv.SplashActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.WeiboApi;

/** The 微博 tab: the friends timeline and posting a status. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Types the text, clicks send, then idles the main looper so the UI work queued by the click
	 * runs before the caller asserts. Work done off the main thread may still be pending, so
	 * callers that need the post's outcome also wait with idleUntil.
	 */
	private static void send(WeiboUpdater composer, String text) {
		((EditText) composer.findViewById(R.id.weiboUpdater_edit)).setText(text);
		composer.findViewById(R.id.weiboUpdater_title_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void timelineRefreshesAndShowsANewPost() throws Exception {
		Home home = (Home) AppHost.openTab(WeiboHost.launchSignedIn("李华", "lihua1002"), R.id.radio_button2);
		XListView list = WeiboHost.list(home, R.id.home_weiboList);
		// My statuses and those of 王芳 and 张伟, whom I follow; not the official account's.
		WeiboHost.waitItems(list, 6);
		// Row 2 is a repost, and its embedded original is status 5002.
		assertEquals("转发微博", WeiboHost.<Status>item(list, 2).getText());
		assertEquals(5002, WeiboHost.<Status>item(list, 2).getRetweetedStatus().getId());
		// Status 1003 is posted straight into the server, so the list shows it only after a pull:
		// the count goes from 6 to 7 and, newest first, it lands at index 0.
		WeiboApi.post(1003, "八点了，开播！");
		WeiboHost.pull(list);
		WeiboHost.waitItems(list, 7);
		assertEquals("八点了，开播！", WeiboHost.<Status>item(list, 0).getText());

		home.findViewById(R.id.weibo_createWeibo).performClick();
		// followForResult hands back the WeiboUpdater that the click started for a result, so its
		// send button and result code can be reached.
		final WeiboUpdater composer = WeiboHost.followForResult(home);
		send(composer, "今晚一起看球 @王芳");
		// The post completes asynchronously, so the test idles for up to 10000 ms until the
		// composer finishes itself.
		AppHost.idleUntil("the post", new Callable<Boolean>() {
			public Boolean call() {
				return composer.isFinishing();
			}
		}, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
		// The list only refreshes once the composer's result reaches Home, which takes the count
		// from 7 to 8.
		WeiboHost.returnResult(home, composer);
		WeiboHost.waitItems(list, 8);
		assertEquals("今晚一起看球 @王芳", WeiboHost.<Status>item(list, 0).getText());
		assertEquals("李华", WeiboHost.<Status>item(list, 0).getUser().getScreenName());
		// The server's last stored status carries uid 1002, the account that signed in.
		assertEquals(1002, WeiboApi.statuses.get(WeiboApi.statuses.size() - 1).getLong("uid"));
	}

	@Test
	public void composerRefusesEmptyTextAndStaysOpenWhenThePostFails() throws Exception {
		Home home = (Home) AppHost.openTab(WeiboHost.launchSignedIn("李华", "lihua1002"), R.id.radio_button2);
		home.findViewById(R.id.weibo_createWeibo).performClick();
		WeiboUpdater composer = WeiboHost.followForResult(home);
		// Text of only spaces is refused with a toast, just as empty text would be.
		send(composer, "  ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// With no tokens left, the server rejects the post that follows.
		WeiboApi.tokens.clear();
		send(composer, "发不出去");
		AppHost.idleUntil("the post to fail", new Callable<Boolean>() {
			public Boolean call() {
				return "发送失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		// A failed post leaves the composer open, and the server still holds its seven statuses.
		assertFalse(composer.isFinishing());
		assertEquals(7, WeiboApi.statuses.size());
	}

	@Test
	public void signedOutHomeOffersTheSignIn() throws Exception {
		Home home = (Home) AppHost.openTab(WeiboHost.launchSignedOut(), R.id.radio_button2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_layout_1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_weiboList).getVisibility());
		// While signed out, the compose button starts SplashActivity in place of the composer.
		home.findViewById(R.id.weibo_createWeibo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.login_on_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen comes back while the server holds the follow's reply.
		CountDownLatch follow = AppHost.holdReplies(WeiboApi.API, "/2/friendships/create.json");
		assertTrue(WeiboHost.signIn(home, "李华", "lihua1002").isFinishing());
		follow.countDown();
		// The box was ticked: the official account is followed first, so its status shows too.
		XListView list = WeiboHost.list(home, R.id.home_weiboList);
		WeiboHost.waitItems(list, 7);
		// Seven new items is the six statuses seen before plus the status of the account just
		// followed. That status sits last, at index 6.
		assertEquals("7条新内容", ShadowToast.getTextOfLatestToast());
		assertEquals("示例频道", WeiboHost.<Status>item(list, 6).getUser().getScreenName());
		assertEquals(View.GONE, home.findViewById(R.id.login_layout_1).getVisibility());
	}
}
