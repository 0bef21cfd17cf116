package com.star.yytv.ui.lsn;

import android.view.View;
import android.view.View.OnClickListener;

import com.star.weibo.Msg;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.ConcernBookListAdapter;

/**
 * Asks for confirmation before cancelling the booking in userProgramInfo; setUserProgramInfo must
 * be called before a click.
 */
public class MyConcernCanelBookBtnLsn implements OnClickListener {

	private UserProgramInfo userProgramInfo = null;

	private MyDialogWin mydialog = null;
	private Msg mContext;
	private ConcernBookListAdapter adapter;

	public UserProgramInfo getUserProgramInfo() {
		return userProgramInfo;
	}

	public void setUserProgramInfo(UserProgramInfo userProgramInfo) {
		this.userProgramInfo = userProgramInfo;
	}

	
	public MyConcernCanelBookBtnLsn(Msg context, ConcernBookListAdapter adapter){
		mContext = context;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {//弹出框
		//确认窗口
		mydialog = new MyDialogWin(mContext);
		mydialog.show();
		mydialog.setMsgPopShow();
		mydialog.setPopText("你确定取消吗？");
		mydialog.setPopItem1Text("确定");
		mydialog.setPopItem2Text("取消");
		mydialog.setPopItem1(new OnClickListener() {
			public void onClick(View v) {
				  // The cancel work runs on a background thread, while the dialog is dismissed
				  // below.
				  new Thread(new Runnable(){
						@Override
						public void run() {
							cancel();
						}        
					  }).start();

				mydialog.cancel();
			}
		});

		mydialog.setPopItem2(new OnClickListener() {
			public void onClick(View v) {
				mydialog.cancel();
			}
		});
		
	}
	
	 /**
	  * Completes the booking in the DAO, then, on the main thread, updates the Msg screen and
	  * removes the booking from the manager.
	  */
	 public void cancel(){
			UserBookProgramDao dao = new UserBookProgramDao();
			dao.doCompleteBookProgram(userProgramInfo);	
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContext.changeTVInfo(userProgramInfo,3);
					YyTvBookProgManager.getInstance().completeUserProgramInfo(userProgramInfo);
				}
			});
	 };
	
	

}
