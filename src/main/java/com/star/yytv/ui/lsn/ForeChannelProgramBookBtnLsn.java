/*
 * Toggles the booking of one program when its button is clicked, so setUserProgramInfo must be
 * called before the first click. Each click first vibrates if the user allows it. It then books
 * the program, or cancels the booking if YyTvBookProgManager already holds it. Last, it redraws
 * the activity and logs a back-end event.
 */
package com.star.yytv.ui.lsn;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.star.weibo.Msg;
import com.star.yytv.ForeChannelActivity;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.entity.UserProgramInfo;

public class ForeChannelProgramBookBtnLsn implements View.OnClickListener {

	private ForeChannelActivity mActivity = null;
	private UserProgramInfo userProgramInfo = null;
	public UserProgramInfo getUserProgramInfo() {
		return userProgramInfo;
	}
	public void setUserProgramInfo(UserProgramInfo userProgramInfo) {
		this.userProgramInfo = userProgramInfo;
	}
	
	public ForeChannelProgramBookBtnLsn(ForeChannelActivity activity){
		mActivity = activity;
	}
	@Override
	public void onClick(View v) {
		SharedPreferences preferences = mActivity.getSharedPreferences("yytvSetting",
				Context.MODE_PRIVATE);
		// The vibrate setting defaults to true, so with nothing stored the phone vibrates.
		boolean isVibrate = preferences.getBoolean("isVibrate", true);

		if(isVibrate){
			Vibrator vib = (Vibrator)(mActivity.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE)); 
			// The pattern waits 300 ms and then vibrates for 200 ms; a repeat index of -1 plays it
			// once.
			vib.vibrate(new long []{300,200},-1);
		}
		boolean isExist = YyTvBookProgManager.getInstance().hasUserProgramInfo(userProgramInfo);
		if(!isExist){			
			UserBookProgramDao dao = new UserBookProgramDao();
			int bookId = dao.doBookProgram(userProgramInfo);
			// The id returned by the DAO is set on the info before the manager stores it.
			userProgramInfo.setUserBookId(bookId);	
			YyTvBookProgManager.getInstance().addUserProgramInfo(userProgramInfo);
			Toast.makeText(mActivity, "预约成功！", Toast.LENGTH_LONG).show();
		}
		else{		
			UserBookProgramDao dao = new UserBookProgramDao();
			dao.doCompleteBookProgram(userProgramInfo);
			// The 信息 tab has a Msg only once it has been opened.
			if(Msg.getInstance() != null)
				Msg.getInstance().changeTVInfo(userProgramInfo,3);
			// The manager drops the booking only after the DAO call, so the DAO still sees the
			// info as it was booked.
			YyTvBookProgManager.getInstance().completeUserProgramInfo(userProgramInfo);
			Toast.makeText(mActivity, "取消预约成功！", Toast.LENGTH_LONG).show();
		}
		// validateUI runs after the manager has changed, so the screen shows the new booking
		// state.
		mActivity.validateUI();
		//记录后台数据
		YyTvLogger.BackLog(mActivity.getApplicationContext(),
							1330,
							1010);
	}

}
