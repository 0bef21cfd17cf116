/*
 * Shows a settings menu as a list. onCreate opens a progress dialog and starts listInitThread,
 * which fills the shared ControlListAdapter from BluetoothSettingData and then posts
 * REFRESH_LIST_MSG so the handler redraws the list and closes the dialog. A row click is
 * dispatched by comparing the row's "leftinfo" text with the label constants, and opens the
 * matching screen, some of them for a result. When a child screen returns RESULT_OK,
 * onActivityResult rebuilds the operator or model row from the stored setting.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YaoyaoProgressDialog;
import com.star.yytv.controller.bt.BlindPairActivity;

import java.util.HashMap;

public class SettingActivity extends Activity {

	/**
	 * Message code posted by listInitThread once the rows are loaded; the handler ignores every
	 * other value.
	 */
	private final int REFRESH_LIST_MSG = 1000;

	/**
	 * Adapter positions of the rows. onActivityResult replaces a row in place at these indexes, so
	 * they have to follow the order in which getListData adds rows.
	 */
	private final int TITL_LISTVIEW_POS = 0;
	private final int OPER_LISTVIEW_POS = 1;
	private final int CHAN_LISTVIEW_POS = 2;
	private final int REMO_LISTVIEW_POS = 3;
	private final int YYJL_LISTVIEW_POS = 4;
	private final int ADVA_LISTVIEW_POS = 5;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int OPER_REQUEST = 1;
	private final int CHAN_REQUEST = 2;
	private final int REMO_REQUEST = 3;
	private final int YYJL_REQUEST = 4;
	private final int ADVA_REQUEST = 5;
	
	/**
	 * Row labels double as keys: the click listener tells rows apart by this text, so two labels
	 * with equal text reach the same branch.
	 */
	private final String TITL_LEFTINFO  = "摇摇精灵设置";
	private final String OPER_LEFTINFO  = "电视运营商";
	private final String CHAN_LEFTINFO  = "频道设置";
	private final String REMO_LEFTINFO  = "机顶盒型号设置";
	private final String YYJL_LEFTINFO  = "摇摇精灵设置";
	private final String ADVA_LEFTINFO  = "高级设置";
	
	/**
	 * Middle text shown when a stored value is an empty string.
	 */
	private final String INIT_MIDLINFO  = "尚未设置";
	
	private Button back;	
	private ProgressBar progressBar;
	private ControlListAdapter mAdapter;	
	private YaoyaoProgressDialog progress = null;
	private ListView categoryList = null;
	
	/**
	 * Read by the list thread and again in onActivityResult to fill the middle text of rows.
	 */
	private BluetoothSettingData  setting = null;
	
	/**
	 * Bound to the looper of the thread that constructs the activity; it redraws the list and
	 * closes the dialog opened in onCreate once loading ends.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case REFRESH_LIST_MSG:
					mAdapter.notifyDataSetChanged();
					ControllerUtil.stopProgress(progress);
					break;
				default:
					break;
			}
		}
	};
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// Window features must be requested before setContentView, which is why this step comes
    	// first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
    	        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

    	setContentView(R.layout.ctrl_titlelist_view);
    	progressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
    	progressBar.setVisibility(View.GONE);		
		
        back = (Button) findViewById(R.id.ctrl_back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        categoryList = (ListView)findViewById(R.id.ctrl_mainlist);
        categoryList.setClickable(true);
        categoryList.setItemsCanFocus(true);
        categoryList.setCacheColorHint(0);     
        categoryList.setDivider(new ColorDrawable(0));
        
        mAdapter = new ControlListAdapter(this);
        categoryList.setAdapter(mAdapter);        
        setting = new BluetoothSettingData(this); 
        
        // The dialog stays up until the handler receives REFRESH_LIST_MSG.
        progress = ControllerUtil.startProgress(SettingActivity.this);
        new listInitThread().start();
        AdapterView.OnItemClickListener lsnItemClick = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				mAdapter.setSelectedItemIndex(arg2);
				HashMap<String, Object> element = mAdapter.getItem(arg2);
				String leftinfo = (String) element.get("leftinfo");
				// The literal 1 used here equals OPER_REQUEST, so onActivityResult refreshes the
				// operator row when this screen returns RESULT_OK.
				if(leftinfo.equalsIgnoreCase(OPER_LEFTINFO)){
					Intent it = new Intent(SettingActivity.this, PrefOperActivity.class);
					startActivityForResult(it, 1);
				}
				
				// CHAN_REQUEST has no case in onActivityResult, so on return only
				// notifyDataSetChanged runs for this screen.
				if(leftinfo.equalsIgnoreCase(CHAN_LEFTINFO)){
					Intent it = new Intent(SettingActivity.this, ChannelActivity.class);
					startActivityForResult(it, CHAN_REQUEST);
				}
				
				// YYJL_LEFTINFO holds the same text as TITL_LEFTINFO, so the row added under that
				// label also lands here. The pair status is read from a fresh BluetoothSettingData
				// on each click. The pairing screen opens unless both the BT and the RC pair
				// status are true; in that case only a toast is shown.
				if(leftinfo.equalsIgnoreCase(TITL_LEFTINFO)){					
					BluetoothSettingData setting = new BluetoothSettingData(SettingActivity.this);
					if(setting.getPairBTStatus()){
						if(setting.getPairRCStatus()){
							Toast.makeText(SettingActivity.this, "摇摇精灵设置已经完成。", Toast.LENGTH_LONG).show();
						}
						else{
							Intent it = new Intent(SettingActivity.this, BlindPairActivity.class);
							it.putExtra("room", "客厅");
							it.putExtra("type", 1);
							startActivity(it);	
						}
					}
					else{
						Intent it = new Intent(SettingActivity.this, BlindPairActivity.class);
						it.putExtra("room", "客厅");
						it.putExtra("type", 1);
						startActivity(it);	
					}
				}
				
				// Started without a result, so returning from advanced settings refreshes no row.
				if(leftinfo.equalsIgnoreCase(ADVA_LEFTINFO)){
					Intent it = new Intent(SettingActivity.this, AdvancedSettingActivity.class);
					startActivity(it);
				}
			}        
        };
        categoryList.setOnItemClickListener(lsnItemClick);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.ctrl_mainLayout);
	    layout.setFocusable(true);  
	    layout.setFocusableInTouchMode(true);
	    layout.setOnKeyListener(new View.OnKeyListener() { 
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	        	// Only the key-down of back finishes the activity; returning false lets the event
	        	// keep propagating.
	        	if(event.getAction() == KeyEvent.ACTION_DOWN){
	        		if(keyCode == KeyEvent.KEYCODE_BACK){
	        			Log.d("SettingActivity", "cancel key enter.");
	        			finish();
	        		}
	        	}
	            return false;
	        } 
	    });
    }    
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){  
    	// A canceled child screen leaves the list as it was.
    	if(resultCode == RESULT_OK){
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		
        	String midinfo = "";
        	
    		// Example: PrefOperActivity returns with OPER_REQUEST while the stored operator is
    		// empty, so INIT_MIDLINFO is written into row 1. Any other code leaves the map unused.
    		switch(requestCode){
    			case OPER_REQUEST:
    				midinfo = setting.getTvOperator();
    				if(midinfo.length() == 0) midinfo = INIT_MIDLINFO;
    				map.put("leftinfo", OPER_LEFTINFO);
    				map.put("midinfo", midinfo);
    				map.put("type", 3);
    				mAdapter.setItem(OPER_LISTVIEW_POS, map);				
    				break;
    				
	    		case REMO_REQUEST:
	    			midinfo = setting.getModel();
    				if(midinfo.length() == 0) midinfo = INIT_MIDLINFO;
    				map.put("leftinfo", REMO_LEFTINFO);
    				map.put("midinfo", midinfo);
    				map.put("type", 3);
    				mAdapter.setItem(REMO_LISTVIEW_POS, map);
	    			break;
    		}
    		mAdapter.notifyDataSetChanged();
    	}
    }    
   
	/**
	 * Loads the rows off the main thread. The message is sent only after getListData returns, so
	 * the redraw sees every row.
	 */
	class listInitThread extends Thread{
		@Override
		public void run() {
			getListData();
			Message m = handler.obtainMessage();
			m.what = REFRESH_LIST_MSG;
			handler.sendMessage(m);
		}
	}
        
	/**
	 * Adds five rows in a fixed order: the title (type 0), the operator with its middle text (type
	 * 3), then the channel, YYJL and advanced rows (type 1). Each row is a new map holding
	 * "leftinfo", "type" and, where needed, "midinfo".
	 */
	private void getListData(){
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	
    	map.put("leftinfo", TITL_LEFTINFO);
    	map.put("type", 0);
    	mAdapter.addItem(map);

    	String midinfo = setting.getTvOperator();
		if(midinfo.length() == 0) midinfo = INIT_MIDLINFO;
    	map = new HashMap<String, Object>();
    	map.put("leftinfo", OPER_LEFTINFO);
    	map.put("midinfo", midinfo);
    	map.put("type", 3);
    	mAdapter.addItem(map);
    	
    	map = new HashMap<String, Object>();
    	map.put("leftinfo", CHAN_LEFTINFO);
    	map.put("type", 1);
    	mAdapter.addItem(map);
    	
    	map = new HashMap<String, Object>();
    	map.put("leftinfo", YYJL_LEFTINFO);
    	map.put("type", 1);
    	mAdapter.addItem(map);
    	
    	map = new HashMap<String, Object>();
    	map.put("leftinfo", ADVA_LEFTINFO);
    	map.put("type", 1);
    	mAdapter.addItem(map);
    	
	}		
}
