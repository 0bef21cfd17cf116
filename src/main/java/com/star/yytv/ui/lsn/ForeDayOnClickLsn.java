/*
 * Click listener that moves a ViewPager to the page index fixed at construction; index 2, for
 * example, shows the third page.
 */
package com.star.yytv.ui.lsn;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ForeDayOnClickLsn implements View.OnClickListener{
	private ViewPager mPager = null;
	private int index = 0;
	
	public ForeDayOnClickLsn(ViewPager mPager,int index){
		this.mPager = mPager;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		mPager.setCurrentItem(index);
	}

}
