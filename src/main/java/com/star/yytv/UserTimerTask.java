/*
 * Timer job that, on each run, creates and starts two BackTask objects for the stored context,
 * with arguments 1000 and 1050.
 */
package com.star.yytv;

import android.content.Context;

import java.util.TimerTask;

public class UserTimerTask extends TimerTask {

	private Context cnt;
	public UserTimerTask(Context cnt) {
		this.cnt = cnt;
	}

	@Override
	public void run() {
		Log.d("UserTimerTask", "entering user timer task...");

		BackTask task = 
			new BackTask(cnt, 1000, null);
		task.start();
		
		task = 
			new BackTask(cnt, 1050, null);
		task.start();
	}

}
