package com.star.yytv.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the loading dialog the list loaders show while they fetch.
 */
public class YyProgressDiagFact {

	public static ProgressDialog getYyProgressDiag(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载，请稍候...");
		return dialog;
	}
}
