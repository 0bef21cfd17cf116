/*
 * Inflates one layout that holds both bodies and looks up each control once in the constructor;
 * callers then pick a body with setMsgPopShow or setProgramnaviPopShow and fill in the text and
 * listeners. Only the close control is wired here, and it cancels the dialog; the other buttons
 * get their listeners from the setters.
 */
package com.star.yytv.ui.lsn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.star.yytv.R;

/**
 * Pop-up with a title and one of two bodies: a message with two buttons (setMsgPopShow) or the
 * programme-guide channel actions (setProgramnaviPopShow). In the guide body the detail and plots
 * actions stay hidden unless shown.
 */
public class MyDialogWin extends Dialog {

	private TextView popText;
	private View msgPop;
	private Button popItem1;
	private Button popItem2;
	private View programnaviPop;
	private Button popCheckin;
	private Button popDetail;
	private Button popNext;
	private Button popPlots;
	private Button popFav;

	public MyDialogWin(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.programnavi_popwin);
		// The lookups run right after setContentView, so the setters work whether they are called
		// before or after show().
		popText = (TextView) findViewById(R.id.pop_txt);
		msgPop = findViewById(R.id.msg_pop);
		popItem1 = (Button) findViewById(R.id.pop_item1);
		popItem2 = (Button) findViewById(R.id.pop_item2);
		programnaviPop = findViewById(R.id.programnavi_pop);
		popCheckin = (Button) findViewById(R.id.programnavi_pop_checkin);
		popDetail = (Button) findViewById(R.id.programnavi_pop_detail);
		popNext = (Button) findViewById(R.id.programnavi_pop_next);
		popPlots = (Button) findViewById(R.id.programnavi_pop_plots);
		popFav = (Button) findViewById(R.id.programnavi_pop_fav);
		findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() dismisses the dialog and also fires any cancel listener, which
				// dismiss() alone would not.
				cancel();
			}
		});
	}

	public void setPopText(String text) {
		popText.setText(text);
	}

	/************************ message mode ************************/
	public void setMsgPopShow() {
		// Both bodies get an explicit visibility, so calling the two show methods in turn leaves
		// only the body of the last call visible.
		programnaviPop.setVisibility(View.GONE);
		msgPop.setVisibility(View.VISIBLE);
	}

	public void setPopItem1Text(String text) {
		popItem1.setText(text);
	}

	public void setPopItem2Text(String text) {
		popItem2.setText(text);
	}

	/**
	 * Replaces any earlier listener, because a button holds just one click listener.
	 */
	public void setPopItem1(View.OnClickListener listener) {
		popItem1.setOnClickListener(listener);
	}

	public void setPopItem2(View.OnClickListener listener) {
		popItem2.setOnClickListener(listener);
	}

	/************************ programme-guide mode ************************/
	public void setProgramnaviPopShow() {
		msgPop.setVisibility(View.GONE);
		programnaviPop.setVisibility(View.VISIBLE);
	}

	public void setPopCheckin(View.OnClickListener listener) {
		popCheckin.setOnClickListener(listener);
	}

	/**
	 * Only makes the button visible; nothing in this class hides it again, so a reused dialog
	 * keeps it shown.
	 */
	public void setPopDetailShow() {
		popDetail.setVisibility(View.VISIBLE);
	}

	public void setPopDetail(View.OnClickListener listener) {
		popDetail.setOnClickListener(listener);
	}

	public void setPopNext(View.OnClickListener listener) {
		popNext.setOnClickListener(listener);
	}

	public void setPopPlotsShow() {
		popPlots.setVisibility(View.VISIBLE);
	}

	public void setPopPlots(View.OnClickListener listener) {
		popPlots.setOnClickListener(listener);
	}

	public void setPopFavText(String text) {
		popFav.setText(text);
	}

	public void setPopFav(View.OnClickListener listener) {
		popFav.setOnClickListener(listener);
	}
}
