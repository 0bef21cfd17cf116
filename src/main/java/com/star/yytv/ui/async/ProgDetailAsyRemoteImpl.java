/*
 * Loads one program's base info and its comments through UserProgramInfoDao and passes them to
 * ProgDetailActivity while a progress dialog is shown. The loader calls onPrepare to show the
 * dialog and onStart to fill progBaseInfo and progComments. onFinish then reads those two fields,
 * so it depends on onStart having run first.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.ProgDetailActivity;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.dao.UserProgramInfoDao;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.ProgBaseInfo;
import com.star.yytv.model.net.ProgComment;

import java.util.ArrayList;

public class ProgDetailAsyRemoteImpl implements AsyncDataLoader.Callback {

    private ProgressDialog progressDiag = null;
    private ProgDetailActivity mActivity = null;
    private UserProgramInfo userProgramInfo = null;
    private ProgBaseInfo progBaseInfo = null;
    private ArrayList<ProgComment> progComments = null;

    public ProgDetailAsyRemoteImpl(ProgDetailActivity activity, UserProgramInfo userProgramInfo) {
        mActivity = activity;
        this.userProgramInfo = userProgramInfo;
        progressDiag = YyProgressDiagFact.getYyProgressDiag(mActivity);
    }

    @Override
    public void onStart() {
        // Either DAO call can leave its field null. onFinish skips the UI update for a null field
        // but still dismisses the dialog.
        progBaseInfo = new UserProgramInfoDao().getUserProgramInfo(userProgramInfo);
        progComments = new UserProgramInfoDao().getComments(userProgramInfo);
    }

    @Override
    public void onPrepare() {
        progressDiag.show();
    }

    @Override
    public void onFinish() {
        if (progBaseInfo != null) mActivity.updateUI(progBaseInfo);
        if (progComments != null) mActivity.updateUIComments(progComments);
        progressDiag.dismiss();
    }
}
