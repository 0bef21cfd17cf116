/*
 * First-run guide that inflates six pages into a ViewPager inside the what_is_new layout, with a
 * DotMarks row that follows the selected page. Selecting the sixth page finishes the activity. A
 * button on the fifth page opens YytvBuyActivity and finishes the guide. The whole tree is built
 * from inflated views and set as the content view last.
 */
package com.star.yytv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.star.yytv.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class YytvGuide extends Activity {
	private Context mContext = this;
	/**
	 * Page indicator found inside what_is_new; updated on each page selection.
	 */
	private DotMarks mDotMarks;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

	/**功能介绍提示页面初始化*/
	private void init(){
		//获取LayoutInflater对象
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		//装载xml布局得到view
		View what_is_new = layoutInflater.inflate(R.layout.what_is_new, null);
		//装载各引导页
		View pageOne = layoutInflater.inflate(R.layout.yytv_guide1, null);
		View pageTwo = layoutInflater.inflate(R.layout.yytv_guide2, null);
		View pageThree = layoutInflater.inflate(R.layout.yytv_guide3, null);
		View pageFour = layoutInflater.inflate(R.layout.yytv_guide4, null);
		View pageFive = layoutInflater.inflate(R.layout.yytv_guide5, null);
		// The sixth page exists to be swiped to: selecting it closes the guide, so it is only seen
		// while the swipe is in progress.
		View pageSix = layoutInflater.inflate(R.layout.front,null);
		//第五页上进入购买页面的按钮
		Button btn = (Button)pageFive.findViewById(R.id.gotoFront);
		//将View添加到ViewPager中
		ViewPager viewPager = (ViewPager) what_is_new.findViewById(R.id.view_pager);
		List<View> viewItems = new ArrayList<View>();
		viewItems.add(pageOne);
		viewItems.add(pageTwo);
		viewItems.add(pageThree);
		viewItems.add(pageFour);
		viewItems.add(pageFive);
		// The order of the list sets the page order, so pageOne is index 0 and pageSix is index 5.
		viewItems.add(pageSix);
		viewPager.setAdapter(new ViewPagerAdapter(viewItems));
		//设置提示点广告数量,添加相应数量的点
		mDotMarks = (DotMarks) what_is_new.findViewById(R.id.dot_marks);
		mDotMarks.setMarkShow();
		//添加PageChangeListener
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				//更新广告点
				mDotMarks.updateMark(position);
				// Index 5 is the sixth page, pageSix.
				if(position == 5){
					YytvGuide.this.finish();
				}
			}
		});
		//点击按钮进入购买页面并销毁当前活动
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YytvGuide.this,YytvBuyActivity.class);
				startActivity(intent);
				YytvGuide.this.finish();
			}
		});
		//将布局文件添加到应用程序的窗口中
		setContentView(what_is_new);
	}
}
