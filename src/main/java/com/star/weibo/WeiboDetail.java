/*
 * Shows one status passed as a serializable extra: the author's portrait, name, time and text, and
 * the forwarded status when there is one. Tapping the author opens that profile. The delete button
 * appears only when the screen was started for a result and the status belongs to the signed-in
 * user. Confirming does not delete anything here; it returns RESULT_OK with delFlag true, and the
 * opener runs the delete.
 */
package com.star.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo.util.TextUtil;
import com.star.weibo4j.model.Status;
import com.star.yytv.R;
import com.star.yytv.model.OAuthInfoManager;

/**
 * One status in full. Opened for a result, it offers to delete the user's own status and then
 * returns RESULT_OK with "delFlag" true; the opener does the delete.
 */
public class WeiboDetail extends Activity {
	public static final String STATUS = "status";
	private Status status;

	/**
	 * A requestCode of 0 or less opens the screen without a result. That also hides the delete
	 * button, because getCallingActivity is then null.
	 */
	public static void show(Activity activity, Status status, int requestCode) {
		Intent intent = new Intent(activity, WeiboDetail.class).putExtra(STATUS, status);
		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail);
		status = (Status) getIntent().getSerializableExtra(STATUS);

		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.detail_titlebar);
		((TextView) titlebar.findViewById(R.id.titlebar_name)).setText("微博正文");
		titlebar.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView icon = (ImageView) findViewById(R.id.detail_icon);
		// The user id is a string and must parse as a long, since it also keys the portrait cache.
		AsyncImageLoader.getInstance().loadPortrait(Long.parseLong(status.getUser().getId()),
				status.getUser().getProfileImageUrl(), icon);
		((TextView) findViewById(R.id.detail_name)).setText(status.getUser().getScreenName());
		((TextView) findViewById(R.id.detail_time)).setText(TextUtil.formatTime(status.getCreatedAt()));
		((TextView) findViewById(R.id.detail_content)).setText(TextUtil.formatContent(status.getText(), this));
		Status retweeted = status.getRetweetedStatus();
		// Without a forwarded status the whole sub-block is hidden rather than left empty.
		if (retweeted != null) {
			((TextView) findViewById(R.id.detail_subContent)).setText(TextUtil.formatContent(
					"@" + retweeted.getUser().getScreenName() + "：" + retweeted.getText(), this));
		} else {
			((LinearLayout) findViewById(R.id.detail_sub)).setVisibility(View.GONE);
		}
		findViewById(R.id.detail_userinfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sina.getInstance().goToUserInfoByScreenname(WeiboDetail.this, status.getUser().getScreenName());
			}
		});

		Button del = (Button) findViewById(R.id.detail_del);
		// Both conditions are needed: without a caller no one would receive delFlag, and the
		// button is offered only for the signed-in user's own statuses.
		if (getCallingActivity() != null
				&& status.getUser().getId().equals(OAuthInfoManager.getInstance().getWeiboUserId())) {
			del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					confirmDelete();
				}
			});
		} else {
			del.setVisibility(View.GONE);
		}
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this).setMessage("确定删除这条微博吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// delFlag is the key that Home and WeiboList read in onActivityResult.
						setResult(RESULT_OK, new Intent().putExtra("delFlag", true));
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
