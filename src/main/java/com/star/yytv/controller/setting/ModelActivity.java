/*
 * Lets the user pick a set-top box model for the TV operator stored in BluetoothSettingData and
 * returns that choice to the caller. onCreate shows a progress dialog and starts
 * listInitModelThread, which fills listData from NrcServerStub.getStbs off the UI thread and then
 * posts REFRESH_LIST_MSG. The handler gives listData to the adapter, marks the saved model and
 * stops the progress dialog. Tapping a row records its name and ids. Three footer buttons open
 * BrandModelActivity for STB, TV or DVD brands, and a model returned from there is appended and
 * selected. OK saves the name to the settings and then, like back, calls quitActivity, which
 * returns the selection.
 */
package com.star.yytv.controller.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcDevModel;

public class ModelActivity extends Activity {
	private ProgressBar progressBar;
	private Button back;
	private TextView sTitle;
	private ListView rList;
	private ControlListAdapter mAdapter;

	/**
	 * Message code that listInitModelThread sends and the handler matches, so the two must stay
	 * the same value.
	 */
	private final int REFRESH_LIST_MSG = 1310;
	private final int BRAND_REQ = 1;

	private int listSN = 0;
	private String clickedBrandName = null;
	private String clickedModelName = null;
	/**
	 * Ids of the last picked model, returned by quitActivity; both stay 0 until a row is tapped.
	 */
	long clickedModelProtocolId = 0;
	long clickedModelCodesetId = 0;
	private YaoyaoProgressDialog progress = null;
	private BluetoothSettingData setting = null;

	/**
	 * Filled by initModelData on the worker thread and read by the handler only after
	 * REFRESH_LIST_MSG arrives; each map holds leftinfo, protocolId, codesetId and type.
	 */
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST_MSG:
				mAdapter.setData(listData);
				// A saved model name selects its row through the String overload of
				// setSelectedItemIndex; otherwise -1 clears any selection.
				String model = setting.getModel();
				if (model != "") {
					mAdapter.setSelectedItemIndex(model);
				} else {
					mAdapter.setSelectedItemIndex(-1);
				}
				mAdapter.notifyDataSetChanged();
				// This is the only place that stops the dialog started in onCreate, so it closes
				// even when the loaded list is empty.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		setContentView(R.layout.ctrl_subtitlelist_view);

		progressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
		progressBar.setVisibility(View.GONE);

