/*
 * Shows a feedback form and posts the typed text, together with the logged-in user's id and name,
 * to the server through NrcServerStub. The title-bar back button closes the screen without sending
 * anything. Pressing send starts a background thread that posts the request, then parses the reply
 * on the UI thread. A brief.retCode of 0 clears the box and closes the screen. Any other code, or
 * a reply that fails to parse, shows a retry toast and keeps the text. Empty input is refused
 * before any request is built.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.R;
import com.star.yytv.model.OAuthInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yytv.nrclib.helper.NrcServerStub;

public class GivebackActivity extends Activity {

	private TextView titlename;
	private Button back;
	private EditText giveback_txt;
	private Button giveback_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		setContentView(R.layout.giveback);
		init();
	}

	private void init() {
		 titlename = (TextView) findViewById(R.id.titlebar_name);
		 titlename.setVisibility(View.VISIBLE);
		 titlename.setText("意见反馈");
		 
		giveback_txt = (EditText) findViewById(R.id.giveback_txt);
		giveback_btn = (Button) findViewById(R.id.giveback_btn);

		back = (Button) findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		giveback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = giveback_txt.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces is still sent.
				if (!content.equals("")) {
					// Declared final so the anonymous thread below can read the list.
					final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					// 取得登录用户信息
					String userId = String.valueOf(OAuthInfoManager
							.getInstance().getYytvUserId());
					String nickName = OAuthInfoManager.getInstance()
							.getYytvUserName();
					nameValuePair.add(new BasicNameValuePair("user_id", userId));
					nameValuePair.add(new BasicNameValuePair("user_name",
							nickName));
					// 用户填写的反馈内容
					nameValuePair
							.add(new BasicNameValuePair("description", content));

					// The post runs off the UI thread; its reply is read back on it.
					new Thread() {
						public void run() {
							// ret is the raw reply text; the UI-thread block below is the only
							// place it is read.
							final String ret = NrcServerStub.doPost(
									1, "addUserFallback.php",
									nameValuePair, true);
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										JSONObject jo = new JSONObject(ret);
										// The reply is expected to look like
										// {"brief":{"retCode":0}}; a missing brief or retCode
										// throws and ends in the catch below.
										JSONObject jBrief = (JSONObject) jo.get("brief");
										int code = jBrief.getInt("retCode");
										if (code == 0) {
											Toast.makeText(getApplicationContext(), "谢谢您的意见，我们会及时反馈。",
													Toast.LENGTH_SHORT).show();
											// The box is cleared only on success, so after a
											// failure the user can resend the same text.
											giveback_txt.setText("");
											finish();
										}else{
											Toast.makeText(getApplicationContext(), "反馈失败，请重新尝试。",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception exp) {
										Toast.makeText(getApplicationContext(), "反馈失败，请重新尝试。",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), "请输入您的意见或建议！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
