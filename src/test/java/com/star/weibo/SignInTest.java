/*
 * Tests sign-in through the splash screen against two fake servers: WeiboApi for the microblog
 * side and UserApi for yytv users, their microblog bindings and friendships. Results are checked
 * in OAuthInfoManager's singleton and in the "yytvpasswordFile" preferences the app writes. It
 * also covers restoring the sign-in at the next start, refusing wrong or empty input, and the
 * friendships made at start.
 */
package com.star.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.star.yytv.AppHost;
import com.star.yytv.MainActivity;
import com.star.yytv.R;
import com.star.yytv.SplashActivity;
import com.star.yytv.model.OAuthInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserApi;

/** Sign in and its restore at the next start, and friendships from microblog followers. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The same preferences file the app stores its token and user ids in.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE);
	}

	@Test
	public void signInFromSelfInfoBindsANewUserAndTheNextStartRestoresIt() throws Exception {
		final SelfInfo self = (SelfInfo) AppHost.openTab(WeiboHost.launchSignedOut(), R.id.radio_button3);
		self.findViewById(R.id.weibo_login_on).performClick();
		assertTrue(WeiboHost.signIn(self, "李华", "lihua1002").isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// 李华 had no yytv user: one is registered (users/jadd) and bound (UserMicroblogs/jadd).
		assertEquals("2001", prefs().getString("yytvUserId", ""));
		assertEquals("1002", prefs().getString("weiboUserId", ""));
		assertEquals("李华@sina", UserApi.users.get(2).getString("nickname"));
		// Its password is its own, not one that every such account shares.
		assertFalse("666666".equals(UserApi.users.get(2).getString("password")));
		assertEquals("2001", UserApi.microblogs.get(2).getString("user_id"));
		assertEquals("1002", UserApi.microblogs.get(2).getString("account_id_str"));
		AppHost.idleUntil("the profile", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) self.findViewById(R.id.selfinfo_userName)).getText().toString().equals("李华");
			}
		}, 10000);
		assertEquals("退出微博账户", ((TextView) self.findViewById(R.id.weibo_login_on)).getText().toString());

		// The saved token is kept, and the in-memory one is cleared, so the start that follows can
		// only recover the sign-in from preferences.
		String token = prefs().getString("token", "");
		OAuthInfoManager.getInstance().setToken(null);
		AppHost.launch();
		AppHost.idleUntil("the start to restore the sign-in", new Callable<Boolean>() {
			public Boolean call() {
				return OAuthInfoManager.getInstance().getYytvUserId() == 2001;
			}
		}, 10000);
		assertTrue(OAuthInfoManager.getInstance().tokenIsReady());
		assertEquals(token, prefs().getString("token", ""));
		assertEquals("李华", OAuthInfoManager.getInstance().getYytvUserName());
		// Still three users: the restore binds to 2001 without registering again.
		assertEquals(3, UserApi.users.size());
	}

	@Test
	public void signInRefusesWrongOrEmptyInputAndBindsAnExistingUser() throws Exception {
		MainActivity main = WeiboHost.launchSignedOut();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_login).performClick();
		// Pressing sign-in with both fields empty is refused with a toast.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

		Msg msg = (Msg) AppHost.openTab(main, R.id.radio_button1);
		msg.findViewById(R.id.login_on_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		splash = WeiboHost.signIn(msg, "李华", "wrong");
		// A wrong password keeps the splash open, sets no token and leaves the stored token as an
		// empty string.
		assertFalse(splash.isFinishing());
		assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(OAuthInfoManager.getInstance().tokenIsReady());
		assertEquals("", prefs().getString("token", ""));

		msg.findViewById(R.id.login_on_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An account that already has yytv user 1003 is bound to it, and no user is added, so the
		// count stays at 2.
		assertTrue(WeiboHost.signIn(msg, "王芳", "wangfang1003").isFinishing());
		assertEquals(1003, OAuthInfoManager.getInstance().getYytvUserId());
		assertEquals(2, UserApi.users.size());
	}

	@Test
	public void theStartMakesFriendsOfFollowersWhoUseTheApp() throws Exception {
		WeiboHost.launchSignedIn("李华", "lihua1002");
		// Followers 王芳 and 张伟 have yytv users; 赵敏 has none.
		List<String> made = new ArrayList<String>();
		// Collects each friendship that user 2001 made as "id name>id name", and sorts them so the
		// order they were created in does not matter.
		for (int i = 0; i < UserApi.followusers.size(); i++) {
			JSONObject f = UserApi.followusers.get(i);
			if (f.getString("user_id").equals("2001")) {
				made.add(f.getString("user_id") + f.getString("user_name") + ">" + f.getString("followeduser_id")
						+ f.getString("followeduser_name"));
			}
		}
		Collections.sort(made);
		assertEquals("[2001李华>1003王芳, 2001李华>1004张伟]", made.toString());
	}
}
