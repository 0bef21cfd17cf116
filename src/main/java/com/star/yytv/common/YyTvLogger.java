package com.star.yytv.common;

import android.content.Context;

import com.star.yytv.BackTask;
import com.star.yytv.Log;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.db.UserActivityParam;

public class YyTvLogger {

	/**
     *
     * method name:Log <BR>
     * method description: log function <BR>
     * @param className     the name of calling log function class file
     * @param logMsg        the logging message object
     */
	public static void Log(String className, String logMsg) {
		// Always logs at info level, using className as the tag.
		Log.i(className, logMsg);
	}

	/**
     *
     * method name:BackLog <BR>
     * method description: backend logging function <BR>
     * @param context   Context object
     * @param functionId  current function Id
     * @param scheduleId   id passed to the back-end task
     */
	public static synchronized void BackLog(Context context, int functionId, int scheduleId) {
		UserActivityParam uap = new UserActivityParam();

		// The user name is read at call time, so it reflects whoever is signed in now.
		uap.username = OAuthInfoManager.getInstance().getYytvUserName();
		uap.functionid = functionId;
		BackTask bt = new BackTask(context, scheduleId, uap);
		// start up inner back-end Log task
		bt.start();
	}
}
