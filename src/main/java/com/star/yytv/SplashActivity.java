/*
 * Takes the name and password typed on the sign-in screen and exchanges them for a microblog token
 * through a loader. It then stores the token and binds the yytv user, and closes with RESULT_OK,
 * or shows the error text on failure.
 */
package com.star.yytv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.Sina;
import com.star.weibo.WeiboToast;
import com.star.weibo4j.model.AccessToken;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.UserLoginMan;

/**
 * Signs in to the microblog with user name and password, stores the token in the prefs file
 * "yytvpasswordFile" and binds the yytv user (UserLoginMan).
 */
public class SplashActivity extends Activity {
	private EditText name;
	private EditText password;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		name = (EditText) findViewById(R.id.splash_name);
		password = (EditText) findViewById(R.id.splash_password);
		// One dialog serves every sign-in attempt: it is shown in onPrepare and dismissed in
		// onFinish.
		dialog = YyProgressDiagFact.getYyProgressDiag(this);
		findViewById(R.id.splash_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Only the name is trimmed; the password is sent as typed, so leading or trailing spaces
		// count.
		final String user = name.getText().toString().trim();
		final String pw = password.getText().toString();
		if (user.length() == 0 || pw.length() == 0) {
			WeiboToast.show(this, "请输入用户名和密码");
			return;
		}
		// Without a connection the helper has already shown a toast, so the sign-in just stops
		// here.
		if (!NetWorkManager.getInstance().isNetworkAvailableWithToast(this)) {
			return;
		}
		new AsyncDataLoader<Void, Object>(new AsyncDataLoader.Callback() {
			private String error;

			public void onPrepare() {
				dialog.show();
			}

			public void onStart() {
				try {
					// The token request and prepareLogin make network calls; a WeiboException
					// stops both and keeps its message for onFinish.
					AccessToken token = Sina.getInstance().getWeibo().getAccessToken(user, pw);
					// A new sign-in drops the stored yytv user: prepareLogin looks up the one
					// bound to this microblog user, or binds a new one.
					SharedPreferences sp = getSharedPreferences("yytvpasswordFile", MODE_PRIVATE);
					// commit writes synchronously, so prepareLogin below reads the new token and
					// user id from sp.
					sp.edit().putString("token", token.getToken()).putString("weiboUserId", token.getUid())
							.remove("yytvUserId").remove("yytvNickName").commit();
					UserLoginMan.getInstance().prepareLogin(sp);
				} catch (WeiboException e) {
					error = e.getMessage();
				}
			}

			public void onFinish() {
				dialog.dismiss();
				// A null error means the token was stored and prepareLogin returned.
				if (error == null) {
					WeiboToast.show(SplashActivity.this, "登录成功");
					setResult(RESULT_OK);
					finish();
				} else {
					WeiboToast.show(SplashActivity.this, "登录失败：" + error);
				}
			}
		}).execute();
	}
}
