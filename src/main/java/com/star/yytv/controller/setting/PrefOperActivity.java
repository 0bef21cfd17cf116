/*
 * Shows the current prefecture and lets the user pick a TV operator for it, then saves that
 * choice. On open, listInitThread fills the single prefecture row from stored settings and the
 * operator list from the server, or only the stored operator when offline. Tapping the prefecture
 * row opens ProvPrefActivity, and its RESULT_OK return starts listRefreshThread to reread the
 * prefecture and reload operators. The OK button runs saveThread: saveData stores the operator
 * and, if it changed while online, copies the server's channel list into the local database and
 * fetches channel images. Worker threads change adapter data and shared fields, then post codes to
 * handler, which updates the views and dismisses the progress dialog on the UI thread.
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
import android.view.LayoutInflater;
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
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.db.ControllerChannelInfoHelper;

import java.util.HashMap;
import java.util.List;

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcObjChannel;
import yytv.nrclib.helperobj.NrcObjTvOperator;

public class PrefOperActivity extends Activity
{
    /**
     * Codes the worker threads post to handler; each must differ from the others because
     * handleMessage switches on msg.what.
     */
    private final int REFRESH_PREF_MSG = 1110;
    private final int REFRESH_OPER_MSG = 1111;
    private final int NOT_SEL_OPER_MSG = 1112;
    private final int NOTCONNECT_MSG   = 1114;
    private final int QUIT_MSG = 1113;
    
    /**
     * Index of the only row in the prefecture list; initPrefData adds it and refreshPrefData
     * replaces it in place.
     */
    private final int PREF_LISTVIEW_POS = 0; 
    
    /**
     * Request code for ProvPrefActivity, matched again in onActivityResult.
     */
    private final int PREF_REQUEST = 0; 
    
    private ListView areaList;
    private ListView operList;
    /**
     * Operator picked in the list, or seeded from settings by initOperData; saveData reports code
     * 1 when it is still null.
     */
    private String operName;
    private Button  back;
    private ControlListAdapter areaAdapter;
    private ControlListAdapter operAdapter;
    private Button okBtn;
    private YaoyaoProgressDialog progress = null;
    private BluetoothSettingData setting = null;
    
    /**
     * Operator stored in settings when the screen opened; saveData compares operName with it,
     * ignoring case, to decide whether the channel list must be downloaded.
     */
    private String oldOperName;
    private String prefName;
    private ProgressBar progressBar;
    /**
     * Sampled once in onCreate and never rechecked, so a network change while the screen is open
     * is not seen.
     */
    private boolean isConnected = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.ctrl_prefoper_view);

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

        areaList = (ListView) findViewById(R.id.ctrl_selectedpref_list);
        areaAdapter = new ControlListAdapter(this);
        areaList.setAdapter(areaAdapter);
        areaList.setClickable(true);
        areaList.setCacheColorHint(Color.TRANSPARENT);
        areaList.setDivider(new ColorDrawable(Color.TRANSPARENT));

        operList = (ListView) findViewById(R.id.ctrl_operator_list);
        View footer = LayoutInflater.from(this).inflate(R.layout.ctrl_footer, null);
        operList.addFooterView(footer);
        operAdapter = new ControlListAdapter(this);
        operList.setAdapter(operAdapter);
        operList.setClickable(true);
        operList.setCacheColorHint(Color.TRANSPARENT);
        operList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Settings are read and written through this object; it must exist before listInitThread
        // starts because that thread reads it.
        setting = new BluetoothSettingData(this);
        
        /* Network types 1 and 2 count as connected. */
        int connStatus = NetWorkManager.getInstance().getActiveNetwork(PrefOperActivity.this);
        if (connStatus == 1 || connStatus == 2) {
        	isConnected = true;
        } else {
        	isConnected = false;
        }
        
        // Dismissed by REFRESH_OPER_MSG or NOTCONNECT_MSG, whichever listInitThread posts last.
        progress = ControllerUtil.startProgress(this);
        new listInitThread().start();

    	// The row is highlighted before the network check, so offline the highlight changes and a
    	// toast shows, but no chooser opens.
    	AdapterView.OnItemClickListener lsnItemClick1 = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	areaAdapter.setSelectedItemIndex(position);
            	areaAdapter.notifyDataSetChanged();
            	
            	if (!isConnected) {
                    Toast.makeText(getApplicationContext(), NetWorkManager.networkError, Toast.LENGTH_LONG).show();
                    return;
            	}
            	
            	Intent intent = new Intent(PrefOperActivity.this, ProvPrefActivity.class);
                startActivityForResult(intent, PREF_REQUEST);
            }
        };
        areaList.setOnItemClickListener(lsnItemClick1);
        
    	// Only records the tapped name; nothing is saved until OK is pressed.
    	AdapterView.OnItemClickListener lsnItemClick2 = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	operAdapter.setSelectedItemIndex(position);
            	operAdapter.notifyDataSetChanged();
            	
                HashMap<String, Object> map = operAdapter.getItem(position);
                operName = (String) map.get("leftinfo");
            }
        };
        operList.setOnItemClickListener(lsnItemClick2);
        
        // The OK button lives in the footer inflated above, so it is looked up in that view rather
        // than in the activity layout.
        okBtn = (Button) footer.findViewById(R.id.ctrl_ok);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Replaces the progress field; each message saveThread can post dismisses this
                // dialog.
                progress = ControllerUtil.startProgress(PrefOperActivity.this);
                new saveThread().start();
            }
        });

        LinearLayout layout = (LinearLayout)findViewById(R.id.ctrl_mainLayout); 
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        // Back on the focused layout leaves through quitActivity; returning false still lets the
        // key event propagate.
        layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Log.d("PrefOperActivity","cancel key enter.");
						quitActivity();
					}
				}
				return false;
			}
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// ProvPrefActivity always finishes with RESULT_OK, even on Back, so any return from it
    	// reloads both lists.
    	if ((requestCode == PREF_REQUEST) && (resultCode == RESULT_OK)) {
	        progress = ControllerUtil.startProgress(PrefOperActivity.this);
	        new listRefreshThread().start();
    	}
    }
    
    /* refresh the prefecture list. */
    private void initPrefData() {
    	// Runs on listInitThread; initOperData later queries operators with prefName, so this must
    	// run first.
    	prefName = setting.getPrefecture();
    	if (prefName == "") {
    		Log.d("PrefOperActivity", "prefecture is null, set to deault shanghai.");
    		prefName = "上海";
    	}
    	
    	// "leftinfo" is the row text the click handlers read back; "midinfo" and "type" go to
    	// ControlListAdapter unchanged.
    	HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("leftinfo", prefName);
        map.put("midinfo", "切换地区");
        map.put("type", 3);
        areaAdapter.addItem(map);
    }
    
    /* Get the old operator, if connected then refresh the operator from server,
     * otherwise only add the old operator to the list. */
    private void initOperData() {
    	// Online, the list gets every operator the server returns for prefName; offline, only the
    	// stored operator, when there is one.
    	oldOperName = setting.getTvOperator();
    	
    	if (isConnected) {
            NrcServerStub nss = NrcServerStub.getInstance();
	    	List<NrcObjTvOperator> opeartors = nss.getTvOperators(prefName);
	    	
	    	// A null reply returns before the preselection below, leaving operName unset, so OK
	    	// then reports that no operator was chosen.
	    	if (opeartors == null) {
	    		Log.d("PrefOperActivity", "operators is null.");
	    		return;
	    	}
	    	
	        HashMap<String, Object> oterMap = new HashMap<String, Object>();   
	        int len = opeartors.size();
	        for (int i = 0; i < len; i++) {
	        	String name = opeartors.get(i).getName();
	        	
	        	HashMap<String, Object> operMap = new HashMap<String, Object>();   		  
	        	operMap.put("leftinfo", name);
	        	operMap.put("type", 2);
    			operAdapter.addItem(operMap);
	    	}
    	} else {
    		if (oldOperName != "") {
	            HashMap<String, Object> oterMap = new HashMap<String, Object>();   	
	            
	        	HashMap<String, Object> operMap = new HashMap<String, Object>();   		  
	        	operMap.put("leftinfo", oldOperName);
	        	operMap.put("type", 2);
    			operAdapter.addItem(operMap);
    		}
    	}
    	
    	// Preselects by name and seeds operName, so pressing OK without a tap saves the same
    	// operator and saveData skips the download.
    	if (oldOperName != "") {
    		operAdapter.setSelectedItemIndex(oldOperName);
    		operName = oldOperName;
    	}
    }
    
    /**
     * Reads the prefecture ProvPrefActivity just stored and overwrites the row at
     * PREF_LISTVIEW_POS instead of adding one, keeping the list at one row.
     */
    private void refreshPrefData() {
    	String prefecture = setting.getPrefecture();
    	HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("leftinfo", prefecture);
        map.put("midinfo", "切换地区");
        map.put("type", 3);
        areaAdapter.setItem(PREF_LISTVIEW_POS, map);
    }
    
    /**
     * Clears and refills the operators for the new prefecture and clears the highlight with -1;
     * operName is not reset here, so OK without a new tap saves the previous name.
     */
    private void refreshOperData() {
    	String prefecture = setting.getPrefecture();
    	HashMap<String, Object> oterMap = new HashMap<String, Object>();
    	operAdapter.clearItems();
    	
        NrcServerStub nss = NrcServerStub.getInstance();
    	List<NrcObjTvOperator> opeartors = nss.getTvOperators(prefecture);
    	
    	if (opeartors != null) {
    		int len = opeartors.size();
    		for (int i = 0; i < len; i++) {
    			String name = opeartors.get(i).getName();
    			HashMap<String, Object> operMap = new HashMap<String, Object>();    			
            	operMap.put("leftinfo", name);
            	operMap.put("type", 2);
        		operAdapter.addItem(operMap);
    		}
    		operAdapter.setSelectedItemIndex(-1);
    	} else {
    		Log.e("PrefOperActivity", "operators is null.");
    	}
    }
    
    /* save user data. It will copy the channel list informaion to local db, 
     * and  save current window changed settings. */
    private int saveData() {
    	// Returns 0 when done, 1 when no operator was chosen, 2 when the operator changed while
    	// offline; saveThread maps these to QUIT_MSG, NOT_SEL_OPER_MSG and NOTCONNECT_MSG.
    	int result = 0;
    	if ((operName == null) || (operName == "")) {
    		result = 1;
    	} else {
    		// Stored before the change check, so the new operator is kept in settings even when
    		// the result is 2.
    		setting.setTvOperator(operName);
    		/* Change the operator. */
    		if (!operName.equalsIgnoreCase(oldOperName)) {
    			if (!isConnected) {
    				result = 2;
    			} else {
		    		/* Get channel list from remote site. */
	                NrcServerStub nss = NrcServerStub.getInstance();
	    			List<NrcObjChannel> channelList = nss.getChannels(operName, 0L);
	    			// A null list still returns 0, so the screen closes without the database or
	    			// image steps.
	    			if (channelList == null) {
	    				Log.d("PrefOperActivity", "channel list is null.");
	    			} else {
	    				/* Copy the channel list information to local sqlite database. */
	    				ControllerChannelInfoHelper channelInfo = ControllerChannelInfoHelper.getInstance(this);
	    				channelInfo.setBaseUrl(ControllerUtil.getMemoryFileDir(this));
	    		    	channelInfo.open();
	    		    	channelInfo.initData();
	    		    	channelInfo.create(channelList);
	    		    	channelInfo.close();
	    		    	
	    		    	// Set only on the path where a channel list was written to the database.
	    		    	ControllerUtil.setChannelInfoUpdateStatus(true);
	    		    	
	    		    	ControllerUtil.getChannelImgFiles(this, channelList);
	    			}
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * Always reports RESULT_OK with an empty intent, whether reached from Back, the back button or
     * a successful save.
     */
    private void quitActivity() {
    	Intent intent = new Intent();
    	setResult(RESULT_OK, intent);
        finish();	
    }
    
    /**
     * Built with the activity on the main thread, so handleMessage runs there;
     * notifyDataSetChanged, toasts and dialog calls therefore stay on the UI thread.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Leaves the dialog up; the operator message that follows dismisses it.
                case REFRESH_PREF_MSG:
                    areaAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_OPER_MSG:
                    operAdapter.notifyDataSetChanged();
                    ControllerUtil.stopProgress(progress);
                    break;
                case NOT_SEL_OPER_MSG:
            		ControllerUtil.stopProgress(progress);
            		Toast.makeText(PrefOperActivity.this, "尚未选择运营商。", Toast.LENGTH_LONG).show();
                    break;
                // Posted only when saveData returns 0.
                case QUIT_MSG:
                	ControllerUtil.stopProgress(progress);
                	quitActivity();
                    break;
                case NOTCONNECT_MSG:
                	ControllerUtil.stopProgress(progress);
                    Toast.makeText(PrefOperActivity.this, NetWorkManager.networkError, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Posts REFRESH_PREF_MSG after the prefecture row is added, then REFRESH_OPER_MSG after the
     * operators, or NOTCONNECT_MSG when offline with no stored operator. Either of the last two
     * dismisses the dialog.
     */
    class listInitThread extends Thread
    {
        public void run()
        {
        	/* Refresh the data from server. */
            initPrefData();
            Message msg = handler.obtainMessage();
	        msg.what = REFRESH_PREF_MSG;
	        handler.sendMessage(msg);

            initOperData();
            // Follows initOperData's branches: online, or offline with a stored operator, the
            // operator list is refreshed; otherwise the offline toast shows.
            if (isConnected || oldOperName != "") {
	            msg = handler.obtainMessage();
		        msg.what = REFRESH_OPER_MSG;
		        handler.sendMessage(msg);
            } else {
            	msg = handler.obtainMessage();
            	msg.what = NOTCONNECT_MSG;
            	handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Started from onActivityResult; unlike listInitThread it always ends with REFRESH_OPER_MSG,
     * which dismisses the dialog.
     */
    class listRefreshThread extends Thread
    {
        public void run()
        {
        	/* Refresh the data from server. */
            refreshPrefData();
            Message msg = handler.obtainMessage();
	        msg.what = REFRESH_PREF_MSG;
	        handler.sendMessage(msg);

            refreshOperData();
            msg = handler.obtainMessage();
	        msg.what = REFRESH_OPER_MSG;
	        handler.sendMessage(msg);
        }
    }
    
    class saveThread extends Thread
    {
        public void run()
        {
        	// Network and database work run here, off the UI thread; each of the three result
        	// codes posts exactly one message, and each of those handlers dismisses the dialog.
        	int result = saveData();
        	
        	if (result == 1) {
	            Message msg = handler.obtainMessage();
	            msg.what = NOT_SEL_OPER_MSG;
	            handler.sendMessage(msg);
        	} else if (result == 2) {
	            Message msg = handler.obtainMessage();
	            msg.what = NOTCONNECT_MSG;
	            handler.sendMessage(msg);
        	} else if (result == 0) {
        	    Message msg = handler.obtainMessage();
	            msg.what = QUIT_MSG;
	            handler.sendMessage(msg);       		
        	}
        }
    }
}
