/*
 * Shows the about screen with a back button and the app's version name, read from the package
 * manager.
 */
package com.star.weibo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.yytv.R;

/**
 * 关于: the app and its version.
 */
public class SelfAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yytv_about);
		((TextView) findViewById(R.id.titlebar_name)).setText("关于");
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The lookup is for this app's own package; if it fails, the version line keeps whatever
		// the layout holds.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.yytv_about_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
