/*
 * Shows a centred progress dialog with an animated image and either a text message or a logo
 * scaled to 100 pixels high. createDialog builds it from the custom style and layout. setMessage
 * or setLogo then binds the views through initData and picks which of the two is visible, and the
 * animation starts when the window focus changes.
 */
package com.star.yytv.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.yytv.R;

public class YaoyaoProgressDialog extends Dialog {

	/**
	 * Holds the most recently created dialog. initData, setMessage and setLogo work on
	 * targetDialog, which is this or the instance built by the one-argument constructor.
	 */
	private static YaoyaoProgressDialog yaoyaoProgressDialog = null;
	private YaoyaoProgressDialog targetDialog = this;
	private Context context = null;
	private ImageView ivProgressing = null;
	private TextView tvMsg = null;
	private ImageView ivLogo = null;
    private Bitmap bmpOrgLogo = null;
    private Bitmap bmpResizedLogo = null;

	public YaoyaoProgressDialog(Context cnt){
		super(cnt);
		this.context = cnt;
		// Here targetDialog becomes a second, styled dialog, so setMessage and setLogo on this
		// instance configure and return that dialog rather than this one.
		this.targetDialog = createDialog(this.context);
	}

	public YaoyaoProgressDialog(Context cnt, int style){
		super(cnt, style);
		this.context = cnt;
	}

	/**
	 * 得到自定义的ProgressDialog
	 */
	public static YaoyaoProgressDialog createDialog(Context context){

		// Each call replaces the static reference, so it always points at the newest dialog.
		yaoyaoProgressDialog = new YaoyaoProgressDialog(context, R.style.yyProgressDialog);
		yaoyaoProgressDialog.setContentView(R.layout.yyprogressdialog);
		yaoyaoProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return yaoyaoProgressDialog;

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		// ivProgressing is bound in initData; it is bound here when setMessage or setLogo has not
		// run before the window gains focus.
		if (ivProgressing == null){
			ivProgressing = (ImageView)findViewById(R.id.yyProgressingImg);
		}
		if (ivProgressing == null){
			return;
		}
		// Loaded and started on every focus change, gained or lost, which restarts the animation.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.yyprogress_round);
		ivProgressing.startAnimation(anim);
	}

	/**
     *
     * method name:initData <BR>
     * method description: binds the views and scales the logo to 100 pixels high <BR>
     */
	private void initData(){
		// Views are looked up in targetDialog but kept in this instance's fields.
		this.ivProgressing =  (ImageView)(this.targetDialog.findViewById(R.id.yyProgressingImg));
		this.tvMsg = (TextView)(this.targetDialog.findViewById(R.id.yyProgressingMsg));
		this.ivLogo = (ImageView)(this.targetDialog.findViewById(R.id.yyProgressingLogo));

		this.bmpOrgLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.yytvlog);

        int width = this.bmpOrgLogo.getWidth();
        int height = this.bmpOrgLogo.getHeight();
        int newHight =100;
        // Both axes use 100/height, keeping the aspect ratio: a 400x200 logo gets factor 0.5 and
        // becomes 200x100.
        float scaleHeight = ((float)newHight/height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        this.bmpResizedLogo=Bitmap.createBitmap(this.bmpOrgLogo, 0, 0, width, height, matrix,true);

        BitmapDrawable bmpDraw=new BitmapDrawable(this.context.getResources(),this.bmpResizedLogo);

        this.ivLogo.setImageDrawable(bmpDraw);
	}

	public YaoyaoProgressDialog setMessage(String strMessage){
		this.initData();
		this.tvMsg.setVisibility(View.VISIBLE);
		this.ivLogo.setVisibility(View.GONE);
		if(this.tvMsg != null){
			this.tvMsg.setText(strMessage);
		}
		return this.targetDialog;
	}

	public YaoyaoProgressDialog setLogo(){
		this.initData();
		this.tvMsg.setVisibility(View.GONE);
		this.ivLogo.setVisibility(View.VISIBLE);
		return this.targetDialog;
	}
}
