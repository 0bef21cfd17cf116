/*
 * Handler that acts on two message codes for the activity it was given; any other code is only
 * logged. Code 1 closes that activity and opens MainActivity. Code 2 starts a DemoThread that runs
 * the startup data steps in order: download CCTV data, prepare login from saved preferences,
 * download followed-channel data, build the Weibo relation and load the user's own bookings.
 */
package com.star.yytv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.star.yytv.common.StackTrace;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.UserLoginMan;
import com.star.yytv.model.UserRelationManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.YyTvFollowChannelManager;

public class FrontTimerHandler  extends Handler {
	private Activity mActivity = null;

	public FrontTimerHandler(Activity activity) {
		this.mActivity= activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        int msgCode = msg.what;

		YyTvLogger.Log(FrontTimerHandler.class.getName(), "begin msgCode:" + msgCode);
		
		switch (msgCode) {
		case 1:
			
			// finish only schedules the activity's teardown, so it can still serve as the context
			// for the Intent and startActivity below.
			mActivity.finish();
        	
			Intent mainIntent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(mainIntent);
			
			break;
			
		case 2:

			YyTvLogger.Log(FrontTimerHandler.class.getName(), "DOWNLOAD_ACT...");
			// The download work runs on a new thread so it does not block the thread this handler
			// runs on.
			new DemoThread(mActivity).start();
			
			break;
			
		default:
			break;
		}

		YyTvLogger.Log(FrontTimerHandler.class.getName(), "end msgCode:" + msgCode);

	}	
	
    class DemoThread extends Thread {
		private Activity mActivity = null;

    	public DemoThread(Activity activity) {
			this.mActivity= activity;
		}

		@Override
		public void run() {
        	
        	// A failed download is only logged, and the later steps still run.
        	try {
        		
        		YyTvLogger.Log(FrontTimerHandler.class.getName(), "DOWNLOAD_ACT1...");
            	
				// 下载最新的数据到本地
        		YyTvDataManager.getInstance().downLoadCctvData(mActivity);
        		
            }
        	catch(Exception ex) 
        	{
        		
        		YyTvLogger.Log(FrontTimerHandler.class.getName(), StackTrace.getExTrace(ex));
 
        	} 
        	
        	YyTvLogger.Log(FrontTimerHandler.class.getName(), "DOWNLOAD_ACT2...");

      	  // Private preferences file handed to prepareLogin.
      	  SharedPreferences sp = mActivity.getSharedPreferences(
      			  "yytvpasswordFile",
   					Activity.MODE_PRIVATE);
      	  
      	  // 预处理登录
      	UserLoginMan.getInstance().prepareLogin(sp);
		
		// 下载最新的数据到本地
      	YyTvFollowChannelManager.getInstance().downLoadChannelData(mActivity);
		
      	// 建立微博扩展关注关系
      	try
      	{
      		// A failure here is only logged, and the booking load below still runs.
      		UserRelationManager.getInstance().buildTvWeiboRelation();
      		
      	}
      	catch(Exception ex) 
    	{
    		
    		YyTvLogger.Log(FrontTimerHandler.class.getName(), StackTrace.getExTrace(ex));

    	} 
    	
      	// 载入自己的预约数据
      	YyTvBookProgManager.getInstance().loadSelfBookProg();
      	
		}
    }
	
}
