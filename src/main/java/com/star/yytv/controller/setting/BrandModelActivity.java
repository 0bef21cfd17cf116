/*
 * Lets the user pick a remote-control brand and then one of its models, filling two lists from
 * background threads and handing each result to the UI thread through a Handler. The brand list
 * loads on creation; clicking a brand hides it, shows the model list and loads that brand's models
 * chosen by the "rctype" extra. Both loaders refill the same listData field, which the handler
 * then gives to the matching adapter. Picking a model stores brand, model and type in
 * BluetoothSettingData and finishes; every exit goes through quitActivity, which returns RESULT_OK
 * with the picked model name or an empty string.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YaoyaoProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yytv.nrclib.helperobj.NrcDevBrand;
import yytv.nrclib.helperobj.NrcDevModel;

public class BrandModelActivity extends Activity {
	/**
	 * Values of msg.what sent by the loader threads; the handler uses them to choose which adapter
	 * receives listData.
	 */
	private final int REFRESH_BRAND_MSG = 10;
	private final int REFRESH_MODEL_MSG = 11;
	private final int QUIT_MSG = 12;	

	private ListView brandList;
	private ControlListAdapter brandAdapter;
	private ListView modelList;
	private ControlListAdapter modelAdapter;
	private TextView title;
	private TextView sTitle;
	private ProgressBar progressBar;
	private Button back;
	private YaoyaoProgressDialog progress;
	private BluetoothSettingData setting;
	
	private String rcType;
	private String clickedBrandName = null;
	private NrcDevBrand clickedBrand = null;	
	private String clickedModelName = null;	
	/**
	 * Rows shared by both lists: each map holds the display name under "leftinfo" and 2 under
	 * "type", and brand rows also carry their NrcDevBrand under "brand".
	 */
	private ArrayList<HashMap<String, Object>> listData =
    	new ArrayList<HashMap<String, Object>>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);	
		setContentView(R.layout.ctrl_subtitletwolist_view);		
		
		Intent intent = getIntent();
		// Chooses which model list of a brand is read: "STB", "TV" or "XVD"; any other value, or a
		// missing extra, leaves the model list empty.
		rcType = intent.getStringExtra("rctype");	
		
		//Title Bar
		title = (TextView)findViewById(R.id.ctrl_title);
		title.setText("遥控器设置");
		
		progressBar = (ProgressBar)findViewById(R.id.ctrl_progressbar);
		progressBar.setVisibility(View.GONE);		
		back = (Button)findViewById(R.id.ctrl_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				quitActivity();
			}
		});
		
		sTitle = (TextView)findViewById(R.id.ctrl_subtitle);
		sTitle.setText("选择遥控器品牌");
				
		brandList = (ListView)findViewById(R.id.ctrl_mainlist);
		brandAdapter = new ControlListAdapter(this);
		brandList.setAdapter(brandAdapter);
		brandList.setClickable(true); 
		brandList.setDividerHeight(0);	
		
		modelList = (ListView)findViewById(R.id.ctrl_otherlist);
		modelAdapter = new ControlListAdapter(this);
		modelList.setAdapter(modelAdapter);
		modelList.setClickable(true); 
		modelList.setDividerHeight(0);	
		modelList.setVisibility(View.GONE);		
				
		setting = new BluetoothSettingData(this);
		// This dialog is stopped by the handler once REFRESH_BRAND_MSG arrives.
		progress = ControllerUtil.startProgress(this);
		new listInitBrandThread().start();
		
		OnItemClickListener lsnBrandItemClick = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				brandAdapter.setSelectedItemIndex(position);
				brandAdapter.notifyDataSetChanged();	
				HashMap<String, Object> map = brandAdapter.getItem(position);
				clickedBrandName = (String)map.get("leftinfo");
				// The model thread reads clickedBrand, so it must be set before that thread
				// starts.
				clickedBrand = (NrcDevBrand)map.get("brand");
				sTitle.setText("选择" + clickedBrandName + "相关的遥控器型号");				
				brandList.setVisibility(View.GONE);
				modelList.setVisibility(View.VISIBLE);
				// The field is reassigned so the handler's stopProgress closes the dialog opened
				// for this model load.
				progress = ControllerUtil.startProgress(BrandModelActivity.this);	
				new listInitModelThread().start();
			}
		};
		brandList.setOnItemClickListener(lsnBrandItemClick);	

		OnItemClickListener lsnModelItemClick = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				modelAdapter.setSelectedItemIndex(position);
				modelAdapter.notifyDataSetChanged();	
				HashMap<String, Object> map = modelAdapter.getItem(position);
				clickedModelName = (String)map.get("leftinfo");
					
				// The brand, model and type are stored together just before finishing, so all
				// three come from the same selection.
				setting.setBrand(clickedBrandName);
				setting.setModel(clickedModelName);
				setting.setRCType(rcType);	
				quitActivity();			
			}
		};
		modelList.setOnItemClickListener(lsnModelItemClick);	

		LinearLayout layout = (LinearLayout) findViewById(R.id.ctrl_mainLayout);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN 
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					Log.d("[TBY] key event", "BrandModelActivity cancel key enter.");
					quitActivity();
					// Returns false even after quitting, so the key event is not marked consumed.
					return false;
				}
				return false;
			}
		});
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and is the only place the adapters get new data.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch(msg.what) {
			case REFRESH_BRAND_MSG:	
				brandAdapter.setData(listData);
				String prevBrand = setting.getBrand();
				// A stored brand name marks the previous choice by name; otherwise -1 leaves no
				// row selected.
				if(prevBrand != "") {					
					brandAdapter.setSelectedItemIndex(prevBrand);
				} else {
					brandAdapter.setSelectedItemIndex(-1);
				}
				brandAdapter.notifyDataSetChanged();	
				ControllerUtil.stopProgress(progress);		
				break;
			case REFRESH_MODEL_MSG:
				modelAdapter.setData(listData);
				String prevModel = setting.getModel();
				// Same rule as for brands: a stored model name preselects that row, else -1
				// selects none.
				if(prevModel != "") {					
					modelAdapter.setSelectedItemIndex(prevModel);
				} else {
					modelAdapter.setSelectedItemIndex(-1);
				}	
				modelAdapter.notifyDataSetChanged();	
				ControllerUtil.stopProgress(progress);		
				break;
			default:
				break;
			}
		}		
	};	

	class listInitBrandThread extends java.lang.Thread { 
		public void run() {  
			initBrandData();
			// The message is only sent after initBrandData has returned, so the handler sees the
			// finished list.
			Message msg = handler.obtainMessage();		
			msg.what = REFRESH_BRAND_MSG;
			handler.sendMessage(msg);
		} 
    } 
	
	private void initBrandData() {
		// Cleared first so the list holds only brands, not rows left from an earlier load.
		listData.clear();
		List<NrcDevBrand> brands = NrcDevBrand.getAllBrands(this);
		// With no brands the list stays empty and the handler still runs, so the dialog is closed
		// anyway.
		if (brands == null) {
			Log.d("[TBY]getAllBrands", "brands is null.");
		}
		else {
			for(int i = 0; i < brands.size(); i++) {
				NrcDevBrand brand = (NrcDevBrand) brands.get(i);				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("leftinfo", brand.getName());
				map.put("type", 2);
				map.put("brand", brand); 
				listData.add(map);	
			}			
		}
	}	
	
	class listInitModelThread extends java.lang.Thread { 
		public void run() {  
			initModelData();
			Message msg = handler.obtainMessage();		
			msg.what = REFRESH_MODEL_MSG;
			handler.sendMessage(msg);
		} 
    } 
	
	private void initModelData() {
		// Model rows store no object, only the name, since a model click needs only "leftinfo".
		listData.clear();
		List<NrcDevModel> models = null;		
		NrcDevBrand brand = clickedBrand;
		if("STB".equals(rcType)) {
			models = brand.getStbModels();	
		} else if("TV".equals(rcType)) {
			models = brand.getTvModels();	
		} else if("XVD".equals(rcType)) {
			models = brand.getXvdModels();
		}
	
		// A null list, such as from an unknown rcType, leaves listData empty after the clear
		// above.
		if(models == null) {
			Log.d("[TBY]getXXXModels", "modelList is null.");
		} else {	
			for(int i = 0; i < models.size(); i++) {
				NrcDevModel model = (NrcDevModel) models.get(i);					
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("leftinfo", model.getName());
				map.put("type", 2);
				listData.add(map);		
			}
		}
	}	

	private void quitActivity() {
		Intent i = new Intent();
		// Null means no model was clicked, as when leaving with the back button or back key; the
		// caller then gets an empty "model" extra.
		if(clickedModelName == null) { // no change
			i.putExtra("model", "");
		} else {
			i.putExtra("model", clickedModelName);
		}
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
