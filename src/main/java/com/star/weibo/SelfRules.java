/*
 * Shows the points-rules screen full screen with no title bar, a title label and a back button
 * that closes it.
 */
package com.star.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.star.yytv.R;

public class SelfRules extends Activity {
	private TextView titlename;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is required by Android for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.yytv_rules);
		init();
	}
	
	private void init(){
		
		titlename=(TextView) findViewById(R.id.titlebar_name);
		titlename.setVisibility(View.VISIBLE);
		titlename.setText("积分规则");
		back=(Button) findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		// Back simply finishes this activity, returning to the previous screen.
		back.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}});
	}

}
