/*
 * Composes and posts a status, optionally prefilled from the TEXT extra. When a programme is
 * passed in PROGRAM, the title changes and, after the status is posted, the same text is saved as
 * that programme's comment. Posting runs on a background thread behind a progress dialog. On
 * success the screen returns RESULT_OK and closes; otherwise it stays open with the text kept.
 */
package com.star.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.star.weibo4j.model.WeiboException;
import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.dao.UserProgramInfoDao;
import com.star.yytv.model.entity.UserProgramInfo;

/**
 * Writes and posts a status. With a programme (extra PROGRAM) the text is also posted as the
 * programme's comment. Returns RESULT_OK after a post.
 */
public class WeiboUpdater extends Activity {
	public static final String PROGRAM = "programid";
	public static final String TEXT = "text";

	private EditText edit;
	private UserProgramInfo info;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_updater);
		info = (UserProgramInfo) getIntent().getSerializableExtra(PROGRAM);
		dialog = YyProgressDiagFact.getYyProgressDiag(this);

		((TextView) findViewById(R.id.weiboUpdater_title_name)).setText(info != null ? "评论节目" : "发微博");
		edit = (EditText) findViewById(R.id.weiboUpdater_edit);
		String text = getIntent().getStringExtra(TEXT);
		if (text != null) {
			edit.setText(text);
			// Puts the cursor after the prefilled text, for example after "#name# " from
			// Sina.updateWeibo.
			edit.setSelection(text.length());
		}
		findViewById(R.id.weiboUpdater_title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.weiboUpdater_title_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		final String text = edit.getText().toString().trim();
		// Text made only of spaces trims to empty and is refused before any network call.
		if (text.length() == 0) {
			WeiboToast.show(this, "请输入内容");
			return;
		}
		new AsyncDataLoader<Void, Object>(new AsyncDataLoader.Callback() {
			private boolean sent = false;

			public void onPrepare() {
				dialog.show();
			}

			public void onStart() {
				try {
					Sina.getInstance().getWeibo().updateStatus(text);
					// Reached only when updateStatus did not throw, so the programme comment is
					// never saved for a status that failed to post.
					if (info != null) {
						info.setComment(text);
						new UserProgramInfoDao().doComment(info);
					}
					// Set last, so sent is true only when every step above completed; onFinish
					// reads it on the UI thread.
					sent = true;
				} catch (WeiboException e) {
					Log.e("weibo", "WeiboUpdater--" + e.toString());
				}
			}

			public void onFinish() {
				dialog.dismiss();
				if (sent) {
					WeiboToast.show(WeiboUpdater.this, "发送成功");
					setResult(RESULT_OK);
					finish();
				} else {
					WeiboToast.show(WeiboUpdater.this, "发送失败，请稍后再试");
				}
			}
		}).execute();
	}
}
