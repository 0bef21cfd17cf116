/*
 * Handles a tap on a channel row. It stores the tapped position in the activity, reads back the
 * selected channel, and opens a MyDialogWin popup. The popup's buttons cover check-in,
 * next-programs preview, optional current-program and plot views, and follow or unfollow. Each
 * button's handler passes the channel to a manager singleton and cancels the dialog. The channel
 * and dialog live in fields that every tap overwrites, so the handlers act on whatever the latest
 * tap stored there.
 */
package com.star.yytv.ui.lsn;

import android.view.View;
import android.widget.AdapterView;

import com.star.yytv.ProgNaviActivity;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.entity.ChannelNodeInfo;

public class ProgNaviPopWinLsn implements AdapterView.OnItemClickListener {
	private ProgNaviActivity mActivity = null;
	private ChannelNodeInfo channelNodeInfo = null;
	private MyDialogWin mydialog = null;

	public ProgNaviPopWinLsn(ProgNaviActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获取Item位置
		mActivity.setSelectedItemId(position);
		// The channel is read back only after setSelectedItemId, so that call must come first; a
		// null result skips the popup entirely.
		channelNodeInfo = mActivity.getSelectedChannelItem();
		if (channelNodeInfo != null) {
			// 显示Window
			int programType = -1;
			if (channelNodeInfo.getCurSchedule() != null)
				programType = channelNodeInfo.getCurSchedule()
						.getProgram_type();

			mydialog = new MyDialogWin(mActivity);
			mydialog.show();
			mydialog.setProgramnaviPopShow();

			// 设置标题
			mydialog.setPopText(channelNodeInfo.getName());

			// 设置签到
			mydialog.setPopCheckin(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YyTvWatchProgManager.getInstance().signChannelNodeInfo(
							mActivity, channelNodeInfo);
					YyTvLogger.BackLog(mActivity.getApplicationContext(), 1420,
							1010);
					mydialog.cancel();
				}

			});

			// 设置查看本场节目
			if (programType == 2
					|| programType == 3
					|| programType == 1) {
				// Types 1, 2 and 3 get the current-program button; only type 2 also gets the plot
				// button below.
				mydialog.setPopDetailShow();
				mydialog.setPopDetail(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YyTvActivityManager.getInstance().viewCurProg(
								mActivity, channelNodeInfo);
						mydialog.cancel();

					}

				});
			}

			// 设置往后预览
			mydialog.setPopNext(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YyTvActivityManager.getInstance().forcastMore(mActivity,
							channelNodeInfo);
					mydialog.cancel();
				}

			});

			// 设置查看剧情
			if (programType == 2) {
				mydialog.setPopPlotsShow();
				mydialog.setPopPlots(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YyTvActivityManager.getInstance().viewProgPlots(
								mActivity, channelNodeInfo);
						mydialog.cancel();
					}

				});
			}

			// 设置关注频道
			if (!mActivity.getFollowListView().isExist(channelNodeInfo)) {
				// The label and handler are chosen once, when the popup opens, from whether the
				// follow list already holds this channel.
				mydialog.setPopFavText("收藏频道");
				mydialog.setPopFav(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The follow list view is only updated when followChannel returns true;
						// the unfollow branch leaves that list untouched.
						boolean act = YyTvActivityManager.getInstance()
								.followChannel(mActivity, channelNodeInfo);
						if (act)
							mActivity.getFollowListView().addChannelNodeInfo(
									channelNodeInfo);
						mydialog.cancel();
						YyTvLogger.BackLog(mActivity.getApplicationContext(),
								1400, 1010);
					}

				});
			} else {
				mydialog.setPopFavText("取消收藏");
				mydialog.setPopFav(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YyTvActivityManager.getInstance().CancelFollowChannel(
								mActivity, channelNodeInfo);
						mydialog.cancel();
						YyTvLogger.BackLog(mActivity.getApplicationContext(),
								1410, 1010);
					}

				});
			}

			// Logged once per popup, after all its buttons are wired.
			YyTvLogger.BackLog(mActivity.getApplicationContext(), 1120, 1010);
		}
	}

}
