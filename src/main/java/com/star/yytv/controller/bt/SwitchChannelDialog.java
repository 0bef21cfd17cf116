/*
 * Shows a spinning progress dialog while a background thread asks the current room to switch to
 * the chosen channel, then dismisses itself. The constructor turns the channel's three digit
 * fields into one number, prepares the views and starts DoSwitchChannelThread at once, so the
 * switch begins as soon as the dialog is built.
 */
package com.star.yytv.controller.bt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.yytv.R;
import com.star.yytv.model.db.ControllerChannelInfo;

public class SwitchChannelDialog extends Dialog {
	
	public static boolean signalSending = false;
	
	private Context context;
	private ImageView ivProgressing = null;
	private TextView tvMsg = null;
	private ImageView ivLogo = null;
	private Bitmap bmpOrgLogo = null;
	private Bitmap bmpResizedLogo = null;
	private long channelNumber = 0;

	/**
	 * Created with the dialog, so Runnables posted here run on the thread that built the dialog
	 * rather than on the worker thread.
	 */
	private Handler _handler = new Handler();
	
	public SwitchChannelDialog(Context ctx, ControllerChannelInfo channel) {
		super(ctx, R.style.yyProgressDialog);
		this.context = ctx;
		
		if (channel != null) {
			long hid = channel.getChhid();
			long did = channel.getChdid();
			long lid = channel.getChlid();
			// Each field is one decimal digit of a three-digit number, for example 1, 2, 3 giving
			// 123.
			channelNumber = 100 * hid + 10 * did + lid;
		} else {
			channelNumber = 0;
		}
		
		setContentView(R.layout.yyprogressdialog);

        this.getWindow().getAttributes().gravity = Gravity.CENTER;

        ivProgressing = (ImageView) findViewById(R.id.yyProgressingImg);
        tvMsg = (TextView) findViewById(R.id.yyProgressingMsg);
        ivLogo = (ImageView) findViewById(R.id.yyProgressingLogo);
        initBmpData();
        
        ivLogo.setVisibility(View.GONE);
        tvMsg.setText("连接摇摇精灵...");
    	new DoSwitchChannelThread().start();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The animation is started again on every focus change, both when focus is gained and when
		// it is lost.
		Animation roundAnimation = AnimationUtils.loadAnimation(context, R.anim.yyprogress_round);
		ivProgressing.startAnimation(roundAnimation);

	}
	
    private void initBmpData() {
        bmpOrgLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.yytvlog);
    	int width = bmpOrgLogo.getWidth();
    	int height = bmpOrgLogo.getHeight();
    	// Scales evenly to a height of 100 pixels, keeping the aspect ratio; a 200 by 400 logo
    	// gets factor 0.25 and becomes 50 by 100.
    	int newHight = 100;
    	float scaleHeight = (float) newHight / (float) height;
    	Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        bmpResizedLogo = Bitmap.createBitmap(bmpOrgLogo, 0, 0, width, height, matrix, true);
        
        BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), bmpResizedLogo);
        ivLogo.setImageDrawable(bmpDrawable);
        
    }

	@Override
	public void show() {
		super.show();
	}
	
	class DoSwitchChannelThread extends Thread {
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			// The status text is changed through the handler because views may only be touched
			// from the thread that owns them.
			_handler.post(new Runnable() {
				@Override
				public void run() {
					tvMsg.setText("正在切换频道 ...");
				}
			});
			
			// the channel switch itself runs on this background thread
			RoomConfiguration currentRoom = RoomConfiguration.getCurrentRoom();
			if (currentRoom != null) {
				// Nothing happens when no room is current, and the dialog still closes.
				currentRoom.switchChannel((int) channelNumber);
			}
			
			SwitchChannelDialog.this.dismiss();
		}
	}

}
