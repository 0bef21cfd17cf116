/*
 * Shows the detail screen for one TV program passed in the launching intent, with like, dislike,
 * watch, booking and comment actions. onCreate runs getViews, setViews and setListeners in that
 * order, because each step uses the view fields the one before filled. setViews starts an
 * AsyncDataLoader built with this activity and the program, and the public updateUI and
 * updateUIComments methods install the loaded details and append comments. progBaseInfo stays null
 * until updateUI first runs, so every action checks it before touching counts. The like, dislike,
 * book and unbook actions defer their DAO work by 100 ms on a Handler, then update the shared
 * flags and the counts shown on screen.
 */
package com.star.yytv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.AsyncImageLoader;
import com.star.weibo.InitViews;
import com.star.weibo.Sina;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.ChannelManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.dao.ProgBaseInfoDao;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.ProgBaseInfo;
import com.star.yytv.model.net.ProgComment;
import com.star.yytv.ui.adapter.ProgCommentListAdapter;
import com.star.yytv.ui.async.ProgDetailAsyRemoteImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProgDetailActivity extends Activity implements InitViews {

	private TextView tileBarText = null;
	private Button back_button = null;
	private Button good_button = null;
	private Button bad_button = null;
	private Button follow_button = null;
	private Button book_button = null;
	private Button comment_button = null;

	private TextView programname = null;
	private TextView good_txt = null;
	private TextView bad_txt = null;

	/**
	 * Replaced in onCreate by the intent extra, or by a fresh empty object if that extra is
	 * missing, so it is never null after onCreate.
	 */
	private UserProgramInfo userProgramInfo = new UserProgramInfo();
	/**
	 * Null until updateUI stores the object it is given; the actions and setViews branch on this.
	 */
	private ProgBaseInfo progBaseInfo = null;

	private TextView bookLayout = null;
	private TextView bookCount = null;
	private TextView watchLayout = null;
	private TextView watchCount = null;

	private RadioGroup radiogroupLayout = null;
	private RadioButton prog_detail_layout = null;
	private LinearLayout columnintroduce = null;
	private LinearLayout bottomLayout = null;

	private TextView programcontent = null;

	private ImageView imageIcon = null;

	private Button refresh = null;
	private ListView commentList = null;

	private ProgCommentListAdapter adapter = null;

	// 是否顶过？
	private boolean hasDoGood = false;
	/**
	 * Both flags are set only inside the delayed runnable, so a tap made before that runnable runs
	 * still sees false.
	 */
	private boolean hasDoBad = false;
	// 是否预约过？
	private boolean hasBooked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the window
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		setContentView(R.layout.programintroduce_activity);
		// 频道节目信息
		userProgramInfo = (UserProgramInfo) getIntent().getSerializableExtra(
				"programid");
		if (userProgramInfo == null) {
			userProgramInfo = new UserProgramInfo();
		}

		// Order matters: setViews and setListeners dereference the views that getViews looks up.
		getViews();
		setViews();
		setListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any child activity that returns RESULT_OK reloads the
		// comments and shows the channel-switch hint toast.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 刷新评论
			refresh();
			Toast.makeText(ProgDetailActivity.this,
					"微博中点击节目名就可以换台哦！", Toast.LENGTH_LONG)
					.show();
			break;
		case Activity.RESULT_CANCELED:
			// 什么也不做
			break;
		default:
			break;
		}
	}

	@Override
	public void getViews() {
		programname = (TextView) this.findViewById(R.id.columnintroduce_name);
		RelativeLayout titlebar = (RelativeLayout) this
				.findViewById(R.id.column_titlebar);
		// The back button and title text are looked up inside the title bar container, not the
		// whole window.
		back_button = (Button) titlebar.findViewById(R.id.titlebar_back);
		tileBarText = (TextView) titlebar.findViewById(R.id.titlebar_name);

		good_button = (Button) this.findViewById(R.id.columnintroduce_good);
		bad_button = (Button) this.findViewById(R.id.columnintroduce_bad);

		good_txt = (TextView) this.findViewById(R.id.good_txt);
		bad_txt = (TextView) this.findViewById(R.id.bad_txt);

		follow_button = (Button) this.findViewById(R.id.columnintroduce_follow);
		book_button = (Button) this.findViewById(R.id.columnintroduce_book);
		comment_button = (Button) this
				.findViewById(R.id.columnintroduce_comment);

		bookLayout = (TextView) this
				.findViewById(R.id.prog_userinfo_book_layout);
		bookCount = (TextView) this
				.findViewById(R.id.columnintroduce_userinfo_book);
		watchLayout = (TextView) this
				.findViewById(R.id.prog_userinfo_watch_layout);
		watchCount = (TextView) this
				.findViewById(R.id.columnintroduce_userinfo_watch);

		radiogroupLayout = (RadioGroup) this.findViewById(R.id.prog_radio_layout);
		prog_detail_layout = (RadioButton) this
				.findViewById(R.id.prog_detail_layout);
		refresh = (Button) this.findViewById(R.id.columnintroduce_refresh);
		bottomLayout = (LinearLayout) this
				.findViewById(R.id.prog_bottom_layout);
		commentList = (ListView) this.findViewById(R.id.progcomment_list);

		columnintroduce = (LinearLayout) this
				.findViewById(R.id.columnintroduce_layout);
		programcontent = (TextView) this.findViewById(R.id.prog_introduce_programcontent);
		imageIcon = (ImageView) this.findViewById(R.id.prog_introduce_photo);
		
	}

	@Override
	public void setViews() {
		back_button.setVisibility(View.VISIBLE);

		tileBarText.setVisibility(View.VISIBLE);
		tileBarText.setText("节目详情");

		/* 这里需要判断一下是否需要显示预约按钮 */
		try {
			// Program datetime is stored as digits in yyMMddHHmm form (two-digit year, month, day,
			// hour, minute). A start at or before now hides the booking button. A parse failure is
			// swallowed by the empty catch, which leaves the button as the layout defines it.
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm");
			Date beginDT = df.parse(String.valueOf(userProgramInfo.getDatetime()));
			if (beginDT.getTime() <= new Date().getTime()) {
				// 已经播出了
				book_button.setVisibility(View.GONE);
			} else {
				// The label shows the cancel-booking text when the manager already holds this
				// program, and the booking text otherwise.
				hasBooked = YyTvBookProgManager.getInstance().hasUserProgramInfo(userProgramInfo);
				if(hasBooked){
					book_button.setText("取消预约");
				}else{
					book_button.setText("预约");
				}
			}
		} catch (Exception ex) {
		}

		programname.setText(userProgramInfo.getProgram_name());
		// Counters show zero until updateUI supplies the real like and dislike counts.
		good_txt.setText("0");
		bad_txt.setText("0");
		
		prog_detail_layout.setChecked(true);
		
		if(progBaseInfo!=null){
			programcontent.setText(progBaseInfo.getDescription());
			// A description that comes out as the text "null" or as empty text is replaced by the
			// no-content placeholder.
			if (programcontent.getText().equals("null") || programcontent.getText().length() <= 0)
			{
				programcontent.setText("无内容");
			}
			String imagePath = progBaseInfo.getProfile_image_path();
			if(imagePath!=null && imagePath.length()>0)
			{
				// Maps the program type code to an image category: 2 gives SERIE, 1 gives MOVIE, 3
				// gives COLIMN, and any other code keeps the SERIE default.
				String progType = "tvpina/SERIE";
				imageIcon.setVisibility(View.VISIBLE);
				if(progBaseInfo.getType()==2)
				{
					progType = "tvpina/SERIE";
				}
				else if(progBaseInfo.getType()==1)
				{
					progType = "tvpina/MOVIE";
				}
				else if(progBaseInfo.getType()==3)
				{
					progType = "tvpina/COLIMN";
				}
				AsyncImageLoader.getInstance().loadTV(progBaseInfo.getId(), imagePath, imageIcon, progType);
			}
			else
			{
				imageIcon.setVisibility(View.GONE);
			}
		}else{
			programcontent.setText("无内容");
		}
		
			
		
		// The adapter starts with an empty list; comments arrive later through updateUIComments.
		adapter = new ProgCommentListAdapter(ProgDetailActivity.this, new ArrayList<ProgComment>());
		commentList.setAdapter(adapter);

		new AsyncDataLoader(new ProgDetailAsyRemoteImpl(ProgDetailActivity.this, userProgramInfo)).execute();
		YyTvLogger.BackLog(getApplicationContext(), 1140, 1010);
	}
	
	@Override
	public void setListeners() {
		back_button.setOnClickListener(clickListener);
		good_button.setOnClickListener(clickListener);
		bad_button.setOnClickListener(clickListener);
		follow_button.setOnClickListener(clickListener);
		book_button.setOnClickListener(clickListener);
		comment_button.setOnClickListener(clickListener);

		bookLayout.setOnClickListener(clickListener);
		watchLayout.setOnClickListener(clickListener);

		refresh.setOnClickListener(clickListener);

		radiogroupLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Checking the detail button shows the description panel and hides the
						// comments. Any other choice shows the comment list instead and logs a
						// comment-view event.
						if (checkedId == R.id.prog_detail_layout) {
							commentList.setVisibility(View.GONE);
							columnintroduce.setVisibility(View.VISIBLE);
						} else {
							commentList.setVisibility(View.VISIBLE);
							columnintroduce.setVisibility(View.GONE);
							// 添加评论日志
							YyTvLogger.BackLog(getApplicationContext(), 1220, 1010);
						}
					}
				});
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id. As a field
	 * initializer it is already assigned before onCreate calls setListeners.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				// 退出该详情页面
				finish();
				break;
			case R.id.columnintroduce_good:
				// 顶一下
				doGood();
				break;
			case R.id.columnintroduce_bad:
				// 踩一下
				doBad();
				break;
			case R.id.columnintroduce_follow:
				// 观看当前節目
				doSignProg();
				break;
			case R.id.columnintroduce_book:
				// hasBooked decides the action, so the button works as a toggle whose label
				// updateUI keeps in step.
				if (hasBooked) {
					// 取消预约
					doUnBookProg();
				}else{
					// 预约节目
					doBookProg();
				}				
				break;
			case R.id.columnintroduce_comment:
				// 评论
				showComment();
				break;
			case R.id.prog_userinfo_book_layout:
				// 预约人列表
				showBook();
				break;
			case R.id.prog_userinfo_watch_layout:
				// 看过用户列表
				showWatch();
				break;
			case R.id.columnintroduce_refresh:
				// 刷新评论列表
				refresh();
				break;
			default:
				break;
			}
		}		
	};
	
	/**
	 * 顶一下
	 */
	private void doGood() {
		if(hasDoGood){
			Toast.makeText(this, "已经顶过!", Toast.LENGTH_SHORT).show();
		}else{
			// The Handler is created on the UI thread, so the DAO call and updateUI run there
			// about 100 ms later. The success toast below is shown at once, before that work runs.
			new Handler().postDelayed(new Runnable() {
			    public void run() {
				    new ProgBaseInfoDao().doGood(progBaseInfo);
				    // 节目详情可能尚未加载
				    if(progBaseInfo!=null) updateUI(progBaseInfo);
				    // The flag is set only after the DAO call returns, which blocks a second like
				    // once the runnable has run.
				    hasDoGood = true;
			    }
			}, 100L);	
			Toast.makeText(this, "顶操作,成功", Toast.LENGTH_SHORT).show();
		}
		YyTvLogger.BackLog(getApplicationContext(), 1160, 1010);
	}
	
	/**
	 * 踩一下
	 */
	private void doBad() {
		if(hasDoBad){
			Toast.makeText(this, "已经踩过!", Toast.LENGTH_SHORT).show();
		}else{
			// Same deferred pattern as doGood, using the dislike DAO call and the hasDoBad flag.
			new Handler().postDelayed(new Runnable(){  
			    public void run() { 
			    	new ProgBaseInfoDao().doBad(progBaseInfo);
			    	if(progBaseInfo!=null) updateUI(progBaseInfo);	     		    	
			    	hasDoBad = true;
			    }   
			}, 100L);
			Toast.makeText(this, "踩操作,成功", Toast.LENGTH_SHORT).show();
		}
		YyTvLogger.BackLog(getApplicationContext(), 1150, 1010);
	}
	
	/**
	 * 关注（观看）节目
	 */
	private void doSignProg() {
		// Looks up the channel node through the ProgNaviActivity instance and the program's
		// channel id, then asks YyTvActivityManager to switch to that channel.
		ChannelNodeInfo channelNodeInfo = ChannelManager.getInstance().getChannelNodeInfo(ProgNaviActivity.getInstance(),userProgramInfo.getChannel_id());
		YyTvActivityManager.getInstance().SwitchChannelFromWeibo(ProgNaviActivity.getInstance(), channelNodeInfo);
		
		if(progBaseInfo!=null){
			// The watching count is bumped only in the local copy; for example 5 becomes 6 in
			// watchCount. Nothing is saved here.
			progBaseInfo.setNum_watching(progBaseInfo.getNum_watching()+1);
			updateUI(progBaseInfo);
		}
		YyTvLogger.BackLog(getApplicationContext(), 1170, 1010);
	}
	
	/**
	 * 预约节目
	 */
	private void doBookProg() {
		// Asks the manager again instead of relying on hasBooked, so an existing booking only
		// shows the re-book toast and makes no DAO call.
		boolean isExist = YyTvBookProgManager.getInstance().hasUserProgramInfo(userProgramInfo);
		if(!isExist){
			new Handler().postDelayed(new Runnable(){  
			    public void run() { 			    	
			    	// The id returned by the DAO is stored on the program before it is added to
			    	// the manager, so later hasUserProgramInfo checks find the booked entry.
			    	userProgramInfo.setUserBookId(new UserBookProgramDao().doBookProgram(userProgramInfo));
			    	YyTvBookProgManager.getInstance().addUserProgramInfo(userProgramInfo);
			    	
					// 节目详情可能尚未加载
					if(progBaseInfo!=null){
						// Adds one to the local booking count; the label is refreshed only through
						// updateUI below.
						progBaseInfo.setNum_booking(progBaseInfo.getNum_booking()+1);
					}
		    		hasBooked = true;
		    		if(progBaseInfo!=null){
		    			updateUI(progBaseInfo);
		    		}
			    }   
			}, 100L);
			Toast.makeText(this, "预约成功！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "再次预约成功！", Toast.LENGTH_LONG).show();
		}
		YyTvLogger.BackLog(getApplicationContext(), 1180, 1010);
	}
	
	/**
	 * Cancels a booking only if the manager holds this program; otherwise it just logs the event.
	 */
	private void doUnBookProg() {
		boolean isExist = YyTvBookProgManager.getInstance().hasUserProgramInfo(userProgramInfo);
		if(isExist){
			new Handler().postDelayed(new Runnable(){  
			    public void run() { 			    	
			    	new UserBookProgramDao().doCompleteBookProgram(userProgramInfo);
			    	YyTvBookProgManager.getInstance().completeUserProgramInfo(userProgramInfo);
					// 节目详情可能尚未加载
					if(progBaseInfo!=null){
						int books = progBaseInfo.getNum_booking();
						// The count has a floor of zero: 3 becomes 2, while 0 stays 0.
						if(books > 0 ){
							books--;
							progBaseInfo.setNum_booking(books);
						}
					}
		    		hasBooked = false;
		    		if(progBaseInfo!=null){
		    			updateUI(progBaseInfo);
		    		}
			    }   
			}, 100L);
			Toast.makeText(this, "取消预约成功！", Toast.LENGTH_LONG).show();
		}
		YyTvLogger.BackLog(getApplicationContext(), 1180, 1010);
	}
	
	/**
	 * 预约用户列表
	 */
	private void showBook() {
		// Opens the user list for this program with list code 3; showWatch passes 1 for the same
		// screen.
		YyTvActivityManager.getInstance().viewUserListActivity(ProgDetailActivity.this, userProgramInfo,3);
	}

	/**
	 * 看过用户列表
	 */
	private void showWatch() {
		YyTvActivityManager.getInstance().viewUserListActivity(ProgDetailActivity.this, userProgramInfo,1);
	}
	
	/**
	 * 发表评论
	 */
	private void showComment() {		
		// Posting a comment goes through Sina.updateWeibo, which is given this activity and the
		// program.
		Sina.getInstance().updateWeibo(ProgDetailActivity.this, userProgramInfo);
	}
	
	/**
	 * 更新评论列表
	 */
	private void refresh(){
		//刷新评论
		new AsyncDataLoader(new ProgDetailAsyRemoteImpl(ProgDetailActivity.this, userProgramInfo)).execute();
		// Each refresh starts a new loader; comments it returns are appended through
		// updateUIComments.
		YyTvLogger.BackLog(getApplicationContext(), 1210, 1010);
	}
	
	/**
	 * Entry point for loaded or locally changed details. It redraws the counts and button label
	 * from the argument, then stores it as progBaseInfo so the later actions can change it.
	 */
	public void updateUI(ProgBaseInfo progBaseInfo) {
		bookCount.setText(String.valueOf(progBaseInfo.getNum_booking()));
		watchCount.setText(String.valueOf(progBaseInfo.getNum_watching()));
		if(hasBooked){
			book_button.setText("取消预约");
		}else{
			book_button.setText("预约");
		}
		
		this.progBaseInfo = progBaseInfo;
		// The type is overwritten with the intent program's type, so the image category below
		// follows userProgramInfo rather than the loaded value.
		progBaseInfo.setType(userProgramInfo.getProgram_type());
		
		good_txt.setText(String.valueOf(progBaseInfo.getLike()));
		bad_txt.setText(String.valueOf(progBaseInfo.getDislike()));	
		programcontent.setText(progBaseInfo.getDescription());
		
		good_txt.invalidate();
		bad_txt.invalidate();
		programcontent.invalidate();
		
		if(programcontent.getText().equals("null") || programcontent.getText().length() <= 0)
		{
			programcontent.setText("无内容");
		}
		String imagePath = progBaseInfo.getProfile_image_path();
		if(imagePath!=null && imagePath.length()>0)
		{
			String progType = "tvpina/SERIE";
			imageIcon.setVisibility(View.VISIBLE);
			if(progBaseInfo.getType()==2)
			{
				progType = "tvpina/SERIE";
			}
			else if(progBaseInfo.getType()==1)
			{
				progType = "tvpina/MOVIE";
			}
			else if(progBaseInfo.getType()==3)
			{
				progType = "tvpina/COLIMN";
			}
			AsyncImageLoader.getInstance().loadTV(progBaseInfo.getId(), imagePath, imageIcon, progType);
		}
		else
		{
			imageIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 异步刷新评论
	 */
	public void updateUIComments(ArrayList<ProgComment> data) {
		// Appends to what the adapter already holds, then redraws the visible rows.
		adapter.addItems(data);
		commentList.invalidateViews();
	}
	
	/**
	 * 验证评论列表
	 */
	public void validateList() {
		// Only redraws the visible rows, leaving the adapter's data unchanged.
		commentList.invalidateViews();
	} 
}
