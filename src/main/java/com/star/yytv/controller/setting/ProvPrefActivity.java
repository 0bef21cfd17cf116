/*
 * Lets the user pick a province and then a prefecture within it, and stores both in settings. On
 * open, listInitProvThread loads provinces from the server; tapping one hides that list, shows the
 * prefecture list and loads it on listInitPrefThread for that province. Tapping a prefecture
 * writes prefecture and province through BluetoothSettingData and posts QUIT_MSG, so the activity
 * finishes with RESULT_OK. Each worker thread fills an adapter and posts a code to handler, which
 * refreshes the list and dismisses the progress dialog on the UI thread.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YaoyaoProgressDialog;

import java.util.HashMap;
import java.util.List;

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcObjPrefecture;
import yytv.nrclib.helperobj.NrcObjProvince;

public class ProvPrefActivity extends Activity
{
    /**
     * Codes for handler; they only need to differ from one another within this class.
     */
    private final int REFRESH_PROV_MSG = 10;
    private final int REFRESH_PREF_MSG = 11;
    private final int QUIT_MSG = 12;
    
    private ListView vList;
    private ListView fList;
    private String provName;
    /**
     * Set by the province click before listInitPrefThread starts; initPrefData queries prefectures
     * for it and the prefecture click stores it as the province.
     */
    private String clickedProvName = null;
    /**
     * Name from the tapped prefecture row, written to settings before quitting.
     */
    private String clickedPrefName = null;
    private Button  back;
    private ControlListAdapter provAdapter;
    private ControlListAdapter prefAdapter;
    private TextView sTitle;
    private YaoyaoProgressDialog progress = null;
    private BluetoothSettingData setting = null;
    
    private ProgressBar progressBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.ctrl_subtitletwolist_view);

        progressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
        progressBar.setVisibility(View.GONE);

        back = (Button) findViewById(R.id.ctrl_back);
        back.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View v)
            {
                quitActivity();
            }
        });

        sTitle = (TextView) findViewById(R.id.ctrl_subtitle);
        // Replaced with the chosen province's name once one is tapped.
        sTitle.setText("选择省或直辖市");
        
        vList = (ListView) findViewById(R.id.ctrl_mainlist);
        provAdapter = new ControlListAdapter(this);
        vList.setAdapter(provAdapter);
        vList.setClickable(true);
        vList.setCacheColorHint(Color.TRANSPARENT);
        vList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        
        fList = (ListView) findViewById(R.id.ctrl_otherlist);
        prefAdapter = new ControlListAdapter(this);
        fList.setAdapter(prefAdapter);
        fList.setClickable(true);
        fList.setCacheColorHint(Color.TRANSPARENT);
        fList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Hidden until a province is tapped; only one of the two lists is visible at a time.
        fList.setVisibility(View.GONE);
        
        setting = new BluetoothSettingData(this);
        // Dismissed by REFRESH_PROV_MSG once listInitProvThread has filled the list.
        progress = ControllerUtil.startProgress(this);
        new listInitProvThread().start();

    	AdapterView.OnItemClickListener lsnProvItemClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	provAdapter.setSelectedItemIndex(position);
            	provAdapter.notifyDataSetChanged();
            	
            	HashMap<String, Object> map = provAdapter.getItem(position);
                // Must be set before listInitPrefThread starts, since initPrefData reads it on
                // that thread.
                clickedProvName = (String) map.get("leftinfo");
                sTitle.setText("选择" + clickedProvName + "的地区");
                // Swaps the lists; Back on this screen then leaves the activity rather than
                // returning to the provinces.
                vList.setVisibility(View.GONE);
                fList.setVisibility(View.VISIBLE);
                
                progress = ControllerUtil.startProgress(ProvPrefActivity.this);
            	new listInitPrefThread().start();
            }
        };
        vList.setOnItemClickListener(lsnProvItemClick);
        
    	AdapterView.OnItemClickListener lsnPrefItemClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	prefAdapter.setSelectedItemIndex(position);
            	prefAdapter.notifyDataSetChanged();
            	
            	HashMap<String, Object> map = prefAdapter.getItem(position);
                clickedPrefName = (String) map.get("leftinfo");
            	
                // Settings are written here on the UI thread; QUIT_MSG goes through the handler so
                // the dialog is stopped before finish.
                progress = ControllerUtil.startProgress(ProvPrefActivity.this);
                setting.setPrefecture(clickedPrefName);
                setting.setProvince(clickedProvName);
                
                Message msg = handler.obtainMessage();
                msg.what = QUIT_MSG;
                handler.sendMessage(msg);
            }
        };
        fList.setOnItemClickListener(lsnPrefItemClick);
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.ctrl_mainLayout); 
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Log.d("ProvPrefActivity","cancel key enter.");
						quitActivity();
					}
				}
				return false;
			}
        });
    }
    
    /* refresh the province list. */
    private void initProvData() {
    	// The stored province is used only to preselect its row after the rebuild; clearing first
    	// keeps a rerun from duplicating rows.
    	provName = setting.getProvince();
    	provAdapter.clearItems();
    	
        NrcServerStub nss = NrcServerStub.getInstance();
    	List<NrcObjProvince> provinceList = nss.getProvinces();
    	
    	if (provinceList != null) {
	        int len = provinceList.size();
	        for (int i = 0; i < len; i++) {
	        	NrcObjProvince prov = provinceList.get(i);
	            HashMap<String, Object> provMap = new HashMap<String, Object>();          
	            provMap.put("leftinfo", prov.getName());
	            provMap.put("type", 1);
				provAdapter.addItem(provMap);
	    	}
	        
	    	if (provName != "") {
	    		provAdapter.setSelectedItemIndex(provName);
	    	} else {
	    		provAdapter.setSelectedItemIndex(-1);
	    	}
    	} else {
    		Log.d("ProvPrefActivity", "province list is null.");
    	}
    }
    
    /**
     * Rebuilds the prefecture list for clickedProvName and preselects the stored prefecture by
     * name, or clears the highlight with -1.
     */
    private void initPrefData() {
    	prefAdapter.clearItems();
    	
    	String prefecture = setting.getPrefecture();
    	
        NrcServerStub nss = NrcServerStub.getInstance();
    	List<NrcObjPrefecture> prefectureList = nss.getPrefectures(clickedProvName);
    	
    	if (prefectureList != null) {
    		int len = prefectureList.size();
    		for (int i = 0; i < len; i++) {
    			NrcObjPrefecture pref = prefectureList.get(i);
	            HashMap<String, Object> prefMap = new HashMap<String, Object>();    			
	            prefMap.put("leftinfo", pref.getName());
	            prefMap.put("type", 2);
        		prefAdapter.addItem(prefMap);
    		}
    		
	    	if (prefecture != "") {
	    		prefAdapter.setSelectedItemIndex(prefecture);
	    	} else {
	    		prefAdapter.setSelectedItemIndex(-1);
	    	}
    	} else {
    		Log.e("ProvPrefActivity", "prefecture list is null.");
    	}
    }
    
    /**
     * Always RESULT_OK, including on Back, so PrefOperActivity reloads its lists in every case.
     */
    private void quitActivity() {
    	Intent intent = new Intent();
    	setResult(RESULT_OK, intent);
        finish();	
    }
    
    /**
     * Built with the activity on the main thread, so adapter refreshes and dialog calls run on the
     * UI thread.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_PROV_MSG:
                    provAdapter.notifyDataSetChanged();
                    ControllerUtil.stopProgress(progress);
                    break;
                case REFRESH_PREF_MSG:
                    prefAdapter.notifyDataSetChanged();
                    ControllerUtil.stopProgress(progress);
                    break;
                case QUIT_MSG:
                	ControllerUtil.stopProgress(progress);
                	quitActivity();
                	break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Fills the province list off the UI thread, then posts REFRESH_PROV_MSG to refresh it and
     * dismiss the dialog started in onCreate.
     */
    class listInitProvThread extends Thread
    {
        public void run()
        {
        	/* Refresh the data from server. */
            initProvData();
            Message msg = handler.obtainMessage();
	        msg.what = REFRESH_PROV_MSG;
	        handler.sendMessage(msg);
        }
    }
    
    /**
     * Started by the province click; REFRESH_PREF_MSG refreshes the list and dismisses the dialog
     * that click started.
     */
    class listInitPrefThread extends Thread
    {
        public void run()
        {
        	/* Refresh the data from server. */
        	initPrefData();
            Message msg = handler.obtainMessage();
	        msg.what = REFRESH_PREF_MSG;
	        handler.sendMessage(msg);
        }
    }
}
