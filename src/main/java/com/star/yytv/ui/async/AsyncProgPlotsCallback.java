/*
 * Loads the plot list of one user program and pushes it to a refresh view. onStart asks the DAO
 * for the plots of the stored program info and keeps them in progPlots. onFinish refreshes the
 * view only when that field is non-null, so a failed or skipped load leaves the view as it was. A
 * ProgramException with status code 6 also starts a background task that reports the program id
 * and name under the current user name.
 */
package com.star.yytv.ui.async;

import android.content.Context;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.RefreshViews;
import com.star.weibo4j.org.json.JSONException;
import com.star.yytv.BackTask;
import com.star.yytv.Log;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.dao.ProgramPlotsDao;
import com.star.yytv.model.db.UserActivityParam;
import com.star.yytv.model.entity.ProgramException;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.model.entity.UserProgramInfo;

public class AsyncProgPlotsCallback implements AsyncDataLoader.Callback {

	private Context mContext = null;
	private RefreshViews refreshView = null;
	private UserProgramInfo userProgramInfo = null;
	private ProgramPlots progPlots = null;
	
	public AsyncProgPlotsCallback(Context context, RefreshViews view, UserProgramInfo info) {
		mContext = context;
		refreshView = view;
		userProgramInfo = info;
	}
	
	@Override
	public void onPrepare() {
	}

	@Override
	public void onStart() {
		if(userProgramInfo != null){
			try {
				ProgramPlotsDao programPlotsDao = new ProgramPlotsDao();
				progPlots = programPlotsDao.getProgramPlots(userProgramInfo);
			} catch (JSONException e) {
				Log.i("AsyncProgPlotsCallback", e.toString());
			} catch (ProgramException e) {
				Log.i("AsyncProgPlotsCallback", e.toString());
				// JSON errors and all other status codes are only logged, and progPlots stays
				// null.
				if(e.getStatusCode() == 6){
					UserActivityParam activityParam = new UserActivityParam();
					activityParam.username = OAuthInfoManager.getInstance().getYytvUserName();
					activityParam.functionid = 1900;
					String info = "id=" + userProgramInfo.getProgram_id() + ", name=" 
							+ userProgramInfo.getProgram_name();
					activityParam.info = info;
					BackTask mTask = new BackTask(mContext.getApplicationContext(), 1010, activityParam);
					mTask.start();
				}
			}
		}
	}

	@Override
	public void onFinish() {
		if(progPlots != null){
			refreshView.refreshView(progPlots);
			Log.i("AsyncProgPlotsCallback", "plots success");
		}
	}
}
