/*
 * Runs one background job on its own thread, picked by the numeric task id given at construction
 * along with a Context and a parameter object. Two jobs store a user-activity or app-exception
 * record in the local database. Two others read one stored record, post it to the server, and
 * delete it locally only when the reply's brief.retCode is 0 or 10. Each database helper is opened
 * just around a read, write or delete and closed right after. Ids outside the four handled cases
 * do nothing.
 */
package com.star.yytv;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.db.AppExceptionHelper;
import com.star.yytv.model.db.AppExceptionParam;
import com.star.yytv.model.db.UserActivityHelper;
import com.star.yytv.model.db.UserActivityParam;
import com.star.yytv.model.db.UserSettingData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yytv.nrclib.helper.NrcServerStub;

public class BackTask extends Thread{
	private Context context	= null;
	private int taskId		= 0;
	/**
	 * Holds the record to store: a UserActivityParam for task 1010, an AppExceptionParam for task
	 * 1040; the upload tasks ignore it.
	 */
	private Object param	= null;
	
	public BackTask(Context cnt, int id, Object po) {
		context = cnt;
		taskId	= id;
		param	= po;
	}

	@Override
	public void run() {
		// Task ids other than 1000, 1050, 1040 and 1010 match no case, so the thread ends without
		// doing any work.
		switch(taskId) {
		case 1000:	// 从本地数据库取出用户操作记录，上传到服务器，成功后，从本地数据库删除
			saveServerUserActivity();
			break;
		case 1050:	// 从本地数据库取出异常记录，上传到服务器，成功后，从本地数据库删除
			saveServerException();
			break;
		case 1040: // 将APP的异常信息保存到本地数据库
			saveLocalException();
			break;
		case 1010: // 将用户操作信息保存到本地数据库
			saveLocalActivity();
			break;
		}
	}
	
