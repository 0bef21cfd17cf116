/*
 * Fetches base information for a user program and hands it to the plots activity. onStart stores
 * the DAO result in progBaseInfo, and onFinish passes that field unchanged, null included, to
 * updateProgramContent, so onFinish depends on onStart having run first.
 */
package com.star.yytv.ui.async;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.ProgPlotsActivity;
import com.star.yytv.model.dao.UserProgramInfoDao;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.ProgBaseInfo;

public class AsyncProgPlotsConentCallback  implements AsyncDataLoader.Callback {

	private ProgPlotsActivity mActivity = null;
	private UserProgramInfo userProgramInfo = null; 

	private ProgBaseInfo progBaseInfo = null;
	
	public AsyncProgPlotsConentCallback(ProgPlotsActivity activity, UserProgramInfo info){
		mActivity = activity;
		userProgramInfo = info;
	}
	@Override
	public void onPrepare() {

	}

	@Override
	public void onStart() {
		UserProgramInfoDao userProgramInfoDao = new UserProgramInfoDao();
		progBaseInfo = userProgramInfoDao.getUserProgramInfo(userProgramInfo);
	}

	@Override
	public void onFinish() {
		mActivity.updateProgramContent(progBaseInfo);
	}
}
