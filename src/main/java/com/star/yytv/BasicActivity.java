package com.star.yytv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.star.yytv.common.MyPreferences;

/**
 * Base screen that can lay a one-time guide picture over its content.
 */
public class BasicActivity extends Activity {

	/** The guide picture while it is on screen. */
	private ImageView guideView = null;

	/**
	 * Shows the drawable over the whole screen. A tap removes it and records this screen as guided,
	 * so MyPreferences.activityIsGuided is true from then on.
	 */
	public void setGuideResId(int resId) {
		if (guideView != null) {
			return;
		}
		guideView = new ImageView(this);
		guideView.setImageResource(resId);
		guideView.setScaleType(ImageView.ScaleType.FIT_XY);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) guideView.getParent()).removeView(guideView);
				guideView = null;
				MyPreferences.setIsGuided(BasicActivity.this, BasicActivity.this.getClass().getName());
			}
		});
		addContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
