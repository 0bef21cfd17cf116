/*
 * Entry screen that decides whether to show a first-run guide. onCreate schedules a zero-delay
 * TimerTask that posts ISNEW to the handler, which moves the decision onto the thread that created
 * the activity. If the "isFirstUse" flag in "what_is_new_pre_name" is missing or true, init shows
 * four guide pages with dot marks and the flag is cleared. Otherwise gotoFront opens Front at
 * once.
 */
package com.star.yytv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.star.yytv.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity {
	private static final int ISNEW = 1;
	private Context mContext = this;
	private SharedPreferences sp;
	private DotMarks mDotMarks;

	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper; the Timer
	 * thread can therefore reach init and setContentView only through this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISNEW:
				// 判断是否是第一次开启应用
				if (sp.getBoolean("isFirstUse", true)) {
					init();
					// 将isFirstUse值改为false
					sp.edit().putBoolean("isFirstUse", false).commit();
				} else {
					Log.v("info", "isFirstUse=false");
					gotoFront();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// sp must be set before the task is scheduled because the handler reads it.
		sp = getSharedPreferences("what_is_new_pre_name",
				Context.MODE_PRIVATE);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = ISNEW;
				handler.sendMessage(msg);
			}
		}, 0);
	}

	/**
	 * 初始化ViewPager的布局
	 */
	private void init() {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// Container layout that holds the pager and the dot marks; the four guide layouts below
		// become its pages.
		View what_is_new = layoutInflater.inflate(R.layout.what_is_new, null);
		View pageOne = layoutInflater.inflate(R.layout.guide_layout1, null);
		View pageTwo = layoutInflater.inflate(R.layout.guide_layout2, null);
		View pageThree = layoutInflater.inflate(R.layout.guide_layout3, null);
		View pageFour = layoutInflater.inflate(R.layout.guide_layout4, null);

		ViewPager viewPager = (ViewPager) what_is_new
				.findViewById(R.id.view_pager);
		List<View> viewItems = new ArrayList<View>();

		viewItems.add(pageOne);
		viewItems.add(pageTwo);
		viewItems.add(pageThree);
		viewItems.add(pageFour);
		viewPager.setAdapter(new ViewPagerAdapter(viewItems));

		mDotMarks = (DotMarks) what_is_new.findViewById(R.id.dot_marks);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position runs from 0 to 3, one for each guide page.
				mDotMarks.updateMark(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Only the fourth page carries the button that leaves the guide.
		pageFour.findViewById(R.id.gotoFront).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoFront();
					}
				});
		// This is the only place the activity sets content, so a repeat launch never shows a
		// layout of its own before moving on.
		setContentView(what_is_new);
	}

	/**
	 * 跳转到Front
	 */
	private void gotoFront() {
		Intent i = new Intent(LoginActivity.this, Front.class);
		startActivity(i);
		// Finishing removes this screen from the back stack, so Back from Front does not return to
		// the guide.
		finish();
	}
}
