/*
 * Shows every channel stored in the local channel database and lets the user give each one a new
 * three-digit local number through a popup keypad. onCreate builds the list and starts a worker
 * thread that reads the database into listData. It then posts REFRESH_LIST_MSG so the handler, on
 * the main thread, copies the rows into the adapter and closes the progress dialog. Tapping a
 * row's number button opens the keypad; OK writes the digits to the database and posts
 * MOD_CHNUM_MSG, which makes the handler reread that one channel and replace its row. The back
 * button or back key finishes with RESULT_OK.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YaoyaoProgressDialog;
import com.star.yytv.model.db.ControllerChannelInfo;
import com.star.yytv.model.db.ControllerChannelInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelActivity extends Activity{
	/**
	 * Message codes that the handler switches on; the worker thread and the keypad popup each send
	 * one of them.
	 */
	private final int REFRESH_LIST_MSG	= 1210;
	private final int MOD_CHNUM_MSG	= 1212;
	/**
	 * Set by initData and shown in the list title once the list is refreshed.
	 */
	private int chNum = 0;			//频道数量。
	private ProgressBar progressBar;
	private TextView chTitle;
	private ListView rList;
	private Button back;
	private ChannelInfoAdapter mAdapter;
	private YaoyaoProgressDialog progress = null;
	/**
	 * Filled by initData on the worker thread; each row maps the keys chname, chname_s, chid,
	 * churl, hid, mid and lid to the values read from the database.
	 */
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		setContentView(R.layout.ctrl_subtitlelist_view);
		
		progressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
		progressBar.setVisibility(View.GONE);
		
		back = (Button) findViewById(R.id.ctrl_back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				quitActivity();
			}
		});
		
		chTitle = (TextView) findViewById(R.id.ctrl_subtitle);
		chTitle.setText("全部频道");

		rList = (ListView) findViewById(R.id.ctrl_mainlist);
		
		mAdapter = new ChannelInfoAdapter(this);
		rList.setAdapter(mAdapter);
		rList.setClickable(true);
		// A zero cache colour hint and a fully transparent divider let the layout background show
		// behind the rows, including while the list scrolls.
		rList.setCacheColorHint(0);
		rList.setDivider(new ColorDrawable(0x00000000));
		
		// The dialog stays up until the handler processes REFRESH_LIST_MSG.
		progress = ControllerUtil.startProgress(this);
		new listInitThread().start();
	
		LinearLayout layout = (LinearLayout) findViewById(R.id.ctrl_mainLayout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new LinearLayout.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only key-down events act; returning false leaves the event free for other
				// handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						Log.d("ChannelActivity", "cancel key enter.");
						quitActivity();
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Runs the database read away from the main thread, then hands off to the handler because
	 * views may only be touched on the main thread.
	 */
	class listInitThread extends Thread {
		public void run() {
			initData();
			Message msg = new Message();
			msg.what = REFRESH_LIST_MSG;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Closes the helper before building the rows, then rebuilds listData from scratch; with an
	 * empty table chNum is 0 and the list stays empty.
	 */
	private void initData(){
		ControllerChannelInfoHelper channelInfo = ControllerChannelInfoHelper.getInstance(this);
		channelInfo.open();
		ArrayList<ControllerChannelInfo> chList;
		chList = channelInfo.getAllChannelInfo();		//获取所有频道
		channelInfo.close();
		chNum = chList.size();
		listData.clear();
		for (int i = 0; i < chNum; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("chname", chList.get(i).getName());
			map.put("chname_s", chList.get(i).getName_s());
			map.put("chid", chList.get(i).getId());
			map.put("churl", chList.get(i).getUrl());
			map.put("hid", chList.get(i).getChhid());
			map.put("mid", chList.get(i).getChdid());
			map.put("lid", chList.get(i).getChlid());
			listData.add(map);
		}
	}
	
	/**
	 * Always reports RESULT_OK with an empty intent, whichever way the screen is closed.
	 */
	private void quitActivity() {

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST_MSG:
				// 刷新频道列表
				chTitle.setText("全部"+chNum+"个频道");
				mAdapter.setData(listData);
				mAdapter.notifyDataSetChanged();
				ControllerUtil.stopProgress(progress);
				break;
			case MOD_CHNUM_MSG:		//修改频道本地号码。
				// msg.obj is "position;channelId"; for "4;17" the index is 1, s0 is "4" and s1 is
				// "17", giving pos 4 and chid 17.
				String str = (String) msg.obj;
				int index = str.indexOf(";");
				String s0 = str.substring(0, index);
				String s1 = str.substring(index+1);
				int pos = Integer.valueOf(s0);
				long chid = Long.valueOf(s1);
				
				// Rereads the channel so the row shows what the database now holds after the
				// update.
				ControllerChannelInfoHelper channelDb = ControllerChannelInfoHelper.getInstance(ChannelActivity.this);
				channelDb.open();
				ControllerChannelInfo info = channelDb.getChannelInfo(chid);
				channelDb.close();
				
				HashMap<String, Object> nitem = new HashMap<String, Object>();
				nitem.put("chid", info.getId());
				nitem.put("chname", info.getName());
				nitem.put("chname_s", info.getName_s());
				nitem.put("churl", info.getUrl());
				nitem.put("hid", info.getChhid());
				nitem.put("mid", info.getChdid());
				nitem.put("lid", info.getChlid());
				
				// Only the edited row is replaced in the adapter; the other rows are left as they
				// are.
				mAdapter.setItem(pos, nitem);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Keeps its own copy of the rows, filled by setData, so clearing listData later does not empty
	 * the shown list.
	 */
	private class ChannelInfoAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		private LayoutInflater mInflater;
		/**
		 * Shared across getView calls and only meaningful inside the call that sets it.
		 */
		private ViewHolder holder = null;
		private Context context;
		
		public ChannelInfoAdapter(Context cnt){
			context = cnt;
			mInflater = LayoutInflater.from(context);
		}

		public void setData(ArrayList<HashMap<String, Object>> list) {
			mData.clear();
			mData.addAll(list);
		}
		
		public void setItem(int position,HashMap<String, Object> item){
			mData.set(position, item);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return mData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int positionTemp = position;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ctrl_channel_list,
						null);
				holder = new ViewHolder();
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.ctrl_channel_chimg);
				holder.info1 = (TextView) convertView
						.findViewById(R.id.ctrl_channel_name);
				holder.chid = (Button) convertView
						.findViewById(R.id.ctrl_channel_chid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The button text joins the three Long digits, so hid 1, mid 0 and lid 5 show as
			// "105".
			holder.info1.setText((String) mData.get(positionTemp).get(
					"chname"));
			holder.img1.setImageBitmap(ControllerUtil.openChannelIcon((String) mData.get(
					positionTemp).get("churl")));
			holder.chid.setText(String.valueOf((Long)mData.get(positionTemp).get("hid"))+
					String.valueOf((Long)mData.get(positionTemp).get("mid"))+
					String.valueOf((Long)mData.get(positionTemp).get("lid")));
			// A new listener on every bind, so a recycled row's button always edits the row now
			// shown at that position.
			holder.chid.setOnClickListener(new chBtnLsn(positionTemp));
			return convertView;
		}
		
		/**
		 * Holds the state of one keypad session for the row at mposition; the popup and the number
		 * field are created on each click.
		 */
		class chBtnLsn implements View.OnClickListener{
			private PopupWindow popWindow;
			private long cid;
			private View popView;
			private TextView chnumber;
			private String oldChNumber;
			private int mposition;
			
			chBtnLsn(int pos){
				mposition = pos;
			}
			
			/**
			 * Keeps at most three digits: below three characters the digit is appended, otherwise
			 * the first character is dropped, so "105" followed by 7 becomes "057".
			 */
			private void addVal(int v){
				String str = chnumber.getText().toString();
				if(str.length()<3){
					str += String.valueOf(v);
					chnumber.setText(str);
				}else{
					String s2 = str.substring(1);
					s2 += String.valueOf(v);
					chnumber.setText(s2);
				}
			}
			
			@Override
			public void onClick(View v) {
				// The row is read from the adapter at click time, so it reflects any earlier
				// MOD_CHNUM_MSG replacement.
				cid = (Long)mAdapter.getItem(mposition).get("chid");
				String cname = (String)mAdapter.getItem(mposition).get("chname");
				String hid = String.valueOf((Long)mAdapter.getItem(mposition).get("hid"));
				String mid = String.valueOf((Long)mAdapter.getItem(mposition).get("mid"));
				String lid = String.valueOf((Long)mAdapter.getItem(mposition).get("lid"));

				LayoutInflater layoutInflater = LayoutInflater.from(ChannelActivity.this);
				popView = layoutInflater.inflate(
						R.layout.ctrl_channel_popwin, null);
				TextView poptitle = (TextView) popView.findViewById(R.id.ctrl_channel_poptitle);
				poptitle.setText(cname);
				Button num1 = (Button) popView.findViewById(R.id.ctrl_channel_num1);
				Button num2 = (Button) popView.findViewById(R.id.ctrl_channel_num2);
				Button num3 = (Button) popView.findViewById(R.id.ctrl_channel_num3);
				Button num4 = (Button) popView.findViewById(R.id.ctrl_channel_num4);
				Button num5 = (Button) popView.findViewById(R.id.ctrl_channel_num5);
				Button num6 = (Button) popView.findViewById(R.id.ctrl_channel_num6);
				Button num7 = (Button) popView.findViewById(R.id.ctrl_channel_num7);
				Button num8 = (Button) popView.findViewById(R.id.ctrl_channel_num8);
				Button num9 = (Button) popView.findViewById(R.id.ctrl_channel_num9);
				Button num0 = (Button) popView.findViewById(R.id.ctrl_channel_num0);
				Button popok = (Button) popView.findViewById(R.id.ctrl_channel_ok);
				Button popdel = (Button) popView.findViewById(R.id.ctrl_channel_del);
				Button popexit = (Button) popView.findViewById(R.id.ctrl_channel_exit);
				chnumber = (TextView) popView.findViewById(R.id.ctrl_channel_number);
				// Starting from the current number lets OK detect an unchanged value and just
				// close.
				oldChNumber = hid+mid+lid;
				chnumber.setText(oldChNumber);
				
				num1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(1);
					}
				});
				
				num2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(2);
					}
				});
				
				num3.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(3);
					}
				});
				
				num4.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(4);
					}
				});
				
				num5.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(5);
					}
				});
				
				num6.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(6);
					}
				});
				
				num7.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(7);
					}
				});
				
				num8.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(8);
					}
				});
				
				num9.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(9);
					}
				});
				
				num0.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						addVal(0);
					}
				});
				
				popok.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
							String str = chnumber.getText().toString();
							// An unchanged number only dismisses the popup, with no database
							// write.
							if(!str.equalsIgnoreCase(oldChNumber)){
								int len = str.length();
								// After deletions the text can be shorter than three characters,
								// e.g. "10"; the popup then stays open with a hint.
								if(len!=3){
									Toast.makeText(ChannelActivity.this, "频道号需要输入三位数字。", Toast.LENGTH_LONG).show();
									return;
								}else{
									// Each character becomes one digit field, so "257" gives hid
									// 2, did 5 and lid 7; the keypad only inserts digits, so
									// parsing succeeds.
									long hid = Long.valueOf(str.substring(0, 1));
									long did = Long.valueOf(str.substring(1, 2));
									long lid = Long.valueOf(str.substring(2, 3));
									ControllerChannelInfoHelper channelInfo = ControllerChannelInfoHelper.getInstance(ChannelActivity.this);
									channelInfo.open();
									boolean bs = channelInfo.updateChannelInfoUrl(cid, hid, did,lid);
									if(bs){
										// The shared update flag is raised only when the database
										// reports success.
										ControllerUtil.setChannelInfoUpdateStatus(true);
									}
									channelInfo.close();
									
									// The message is sent even if the update failed; the handler
									// then rereads whatever the database holds.
									Message msg = new Message();
									msg.what = MOD_CHNUM_MSG;
									msg.obj = String.valueOf(mposition)+";"+String.valueOf(cid);
									handler.sendMessage(msg);
									popWindow.dismiss();
								}
							}else{
								popWindow.dismiss();
							}
					}
				});
				
				popdel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						// Removes the last character; with one character or none the field becomes
						// empty.
						String str = chnumber.getText().toString();
						int len = str.length();
						if(len>1){
							str = str.substring(0, len-1);
						}else{
							str = "";
						}
						chnumber.setText(str);
					}
				});
				
				popexit.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
							popWindow.dismiss();
					}
				});
				
				// A full-screen focusable popup receives key events while it is shown.
				popWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				popWindow.setFocusable(true);
				popWindow.setOutsideTouchable(true);
				// 这个是为了点击 Poppupwindow 之外区域 使poppupwindow 消失
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				// Anchored to the window of the clicked number button, at the bottom.
				popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	/**
	 * Cached in each row's tag so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public ImageView img1 = null;
		public TextView info1 = null;
		public Button chid = null;
	}
}