		back = (Button) findViewById(R.id.ctrl_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quitActivity();
				
			}
		});

		sTitle = (TextView) findViewById(R.id.ctrl_subtitle);
		sTitle.setText("选择机顶盒型号");

		rList = (ListView) findViewById(R.id.ctrl_mainlist);
		View footer = LayoutInflater.from(this).inflate(R.layout.ctrl_footer,
				null);
		// The footer is added as not selectable, so its OK and more-brand buttons never act as a
		// list row. It is added before setAdapter, which older Android versions require for
		// footers.
		rList.addFooterView(footer, null, false);
		rList.setClickable(true);
		rList.setItemsCanFocus(true);
		rList.setCacheColorHint(0x00000000);
		rList.setDivider(new ColorDrawable(0x00000000));
		rList.setDividerHeight(6);

		mAdapter = new ControlListAdapter(this);
		rList.setAdapter(mAdapter);

		Button btnOK = (Button) footer.findViewById(R.id.ctrl_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ModelActivity", "ok button clicked.");
				if (clickedModelName != null) {
					// Without a tapped row the saved model is left unchanged.
					setting.setModel(clickedModelName);
				}
				quitActivity();
			}
		});

		Button btnStbAll = (Button) footer.findViewById(R.id.ctrl_stbmore);
		btnStbAll.setText("选择更多机顶盒品牌");
		btnStbAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ModelActivity", "more stb button clicked.");
				Intent it = new Intent(ModelActivity.this,
						BrandModelActivity.class);
				it.putExtra("rctype", "STB");
				// All three brand buttons share BRAND_REQ, so onActivityResult handles their
				// results the same way; only the rctype extra differs.
				startActivityForResult(it, BRAND_REQ);
			}
		});

		Button btnTVAll = (Button) footer.findViewById(R.id.ctrl_tvmore);
		btnTVAll.setText("选择更多电视遥控器品牌");
		btnTVAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ModelActivity", "more tv button clicked.");
				Intent it = new Intent(ModelActivity.this,
						BrandModelActivity.class);
				it.putExtra("rctype", "TV");
				startActivityForResult(it, BRAND_REQ);
			}
		});

		Button btnXvdAll = (Button) footer.findViewById(R.id.ctrl_xvdmore);
		btnXvdAll.setText("选择更多DVD遥控器品牌");
		btnXvdAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ModelActivity", "more xvd button clicked.");
				Intent it = new Intent(ModelActivity.this,
						BrandModelActivity.class);
				it.putExtra("rctype", "XVD");
				startActivityForResult(it, BRAND_REQ);
			}
		});

		// setting has to exist before the thread starts, because initModelData reads the operator
		// from it and the handler reads the saved model.
		setting = new BluetoothSettingData(this);
		progress = ControllerUtil.startProgress(this);

		listInitModelThread t = new listInitModelThread();
		t.start();

		AdapterView.OnItemClickListener lsnItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position; the footer, being not selectable, never reaches this
				// listener.
				mAdapter.setSelectedItemIndex(arg2);
				mAdapter.notifyDataSetChanged();
				HashMap<String, Object> map = mAdapter.getItem(arg2);
				clickedModelName = (String) map.get("leftinfo");
				// Entries added from BrandModelActivity carry ids of 0.
				clickedModelProtocolId = (Long) map.get("protocolId");
				clickedModelCodesetId = (Long) map.get("codesetId");
			}
		};
		rList.setOnItemClickListener(lsnItemClick);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes are ignored, so the current selection stays.
		if (resultCode == RESULT_OK) {
			if (requestCode == BRAND_REQ) {
				String newModel = data.getStringExtra("model");
				if (newModel.length() != 0) {
					// The added model carries ids of 0, like its list entry.
					clickedModelName = newModel;
					clickedModelProtocolId = 0L;
					clickedModelCodesetId = 0L;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("leftinfo", newModel);
					map.put("protocolId", 0L);
					map.put("codesetId", 0L);
					map.put("type", 2);
					mAdapter.addItem(map);
					// The new entry is appended last: with 5 loaded models it sits at index 5,
					// which is getCount() - 1.
					mAdapter.setSelectedItemIndex(mAdapter.getCount() - 1);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void initModelData() {
		// Clearing first means listData holds only the result of this load.
		listData.clear();
		String tvoper = setting.getTvOperator();
		NrcServerStub nss = NrcServerStub.getInstance();
		List<NrcDevModel> modelList = nss.getStbs(tvoper);
		// A null result leaves the list empty, but the thread still sends the refresh message, so
		// the dialog is stopped.
		if (modelList == null) {
			Log.d("ModelActivity", "model list is null.");
		} else {
			for (int i = 0; i < modelList.size(); i++) {
				NrcDevModel model = modelList.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("leftinfo", model.getName());
				map.put("protocolId", model.getProtocol_id());
				map.put("codesetId", model.getKeycode_id());
				map.put("type", 2);
				listData.add(map);
			}
		}
	}

	private void quitActivity() {
		Intent intent = new Intent();
		// RESULT_OK, with model, protocolId and codesetId, is returned only once a row was tapped
		// or a model was added; the back button returns it too.
		if (clickedModelName != null) {
			intent.putExtra("model", clickedModelName);
			intent.putExtra("protocolId", clickedModelProtocolId);
			intent.putExtra("codesetId", clickedModelCodesetId);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	/**
	 * The message is sent only after initModelData returns, so the handler always sees the
	 * finished list.
	 */
	class listInitModelThread extends Thread {
		@Override
		public void run() {
			initModelData();

			Message msg = handler.obtainMessage();
			msg.what = REFRESH_LIST_MSG;
			handler.sendMessage(msg);
		}
	}

}
