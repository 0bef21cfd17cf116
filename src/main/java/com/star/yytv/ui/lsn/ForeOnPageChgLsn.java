/*
 * Slides the tab cursor image when the ViewPager settles on a page. It then records that page as
 * the activity's current tab, loads its data with mode 1 and logs a back-end event. Only
 * onPageSelected does any work.
 */
package com.star.yytv.ui.lsn;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.common.YyTvLogger;

public class ForeOnPageChgLsn implements ViewPager.OnPageChangeListener{

	private ForeChannelActivity mActivity = null;
	private int offset = 0;
	private int bmpW = 0;
	private ImageView cursor = null;
	
	public ForeOnPageChgLsn(ForeChannelActivity acitvity,int offset,int bmpW,ImageView cursor){
		mActivity = acitvity;
		this.offset = offset;
		this.bmpW = bmpW;
		this.cursor = cursor;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {		
		Animation animation = null;
		// One tab step is the cursor width plus the padding on both of its sides. For example,
		// offset 20 and bmpW 100 give one = 140 and two = 280.
		int one = offset * 2 + bmpW;
		int two = one * 2;
		// The old tab is read here, before setCurTabIndex overwrites it, so the slide starts from
		// the tab being left.
		int currIndex = mActivity.getCurTabIndex();
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		}
		mActivity.setCurTabIndex(position);
		mActivity.loadData(position,1);

		// setFillAfter keeps the cursor at its end position once the 300 ms slide is over.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
		//记录后台数据
		YyTvLogger.BackLog(mActivity.getApplicationContext(), 
				1310,
				1010);
	}

}
