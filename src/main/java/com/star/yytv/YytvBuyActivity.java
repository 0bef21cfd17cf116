/*
 * Screen with three title and action controls: back closes it, one button opens a web purchase
 * page through an ACTION_VIEW intent, and the other opens BlindPairActivity with room and type
 * extras. Both action buttons finish this screen after starting the next one, so pressing back
 * from there skips this screen.
 */
package com.star.yytv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.star.yytv.controller.bt.BlindPairActivity;

/**
 * 购买摇摇精灵和配对解码器界面
 * **/
public class YytvBuyActivity extends Activity {
	private TextView titlename;  //title名称
	private Button back;     //title回退按钮
	private Button gotobuy;  //去购买链接
	private Button gotoset;  //去配对解码器链接
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		setContentView(R.layout.yytv_buy_layout);
		
		init();
	}
	
	private void init(){
		// The title views are looked up directly on the activity's layout, not through a title bar
		// container.
		titlename = (TextView)findViewById(R.id.titlebar_name);
		titlename.setVisibility(View.VISIBLE);
		titlename.setText("摇摇精灵");
		back = (Button)findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gotobuy = (Button)findViewById(R.id.yytv_gotobuy);
		gotobuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先进入购买页面
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.server.example:8080/beta/book.php?a=i"));
				startActivity(it);
				//然后销毁这个页面
				finish();
			}
		});
		gotoset = (Button)findViewById(R.id.yytv_gotoset);
		gotoset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//进入配对页面
				Intent intent = new Intent(YytvBuyActivity.this, BlindPairActivity.class);
				// Extras passed to BlindPairActivity: a room name string and the integer 1 under
				// "type".
				intent.putExtra("room", "客厅");
				intent.putExtra("type", 1);
				startActivity(intent);
				//销毁这个页面
				finish();
			}
		});
	}
}
