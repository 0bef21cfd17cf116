package com.star.yytv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page dots under a guide ViewPager: four dots, a fifth after setMarkShow. The dot of the
 * selected page is highlighted; a page past the last dot highlights none.
 */
public class DotMarks extends LinearLayout {

	private ImageView[] marks;

	public DotMarks(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.dot_marks, this, true);
		marks = new ImageView[] { (ImageView) findViewById(R.id.dot_mark1),
				(ImageView) findViewById(R.id.dot_mark2), (ImageView) findViewById(R.id.dot_mark3),
				(ImageView) findViewById(R.id.dot_mark4), (ImageView) findViewById(R.id.dot_mark5) };
		updateMark(0);
	}

	public void updateMark(int selectedPage) {
		for (int i = 0; i < marks.length; i++) {
			marks[i].setImageResource(i == selectedPage ? R.drawable.guide_focus : R.drawable.guide_default);
		}
	}

	/** Shows the fifth dot, for a guide with five pages. */
	public void setMarkShow() {
		marks[4].setVisibility(View.VISIBLE);
	}
}
