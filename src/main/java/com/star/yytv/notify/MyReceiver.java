/*
 * Relays the booked-programme list in a broadcast's "programid" extra to SecondActivity, which
 * raises the reminder notification.
 */
package com.star.yytv.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.star.yytv.model.entity.UserProgramInfo;

import java.util.ArrayList;

public class MyReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity, and
		// startActivity from it would otherwise throw.
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, SecondActivity.class);

		ArrayList<UserProgramInfo> userProgramInfos = (ArrayList<UserProgramInfo>) intent
				.getSerializableExtra("programid");

		i.putExtra("programid", userProgramInfos);

		context.startActivity(i);

	}
}
