package com.star.yytv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Start screen between LoginActivity and MainActivity: installs the crash handler, starts the
 * preload (FrontTimerHandler message 2) and opens MainActivity after a short pause (message 1).
 */
public class Front extends Activity {

	private static final long FRONT_DELAY = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.front);
		CrashHandler.getInstance().init(getApplicationContext());
		FrontTimerHandler handler = new FrontTimerHandler(this);
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessageDelayed(1, FRONT_DELAY);
	}
}
