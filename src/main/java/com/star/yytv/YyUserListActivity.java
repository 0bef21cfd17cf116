/*
 * Lists users for one program in one category, such as attention, watch, booking or comment. The
 * program id, program type and category are read from the intent extras. The screen builds an
 * empty adapter and then hands it, along with the list view and those values, to a
 * TvUserAsyRemoteImpl run by an AsyncDataLoader. The title bar shows a back button that finishes
 * the activity and a category title.
 */
package com.star.yytv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.ui.adapter.YyUserListAdapter;
import com.star.yytv.ui.async.TvUserAsyRemoteImpl;

import java.util.ArrayList;

public class YyUserListActivity extends Activity {
	private ListView listView = null;
	
	private Button titleBack;
	private TextView titleName;
	private Button titleHome;
	
	private int programId;
	private short programType;
	/**
	 * Stays -1 when the intent has no extras, so none of the title branches in setViews matches
	 * and the title keeps its layout text.
	 */
	private int userType = -1;
	
	private YyUserListAdapter adapter = null;
	
	public static final String PROGRAM_ID = "program_id";
	public static final String PROGRAM_TYPE = "program_type";
	public static final String USER_CATE = "user_cate";
	
	/**
	 * Category values compared with userType in setViews; 2 has no constant here, so a category of
	 * 2 leaves the title unchanged.
	 */
	public static final int CATE_ATTENTION = 0;
	public static final int CATE_WATCH = 1;
	public static final int CATE_BOOK = 3;
	public static final int CATE_COMMENT = 4;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		setContentView(R.layout.yyattentionerlist);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each missing key falls back to 0, so extras without USER_CATE select CATE_ATTENTION.
			programId = extras.getInt(PROGRAM_ID, 0);
			programType = extras.getShort(PROGRAM_TYPE, (short)0);
			userType = extras.getInt(USER_CATE, 0);
		}
	
		getViews();
		setViews();
		setListeners();
		
		// This must run after setViews, because adapter is only created there; before that the
		// field is still null.
		AsyncDataLoader dataLoader = new AsyncDataLoader(
				//服务器返回数据之后的回调处理类	
				new TvUserAsyRemoteImpl(this, listView, adapter, userType, programId,
						programType), this);
		dataLoader.execute();
	}
	

	private void getViews() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.yyattentioner_titlebar);
		titleBack = (Button) titleBar.findViewById(R.id.titlebar_back);
		titleName = (TextView) titleBar.findViewById(R.id.titlebar_name);
		titleHome = (Button) titleBar.findViewById(R.id.titlebar_home);
		listView = (ListView) this.findViewById(R.id.yyattentioner_listView);
	}
	
	private void setViews() {
		titleBack.setVisibility(View.VISIBLE);
		titleName.setVisibility(View.VISIBLE);
		// The home button is hidden, and its handler backToHome has an empty body.
		titleHome.setVisibility(View.GONE);
		
		if (userType == CATE_ATTENTION) {
			titleName.setText("关注");
		} else if (userType == CATE_WATCH) {
			titleName.setText("观看");
		} else if (userType == CATE_BOOK) {
			titleName.setText("预约");
		}  else if (userType == CATE_COMMENT) {
			titleName.setText("评论");
		}  
		
		adapter = new YyUserListAdapter(this, new ArrayList());
		listView.setAdapter(adapter);
	}
	
	/**
	 * One listener is shared by both title buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_home:
				backToHome();
				break;
			}
		}
		
	};

	
	private void setListeners() {
		titleBack.setOnClickListener(clickListener); 
		titleHome.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void backToHome() {
		
	}
	
	/**
	 * Prefixes each message with "UserList--" under the "weibo" tag.
	 */
	void log(String msg) {
		Log.i("weibo", "UserList--" + msg);
	}
}
