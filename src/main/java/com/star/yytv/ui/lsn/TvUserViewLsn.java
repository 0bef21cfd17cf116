/*
 * Click handler for one user-program entry. Dispatching by view id, it opens the user's profile,
 * the channel forecast or the program, or it checks in, books or cancels a booking. Check-in,
 * booking and cancel each run only when doBindSinaWeiboUser returns true. Booking and cancel call
 * the server on a new thread and post back through a Handler built on the clicking thread, where
 * the booking manager and Msg are updated. changeTVInfo gets 1, 2 or 3 for check-in, booking and
 * cancel.
 */
package com.star.yytv.ui.lsn;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.star.weibo.Msg;
import com.star.weibo.Sina;
import com.star.weibo4j.model.User;
import com.star.yytv.R;
import com.star.yytv.model.ChannelManager;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;

public class TvUserViewLsn implements View.OnClickListener {

	private Msg mActivity;
	private UserProgramInfo userProgramInfo = null;
	private MyDialogWin mydialog = null;

	public TvUserViewLsn(Msg activity, UserProgramInfo userProgramInfo) {
		mActivity = activity;
		this.userProgramInfo = userProgramInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvuserview_usericon:
			viewUser();
			break;
		case R.id.tvuserview_channelname:
			viewChannel();
			break;
		case R.id.tvuserview_programname:
			viewProgram();
			break;
		case R.id.onlinetvview_sign:
			SignProgram();
			break;
		case R.id.onlinetvview_book:
			BookProgram();
			break;
		case R.id.onlinetvview_cancel:
			cancelProgram();
			break;
		default:
			break;
		}

	}

	private void SignProgram() {
		// 签到
		if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(mActivity)) {
			// Runs 100 ms later on the current thread's looper. It works on the object returned by
			// clone(), stamps it with the current user id and makes it the channel's current
			// schedule so signChannelNodeInfo signs this program.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ChannelNodeInfo channelNodeInfo = ChannelManager
							.getInstance().getChannelNodeInfo(mActivity,
									userProgramInfo.getChannel_id());
					UserProgramInfo newProgramInfo = userProgramInfo.clone();
					newProgramInfo.setUserId(OAuthInfoManager.getInstance()
							.getYytvUserId());
					channelNodeInfo.setCurSchedule(newProgramInfo);
					YyTvWatchProgManager.getInstance().signChannelNodeInfo(
							mActivity, channelNodeInfo);
					newProgramInfo.setUserId(OAuthInfoManager.getInstance()
							.getYytvUserId());
					Msg.getInstance().changeTVInfo(newProgramInfo, 1);
				}
			}, 100L);
		}
	}

	private void BookProgram() {
		// 预约
		if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(mActivity)) {
			ChannelNodeInfo channelNodeInfo = ChannelManager.getInstance()
					.getChannelNodeInfo(mActivity,
							userProgramInfo.getChannel_id());
			// The entry's own channel fields are overwritten with the channel manager's values
			// before the duplicate check, so the check and the server call both see them.
			userProgramInfo.setChannel_name(channelNodeInfo.getName());
			userProgramInfo.setChannel_type(channelNodeInfo.getType());
			userProgramInfo.setChannel_id(channelNodeInfo.getId());
			if (YyTvBookProgManager.getInstance().hasUserProgramInfo(
					userProgramInfo)) {
				Toast.makeText(mActivity, "已经预约！", Toast.LENGTH_SHORT).show();
			} else {
				// Created on the click thread so the result runnable posted from the worker runs
				// back on that thread.
				final Handler handler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 发到服务器
						UserBookProgramDao dao = new UserBookProgramDao();
						final int bookId = dao.doBookProgram(userProgramInfo);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Only a positive id counts as booked; otherwise nothing local
								// changes and Msg is not notified.
								if (bookId > 0) {
									UserProgramInfo newProgramInfo = userProgramInfo
											.clone();
									newProgramInfo.setUserBookId(bookId);
									newProgramInfo.setUserId(OAuthInfoManager
											.getInstance().getYytvUserId());
									YyTvBookProgManager.getInstance()
											.addUserProgramInfo(newProgramInfo);
									Msg.getInstance().changeTVInfo(newProgramInfo, 2);
								}
							}
						});
					}
				}).start();
			}
		}
	}

	private void cancelProgram() {
		// 取消
		if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(mActivity)) {
			mydialog = new MyDialogWin(mActivity);
			mydialog.show();
			mydialog.setMsgPopShow();
			mydialog.setPopText("你确定取消吗？");
			mydialog.setPopItem1Text("确定");
			mydialog.setPopItem2Text("取消");
			mydialog.setPopItem1(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 提交服务器取消
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							UserBookProgramDao dao = new UserBookProgramDao();
							dao.doCompleteBookProgram(userProgramInfo);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// 取消失败也当作成功
									YyTvBookProgManager.getInstance()
											.completeUserProgramInfo(userProgramInfo);
									Msg.getInstance().changeTVInfo(userProgramInfo, 3);
								}
							});
						}
					}).start();
					// The dialog closes at once; the server call runs on a background thread.
					mydialog.cancel();
				}
			});
			mydialog.setPopItem2(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog.cancel();
				}
			});
		}

	}

	private void viewChannel() {
		// The channel passed to the forecast screen carries only the entry's name, short name and
		// id.
		ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
		channelNodeInfo.setName(userProgramInfo.getChannel_name());
		channelNodeInfo.setName_s(userProgramInfo.getChannel_name_short());
		channelNodeInfo.setId(userProgramInfo.getChannel_id());
		YyTvActivityManager.getInstance().forcastMore(mActivity,
				channelNodeInfo);
	}

	private void viewProgram() {
		ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
		// A fresh channel whose only set field is this entry as its current schedule is handed to
		// the program view.
		channelNodeInfo.setCurSchedule(userProgramInfo);
		YyTvActivityManager.getInstance().viewCurProg(mActivity,
				channelNodeInfo);
	}

	private void viewUser() {
		User user = userProgramInfo.getUserById();
		// No profile opens when getUserById yields no user.
		if (user != null) {
			Sina.getInstance().goToUserInfoByScreenname(mActivity,
					user.getName());
		}
	}

}