	private void saveServerUserActivity() {
		UserActivityHelper	actHelper		= null;
		
		try {
			actHelper = UserActivityHelper.getInstance(context);
			actHelper.open();
			// Only one record is taken per run, so clearing the whole local table takes repeated
			// 1000 tasks.
			UserActivityParam rc = actHelper.get();
			if(rc == null) {
				Log.d("BackTask", "local DB userActivity data is null.");
				actHelper.close();
				return;
			}
			
			/** 从本地数据库取出数据 */
			int id			= rc.id;
			String userName	= rc.username;
			int functionId	= rc.functionid;
			int counter		= rc.counter;
			long onlineTime	= rc.onlinetime;
			long curtime	= rc.curtime;
			String info		= rc.info;
			// The database is closed before the network call so it is not held open while waiting
			// on the server.
			actHelper.close();
			
			/** 上传到服务器，成功后，从本地数据库删除 */
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("username", userName));
			nameValuePair.add(new BasicNameValuePair("functionid", String.valueOf(functionId)));
			nameValuePair.add(new BasicNameValuePair("counter", String.valueOf(counter)));
			// Ids that functionNameMap does not list are sent with an empty functionname.
			nameValuePair.add(new BasicNameValuePair("functionname", functionNameMap(functionId)));
			nameValuePair.add(new BasicNameValuePair("onlinetime", String.valueOf(onlineTime)));
			nameValuePair.add(new BasicNameValuePair("localid", String.valueOf(curtime)));
			nameValuePair.add(new BasicNameValuePair("type", "1"));
			nameValuePair.add(new BasicNameValuePair("info", info));
			String ret = NrcServerStub.doPost(1, "addUserClickTrack.php", nameValuePair, true);
			Log.d("BackTask", "JniInterface ret = " + ret);
			// The reply is parsed only if it mentions "brief"; a null or unrelated reply leaves
			// the record in place for a later run, and a parse failure lands in the catch.
			if(ret != null && ret.contains("brief")) {
				JSONObject jsonObj = new JSONObject(ret);		// 返回JSON数据，解析
				JSONObject brief = (JSONObject)jsonObj.get("brief");
				int retCode = brief.getInt("retCode");
				// Any other retCode also keeps the local row, so the record is sent again on the
				// next upload.
				if(retCode == 0 || // 正确
				   retCode == 10)  // 重复数据
				{
					actHelper.open();
					actHelper.delete(id);
					actHelper.close();
					Log.d("BackTask", new StringBuilder().append("upload and delete one userActivity successfully, id=").append(id).toString());
				}
			}
			// Clearing the reference tells finally the helper is already closed; on an exception
			// it stays set and finally closes it.
			actHelper = null;
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(actHelper != null) {
				actHelper.close();
			}
		}
	}
	
	/** 保存APP用户操作信息 */
	private void saveLocalActivity() {
		UserActivityHelper	actHelper		= null;
		
		try {
			// If param is not a UserActivityParam, the cast throws, the catch prints it, and
			// nothing is stored.
			UserActivityParam rc		= (UserActivityParam)param;
			int functionId	= rc.functionid;
			String userName	= rc.username;
			long onlineTime	= 0;
			String info		= rc.info;
			
			// A blank username is replaced by the device model followed by the Wi-Fi MAC in
			// brackets, e.g. "X1[aa:bb:cc:dd:ee:ff]"; a fixed placeholder address is used when the
			// manager, connection info or MAC is unavailable.
			if(userName == null || userName.length() == 0) {
				WifiManager manager	= (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		        if (manager != null) {
		            WifiInfo info2 = manager.getConnectionInfo();
		            if(info2 != null) {
			            String MAC = info2.getMacAddress();
			            if(MAC != null) {
			            	userName = new StringBuilder(String.valueOf(Build.MODEL)).append("[").append(MAC).append("]").toString();
			            } else {
			            	userName = new StringBuilder(String.valueOf(Build.MODEL)).append("[00:00:00:00:00:00]").toString();
			            }
		            } else {
		            	userName = new StringBuilder(String.valueOf(Build.MODEL)).append("[00:00:00:00:00:00]").toString();
		            }
		        } else {
		        	userName = new StringBuilder(String.valueOf(Build.MODEL)).append("[00:00:00:00:00:00]").toString();
		        }
			}
			
			UserSettingData setting = new UserSettingData(context);
			actHelper = UserActivityHelper.getInstance(context);
			
			// 如果是“进入APP”功能项，那么需要计算用户在线时间
			if(functionId == 10) {
				long logon = setting.getLogonTime();
				long logoff = setting.getLogoffTime();
				// Integer division truncates to whole minutes: logon 1,000,000 ms and logoff
				// 4,000,000 ms give 3,000,000 / 60,000 = 50.
				onlineTime = (logoff - logon) / (60 * 1000); // 这里使用分钟保存
				// A logoff stamp older than the logon stamp would give a negative span, so it is
				// clamped to 0.
				if(onlineTime < 0) {
					onlineTime = 0;
				}
				// Resetting the logon stamp starts the next session's timing from this entry.
				setting.setLogonTime(new Date().getTime()); // 当前时间
			}
			// 退出APP功能记录当前时间，并且不保存记录
			else if(functionId == 20) {
				// This stamp is what the next functionId 10 record reads as the logoff time when
				// it computes online minutes.
				setting.setLogoffTime(new Date().getTime());
				return;
			}
	
			actHelper.open();
			// Only the username, function id, online minutes and info are passed to create.
			actHelper.create(userName, functionId, onlineTime, info);
			actHelper.close();
			actHelper = null;
			Log.d("BackTask", "save one userActivity to local DB successfully.");
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(actHelper != null) {
				actHelper.close();
			}
		}
	}
	
	/** 保存APP异常信息到服务端 */
	private void saveServerException() {
		AppExceptionHelper	exHelper		= null;
		
		try {
			exHelper = AppExceptionHelper.getInstance(context);
			exHelper.open();
			AppExceptionParam rc = exHelper.get();
			// The helper is closed straight after the read, so the empty-table return below needs
			// no close of its own.
			exHelper.close();

			if(rc == null) {
				Log.d("BackTask", "local DB exception data is null.");
				return;
			}
			int id 			= rc.id;
  	    	long curTime	= rc.curTime;
  	    	String exception= rc.exception;
  	    	
  	    	// 将环境信息填入env字段中
	  	    java.lang.String	lang 		= "手机型号:" + android.os.Build.MODEL + 
					  	    				", android版本:" + android.os.Build.VERSION.RELEASE + 
					  	    				", yytv版本:" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + 
					  	    				", yytv版本Build:" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + 
					  	    				", 用户:" + OAuthInfoManager.getInstance().getYytvUserName();
  	  	    	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
  	  	    	nameValuePair.add(new BasicNameValuePair("env", lang));
  	  	    	nameValuePair.add(new BasicNameValuePair("exception", exception));
  	  	    	// The stored curTime is sent as a decimal string in datetime.
  	  	    	nameValuePair.add(new BasicNameValuePair("datetime", String.valueOf(curTime)));
		        String ret = NrcServerStub.doPost(1, "addAppException.php", nameValuePair, true);
	        	Log.d("BackTask", "JniInterface ret = " + ret);
	        	// This follows the same rules as the activity upload: the local row is deleted
	        	// only on retCode 0 or 10, and otherwise it is kept for a retry.
	        	if(ret != null && ret.contains("brief")) {
	        		JSONObject jsonObj = new JSONObject(ret);		// 返回JSON数据，解析
	        		JSONObject brief = (JSONObject)jsonObj.get("brief");
	        		int retCode = brief.getInt("retCode");
	        		if(retCode == 0 || // 远端保存数据成功
	        		   retCode == 10)  // 重复数据
	        		{
	        			exHelper.open();
	        			exHelper.delete(id);
	        			exHelper.close();
	        			Log.d("BackTask", "upload and delete one exception successfully, id=" + id);
	        		}
	        	}
	        	exHelper = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(exHelper != null) {
					exHelper.close();
				}
			}
	}
	
	/** 保存APP异常信息到本地数据库 */
	private void saveLocalException() {
		AppExceptionHelper	exHelper		= null;
		
		try {
			// A param of any other type makes this cast throw; the catch prints it and nothing is
			// saved.
			AppExceptionParam rc = (AppExceptionParam)param;
			String exception = rc.exception;
			exHelper = AppExceptionHelper.getInstance(context);
			exHelper.open();
			// Only the exception text is passed; this method supplies no timestamp.
			exHelper.create(exception);
			exHelper.close();
			exHelper = null;
			Log.d("BackTask", "save one exception to local DB successfully.");
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(exHelper != null) {
				exHelper.close();
			}
		}
	}
	
	/**
	 * Maps an activity function id to the display name sent to the server. Ids not listed,
	 * including 20, return the empty string it starts with.
	 */
	private String functionNameMap(int functionid) {
		String functionName = "";
		
		switch(functionid) {
		case 10:	functionName = "APP在线";					break;
		case 1110:	functionName = "节目指南左右滑屏";				break;
		case 1120:	functionName = "当前节目弹出窗口";				break;
		case 1130:	functionName = "当前节目遥控换台";				break;
		case 1140:	functionName = "进入节目详情";					break;
		case 1150:	functionName = "节目详情[踩]";					break;
		case 1160:	functionName = "节目详情[顶]";					break;
		case 1170:	functionName = "节目详情[关注]";				break;
		case 1180:	functionName = "节目详情[预约]";				break;
		case 1210:	functionName = "节目详情[刷新]";				break;
		case 1220:	functionName = "查看节目评论";					break;
		case 1300:	functionName = "进入节目预告";					break;
		case 1310:	functionName = "节目预告左右滑屏";				break;
		case 1320:	functionName = "节目预告收藏频道";				break;
		case 1330:	functionName = "节目预告预约节目";				break;
		case 1400:	functionName = "弹出窗口收藏频道";				break;
		case 1410:	functionName = "弹出窗口取消收藏频道";			break;
		case 1420:	functionName = "弹出窗口换台";					break;
		case 1500:	functionName = "摇出遥控器";					break;
		case 1510:	functionName = "点击打开遥控器";				break;
		case 1600:	functionName = "进入信息";					break;
		case 1700:	functionName = "进入微博";					break;
		case 1710:	functionName = "转发微博";					break;
		case 1720:	functionName = "发表微博评论";				break;
		case 1730:	functionName = "发表微博";					break;  
		case 1740:	functionName = "回复微博";					break;  
		case 1800:	functionName = "进入我的摇摇";				break;
		case 1810:	functionName = "查看我的关注";				break;
		case 1820:	functionName = "查看我的微博";				break;  
		case 1830:	functionName = "查看我的粉丝";				break;  
		}
		
		return functionName;
	}
}
