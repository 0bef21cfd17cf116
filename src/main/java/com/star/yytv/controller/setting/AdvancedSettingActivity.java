/*
 * Builds a full-screen advanced settings page with three tappable rows: edit the Bluetooth device
 * name and password, reset saved pairing, and set the channel-switch delay. onCreate fills the
 * adapter and wires the click, back button and key handlers. Row clicks are routed by list
 * position. Two rows open a full-screen PopupWindow whose OK button writes through the shared
 * BluetoothSettingData instance. The reset row disconnects the current room's box, clears the room
 * database and reloads the now-empty room list. The timer row also stores the delay in the room
 * database and sends it to a ready box.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.model.db.BluetoothCodeSetHelper;
import com.star.yytv.model.db.BluetoothProtocolHelper;
import com.star.yytv.model.db.RoomConfigurationData;

import java.util.ArrayList;
import java.util.HashMap;

// 功能描述：高级配置页
public class AdvancedSettingActivity extends Activity {

	// 高级配置列表
	private final int YY_DEVICE_POS = 0;
	private final int RESET_YY_STATUS_POS = 1;
	private final int SWITCH_CHANNEL_TIMER_POS = 2;

	// 标题栏位
	private Button back;
	private ProgressBar titleProgressBar;

	private ListView aList;
	private AdvanceInfoAdapter mAdapter;

	// 配置数据
	private BluetoothSettingData setting = null;
	private BluetoothCodeSetHelper codesetData = null;
	private BluetoothProtocolHelper protocolData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); // 布局占满屏幕
		setContentView(R.layout.ctrl_titlelist_view);

		titleProgressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
		titleProgressBar.setVisibility(View.GONE);

		back = (Button) findViewById(R.id.ctrl_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvancedSettingActivity.this.finish();
			}
		});

		// list table init
		aList = (ListView) findViewById(R.id.ctrl_mainlist);
		aList.setClickable(true);
		aList.setItemsCanFocus(true);
		// A transparent cache hint and divider let rows draw over the layout background with no
		// separator lines.
		aList.setCacheColorHint(0x00000000);
		aList.setDivider(new ColorDrawable(0x00000000));
		mAdapter = new AdvanceInfoAdapter(this);
		aList.setAdapter(mAdapter);

		// Each row is a map with the keys "title" and "content", the only keys getView reads.
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("title", "设置摇摇精灵设备信息");
		item.put("content", "点击后可以手工设置摇摇精灵的设备名称和密码，用于与手机的蓝牙配对。通常该选项无需手工设置。");
		mAdapter.addItem(item);

		HashMap<String, String> itemReset = new HashMap<String, String>();
		itemReset.put("title", "重置摇摇精灵配对状态");
		itemReset.put("content", "点击后会清空已经保存的摇摇精灵与电视遥控器的配对信息，清空后可以重新进行配对。");
		mAdapter.addItem(itemReset);

		HashMap<String, String> itemTimer = new HashMap<String, String>();
		itemTimer.put("title", "设置换台命令时间间隔");
		itemTimer.put("content", "点击后可以设置换台命令的时间间隔，数值在0～10之间，默认为0。摇摇精灵换台不正常时可以先调整该参数重新尝试。");
		mAdapter.addItem(itemTimer);

		mAdapter.notifyDataSetChanged();
		setting = new BluetoothSettingData(this);

		OnItemClickListener lsnItemClick = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only stores the index in the adapter; the switch below decides the action.
				mAdapter.setSelectedItemIndex(position);
				
				switch(position) {
				case YY_DEVICE_POS:
					setDeviceInfo(view);
					break;
				case RESET_YY_STATUS_POS:
			    	// 重置设备状态信息(清空已保存的配对信息)
			    	RoomConfiguration currentRoom = RoomConfiguration.getCurrentRoom();
		    		if(currentRoom != null && currentRoom.isBoxReady())
		    			currentRoom.getBox().disconnectNrcBox();
			    	RoomConfigurationData db = new RoomConfigurationData(getApplicationContext());
			    	db.clearSavedRooms();
			    	RoomConfiguration.setCurrentRoom(null);
			    	RoomConfiguration.loadSavedRooms(getApplicationContext());
			    	Toast tst = Toast.makeText(AdvancedSettingActivity.this, "配对状态已经重置。", Toast.LENGTH_LONG);
			    	tst.show();
					break;
				case SWITCH_CHANNEL_TIMER_POS:
					setTimerInfo(view);
					break;
				}
			}
			
		};
		aList.setOnItemClickListener(lsnItemClick);

		// The root layout is made focusable so its key listener receives events. Back finishes the
		// page on key down. Returning false leaves every key unconsumed, so default handling still
		// runs.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ctrl_mainLayout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						Log.d("AdvanceSettingActivity", "cancel key enter.");
						AdvancedSettingActivity.this.finish();
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
	}
	
	//
	// 设置设备信息
	//
	private void setDeviceInfo(View v) {
		// Prefills the fields with the stored name and password, or their defaults when none were
		// saved. OK saves both texts exactly as typed, empty strings included. Cancel closes
		// without writing.
		View popView = LayoutInflater.from(this).inflate(
				R.layout.ctrl_advance_popwin, null);
		final PopupWindow popWindow = new PopupWindow(popView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		final EditText txt1 = (EditText) popView.findViewById(R.id.ctrl_advance_poptxt1);
		final EditText txt2 = (EditText) popView.findViewById(R.id.ctrl_advance_poptxt2);
		String name = setting.getBTDeviceName();
		String pwd = setting.getBTDevicePasswd();
		txt1.setText(name);
		txt2.setText(pwd);
		
		final Button popok = (Button) popView.findViewById(R.id.ctrl_advance_popok);
		popok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setting.setBTDeviceName(txt1.getText().toString());
				setting.setBTDevicePasswd(txt2.getText().toString());
				popWindow.dismiss();
			}

		});

		final Button popcancel = (Button) popView.findViewById(R.id.ctrl_advance_popcancel);
		popcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}

		});

		// A focusable popup lets its EditTexts take keyboard input. With outside touches off, a
		// tap outside does not close it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	//
	// 设置换台定时器值
	//
	private void setTimerInfo(View v) {
		// Same popup pattern as setDeviceInfo, but the value comes from a SeekBar and is echoed in
		// a label.
		View popView = LayoutInflater.from(this).inflate(R.layout.ctrl_advance_timerpopwin, null);
		final PopupWindow popWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		final TextView txt1 = (TextView) popView.findViewById(R.id.ctrl_advance_timer);
		// Captured so OK can skip every write when the user leaves the value unchanged.
		final int initValue = setting.getBTSwitchChannelDelay();
		final SeekBar seekbar = (SeekBar) popView.findViewById(R.id.ctrl_seekbar);
		txt1.setText(String.valueOf(initValue));
		seekbar.setProgress(initValue);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The label mirrors the bar, and OK parses the label, so the number shown is the
				// one saved. For example, initValue 3 and bar moved to 5 gives label "5", OK
				// parses 5, and 5 != 3 triggers the writes.
				int v = seekbar.getProgress();
				txt1.setText(String.valueOf(v));
			}
		});
		
		final Button popok = (Button) popView.findViewById(R.id.ctrl_advance_popok);
		popok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = txt1.getText().toString();
				// If parsing fails, val stays 0. Since the label is only ever set from integers,
				// parsing normally succeeds.
				int val = 0;
				try {
					val = Integer.valueOf(s);
				} catch (Exception e) {}
				// Nothing is stored or sent unless the value changed. The new delay goes to the
				// preferences this page reads, the room database and, only if the box is ready, to
				// the box.
				if(initValue != val) {
					setting.setBTSwitchChannelDelay(val);
					RoomConfigurationData confDb = new RoomConfigurationData(getApplicationContext());
					confDb.setBoxComboDelay(val);
					RoomConfiguration conf = RoomConfiguration.getCurrentRoom();
					if(conf != null && conf.isBoxReady()) {
						conf.sendComboDelay(val);
					}
				}
				popWindow.dismiss();
			}
		});

		final Button popcancel = (Button) popView.findViewById(R.id.ctrl_advance_popcancel);
		popcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}

		});

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	// 高级配置适配器
	private class AdvanceInfoAdapter extends BaseAdapter {
		/**
		 * Rows are kept in insertion order, and getItemId returns the position, so position is
		 * both index and id.
		 */
		private ArrayList<HashMap<String, String>> mData = 
			new ArrayList<HashMap<String, String>>();
		private Context context;
		private LayoutInflater mInflater;
		private int selectItemIndex = -1;
		/**
		 * A single holder field is reused across getView calls; each call reassigns it before
		 * reading it.
		 */
		private ViewHolder holder = null;

		public AdvanceInfoAdapter(Context cnt) {
			this.context = cnt;
			mInflater = LayoutInflater.from(this.context);
		}

		public void addItem(final HashMap<String, String> item) {
			mData.add(item);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelectedItemIndex(int position) {
			selectItemIndex = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int positionTemp = position;
			// Inflates only when no recycled row is offered. The tag keeps the looked-up TextViews
			// so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ctrl_advance_list,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.ctrl_advance_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.ctrl_advance_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(mData.get(positionTemp).get("title"));
			holder.content.setText(mData.get(positionTemp).get("content"));

			return convertView;
		}
	}

	private class ViewHolder {
		public TextView title = null;
		public TextView content = null;
	}
}
