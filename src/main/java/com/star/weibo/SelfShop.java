/*
 * Shows the points-shop screen, which has only its layout and a back button that closes it;
 * nothing is loaded.
 */
package com.star.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.yytv.R;

/**
 * 积分商城: not open yet, the screen says so.
 */
public class SelfShop extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yytv_selfinfo_shop);
		((TextView) findViewById(R.id.titlebar_name)).setText("积分商城");
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
