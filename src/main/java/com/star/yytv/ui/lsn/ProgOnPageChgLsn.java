/*
 * Slides the tab cursor image between four tab positions when the pager selects a page. Positions
 * are derived from the offset and the cursor width. The previous tab index is read from the
 * activity. The activity's index is updated and the new page's data requested before the animation
 * starts.
 */
package com.star.yytv.ui.lsn;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.star.yytv.ProgNaviActivity;
import com.star.yytv.common.YyTvLogger;

public class ProgOnPageChgLsn implements ViewPager.OnPageChangeListener {

	private ProgNaviActivity mActivity = null;
	private int offset = 0;// 动画图片偏移量
	private int bmpW = 0;// 动画图片宽度
	private ImageView cursor = null;// 导航游标

	public ProgOnPageChgLsn(ProgNaviActivity acitvity, int offset, int bmpW,
			ImageView cursor) {
		this.mActivity = acitvity;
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
	public void onPageSelected(int arg0) {
		// Each tab slot spans offset*2+bmpW; e.g. offset 10 and bmpW 60 give one=80, two=160,
		// three=240.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量
		Animation animation = null;
		int currIndex = mActivity.getCurTabIndex();
		switch (arg0) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				// Leaving tab 0 starts from offset, whereas returning to tab 0 ends at 0.
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			}
			break;
		case 3:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, three, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, three, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			}
			break;
		}
		// The index must be updated only after currIndex was read above, since the switch needs
		// the previous tab to pick the start position.
		mActivity.setCurTabIndex(arg0);
		mActivity.loadData(arg0, 2);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		// Duration is in milliseconds.
		animation.setDuration(300);
		cursor.startAnimation(animation);
		YyTvLogger.BackLog(mActivity.getApplicationContext(), 1110, 1010);
	}
}
