/*
 * Click listener that jumps a ViewPager to the page index given at construction.
 */
package com.star.yytv.ui.lsn;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ProgChannleOnClickLsn implements View.OnClickListener {

	private ViewPager mPager = null;
	private int index = 0;
	
	public ProgChannleOnClickLsn(ViewPager mPager,int index){
		this.mPager = mPager;
		this.index = index;
	}

	@Override
	public void onClick(View v) {	
		mPager.setCurrentItem(index);		//跳转到指定Page
	}

}
