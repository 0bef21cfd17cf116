/*
 * Runs a screen that records raw infrared key codes from the room's box device one key at a time,
 * sends them with a chosen brand and model to a server stub for learning, and stores the returned
 * protocol and key codeset. A button click starts learnThread, which walks the codeset's keys and
 * reports progress by posting messages to mHandler. When learning succeeds, mHandler starts
 * saveThread, which writes to the database helpers and the room configuration and then posts a
 * quit message. Back, home or the back button start quitThread, which sets exitLearnThread, stops
 * the box, waits until learnThreadRunning clears, and then posts the same quit message. The
 * activity result is RESULT_OK only when saveThread set learnt.
 */
package com.star.yytv.controller.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YaoyaoProgressDialog;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.model.db.BluetoothCodeSetHelper;
import com.star.yytv.model.db.BluetoothProtocolHelper;

import java.util.HashMap;
import java.util.List;

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helper.NrcUtility;
import yytv.nrclib.helperobj.NrcDevBrand;
import yytv.nrclib.helperobj.NrcDevKeycodeSet;
import yytv.nrclib.helperobj.NrcDevKeycodeSetSTB;
import yytv.nrclib.helperobj.NrcDevKeycodeSetTV;
import yytv.nrclib.helperobj.NrcDevKeycodeSetXVD;
import yytv.nrclib.helperobj.NrcIrProtocol;
import yytv.nrclib.helperobj.NrcKeySignalRaw;
import yytv.nrclib.helperobj.NrcManualLearnData;
import yytv.nrclib.helperobj.NrcPlParameterLearn;
import yytv.nrclib.helperobj.NrcPlResultLearn;
import yytv.nrclib.transobj.NRCRequestPackage_ActionManualLearnStart;
import yytv.nrclib.transobj.NRCRequestPackage_ActionManualLearnStop;

public class ManualLearnActivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes for mHandler's what field; worker threads post these so that every view change
	 * runs on the handler's thread.
	 */
	private static final int LEARN_OK_MSG = 4005;
	private static final int LEARN_FAIL_MSG = 4010;
	private static final int LEARN_KEYNAME_MSG = 4011;
	private static final int DELAY_END_MSG = 4170;
	/**
	 * Works out to 4180. It must stay distinct from the other codes, because askForUserInput sends
	 * whatever id it is given as msg.what.
	 */
	private static final int MSG_USER_INPUT_BRAND = DELAY_END_MSG + 10;
    private static final int QUIT_ACTIVITY_MSG = 4050;

	private Button intelligentBtn = null;
	private ProgressBar progressBar;

	private TextView title;
	private Button back;

	private TextView pairInput = null;
	private TextView pairResult = null;
	private YaoyaoProgressDialog progress = null;
	private NrcKeySignalRaw bsRaw = null;
	/**
	 * Shared across threads: onClick and learnThread set it, each exit path of learnThread clears
	 * it, and quitThread polls it before quitting.
	 */
	private volatile boolean learnThreadRunning = false;
	/**
	 * Set only by quitThread and never cleared in this class, so once a quit has begun learnThread
	 * stops at its next check.
	 */
	private volatile boolean exitLearnThread = false;
	private boolean isRequstOk = false;
	private boolean boxInManualLearnStart = false;
	private boolean boxInManualLearnStop = false;
	/**
	 * Maps each key name to the raw signal captured for it; cleared at the start of each learn
	 * run.
	 */
	private HashMap<String, NrcKeySignalRaw> keyMap = new HashMap<String, NrcKeySignalRaw>();
	/**
	 * Holds the empty key list for the device type while capturing, then the server's codeset once
	 * learning succeeds; saveThread reads the latter.
	 */
	private NrcDevKeycodeSet codeset = null;
	private BluetoothSettingData setting = null;
	private BluetoothCodeSetHelper codesetData = null;
	private BluetoothProtocolHelper protocolData = null;
	private NrcIrProtocol protocol;
	private PopupWindow popWindow = null;
	private boolean isTokenNull = true;
	/**
	 * Singleton that holds the brand list and the model text; onCreate reads from it and onClick
	 * writes the model back.
	 */
	private final NrcManualLearnData mld = NrcManualLearnData.getInstance();
	private NrcDevBrand brand = null;
	private String model;
	private Spinner spinnerBrands = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isTokenNull = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		setContentView(R.layout.ctrl_intelligentpairremoter);

		// Read before resetSpinnerBrands so that the spinner can preselect this brand.
		brand = mld.getBrand();

		EditText et = (EditText) findViewById(R.id.editModel);
		et.setText(mld.getModel());
		model = mld.getModel();

		findViewById(R.id.buttonAddBrand).setOnClickListener(this);
		spinnerBrands = (Spinner) findViewById(R.id.spinnerBrands);
		resetSpinnerBrands();

		title = (TextView) findViewById(R.id.ctrl_title);
		title.setText("摇摇精灵配置第3步");

		progressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
		progressBar.setVisibility(View.GONE);

		back = (Button) findViewById(R.id.ctrl_back);
		back.setOnClickListener(this);

		Intent intent = getIntent();
		roomName = intent.getStringExtra("room");
		// The type extra defaults to 1, which learnThread maps to the set-top-box codeset.
		deviceType = intent.getIntExtra("type", 1);

		// Both learnThread and quitThread dereference roomConfig, so the current room must be set
		// before this screen opens.
		roomConfig = RoomConfiguration.getCurrentRoom();
		setting = new BluetoothSettingData(this);
		codesetData = BluetoothCodeSetHelper.getInstance(this);
		protocolData = BluetoothProtocolHelper.getInstance(this);
		intelligentBtn = (Button) findViewById(R.id.ctrl_pairremoter_intelligentpair);
		intelligentBtn.setText("开始智能学习");
		intelligentBtn.setOnClickListener(this);
		pairInput = (TextView) findViewById(R.id.ctrl_pairremoter_intelligentinput);
		pairResult = (TextView) findViewById(R.id.ctrl_pairremoter_intelligentresult);
		isTokenNull = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed here. Instead of finishing at once, a progress dialog is
		// shown and quitThread stops the box and waits for learning to end.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			Log.d("IntelligentPairRemoterActivity",
					"cancel key enter.");
			progress = ControllerUtil.startProgress(this);
			new quitThread().start();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private void quitActivity() {
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}

        Intent intent = new Intent();
        // learnt is set only by saveThread after a valid result is stored. The intent carries no
        // extras, so only the result code reports success.
        if (learnt) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there. Every poster
	 * must put a String or null in obj, because of the cast below.
	 */
	private Handler mHandler = new Handler() {
		String info;

		@Override
		public void handleMessage(Message msg) {
			info = (String) msg.obj;
			switch (msg.what) {
			case QUIT_ACTIVITY_MSG:
				ControllerUtil.stopProgress(progress);
				progressBar.setVisibility(View.GONE);
				quitActivity();
				break;
			case LEARN_OK_MSG:
				// The busy label and progress bar stay up while saveThread writes. saveThread
				// always ends by posting QUIT_ACTIVITY_MSG.
				learnThreadRunning = false;
				progressBar.setVisibility(View.GONE);
				intelligentBtn.setText("处理中...");
				progressBar.setVisibility(View.VISIBLE);
				pairResult.setText(info);
				new saveThread().start();
				break;
			case LEARN_FAIL_MSG:
				learnThreadRunning = false;
				progressBar.setVisibility(View.GONE);
				// Restores the start label, which onClick checks before it starts another run.
				intelligentBtn.setText("开始智能学习");
				pairResult.setText(info);
				break;
			case LEARN_KEYNAME_MSG:
				String conKeyName = codeset.getDisplayedName(info);

				// A null display name shows the completion text; learnThread posts an empty key
				// name once capture ends.
				if (conKeyName == null) {
					info = "按键学习完成";
					pairInput.setText(info);
				} else {
					info = "请点按遥控器的" + conKeyName + "键";
					// The prompt prefix before the key name is 7 characters, so the span runs from
					// 7 to just before the final character. For key name "OK" the text has 10
					// characters, end is 9, and the span enlarges exactly "OK" to 25dp.
					int end = info.length() - 1;
					SpannableString msp = new SpannableString(info);
					msp.setSpan(new AbsoluteSizeSpan(25, true), 7, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					pairInput.setText(msp);
				}
				break;
			case DELAY_END_MSG:
				// Posted by DelayThread about one second after it starts; any exception from
				// dismissing the popup is ignored.
				if (popWindow != null) {
					try {
						popWindow.dismiss();
						popWindow = null;
					} catch (Exception e) {
					}
				}
				break;
			case MSG_USER_INPUT_BRAND:
				doAddBrand((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	public void doAddBrand(String name) {
		// On success the new brand becomes the current one, and the rebuilt spinner selects it. A
		// null result only shows a toast.
		NrcDevBrand b = mld.addBrand(name);
		if (b != null) {
			brand = b;
			resetSpinnerBrands();
		} else {
			NrcUtility.showToast(this, "添加失败");
		}
	}

	private void resetSpinnerBrands() {
		// A new adapter is built on each call. The listener maps the position back through
		// mld.getBrand, so the spinner's order must match mld.getBrands.
		List<NrcDevBrand> brands = mld.getBrands();
		ArrayAdapter<NrcDevBrand> adpt = new ArrayAdapter<NrcDevBrand>(this,
				android.R.layout.simple_spinner_item, brands);
		adpt.setDropDownViewResource(R.layout.dropdown_list_item);
		spinnerBrands.setAdapter(adpt);
		spinnerBrands
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						brand = mld.getBrand(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// do nothing;
					}
				});
		// setSelection fires onItemSelected, which reassigns brand to the entry at that index.
		if (brand != null) {
			int index = mld.getBrandIndex(brand);
			spinnerBrands.setSelection(index);
		}
	}

	RoomConfiguration roomConfig = null;
	String roomName = null;
	int deviceType = 1;
	/**
	 * Set only by saveThread; quitActivity reads it to choose the result code.
	 */
	boolean learnt = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctrl_back:
            progress = ControllerUtil.startProgress(this);
            new quitThread().start();
			break;
		case R.id.buttonAddBrand:
			askForUserInput(MSG_USER_INPUT_BRAND);
			break;
		case R.id.ctrl_pairremoter_intelligentpair:
			// The button label doubles as state. Only the start label begins a run; the busy label
			// is ignored, so clicks during learning or saving do nothing.
			String txt = intelligentBtn.getText().toString();
			if (txt.equalsIgnoreCase("开始智能学习")) {
				// A brand id of 0 is treated as not chosen.
				if (brand == null || brand.getId() == 0) {
					NrcUtility.showToast(this, "请先设定品牌");
					break;
				}
				EditText et = (EditText) findViewById(R.id.editModel);
				// The edited model is saved to mld before the empty check, so an empty model is
				// stored even though learning is refused.
				mld.setModel(et.getText().toString());
				model = mld.getModel();
				if (model != null && model.length() != 0) {
					intelligentBtn.setText("处理中...");
					progressBar.setVisibility(View.VISIBLE);
					pairResult.setText("");
					// Set before the thread starts, so a quitThread that starts at once still
					// waits instead of posting the quit early.
					learnThreadRunning = true;
					new learnThread().start();
				} else {
					NrcUtility.showToast(this, "请先输入型号");
				}
			} else if (txt.equalsIgnoreCase("处理中...")) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The OK listener reads this field when clicked, not the msgId argument, so a second prompt
	 * opened before OK changes which message is sent.
	 */
	int currentUserInputMessageId = 0;
	private void askForUserInput(int msgId) {
		currentUserInputMessageId = msgId;
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.prompt_edit, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Sends the typed text to mHandler, so doAddBrand runs on the
								// handler's thread.
								Message msg = mHandler.obtainMessage();
								msg.what = currentUserInputMessageId;
								msg.obj = userInput.getText().toString();
								mHandler.sendMessage(msg);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	
	/**
	 * Sleeps one second, ignoring interruption, then posts DELAY_END_MSG so mHandler dismisses
	 * popWindow.
	 */
	class DelayThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			Message msg = mHandler.obtainMessage();
			msg.what = DELAY_END_MSG;
			mHandler.sendMessage(msg);
		}
	}

	class learnThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			learnThreadRunning = true;

			// Each failure path posts LEARN_FAIL_MSG with a reason and clears learnThreadRunning
			// before returning.
			if (roomConfig.isBoxReady() == false) {
				Message msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "智能学习失败，摇摇精灵连接失败...";
				mHandler.sendMessage(msg);
				learnThreadRunning = false;
				return;
			}

			NrcBoxDevice box = roomConfig.getBox();
			keyMap.clear();

			// Type 1 picks set-top box, 2 TV and 3 the XVD set; any other value fails, and the
			// type is shown in the message.
			if (deviceType == 1) {
				codeset = new NrcDevKeycodeSetSTB();
			} else if (deviceType == 3) {
				codeset = new NrcDevKeycodeSetXVD();
			} else if (deviceType == 2) {
				codeset = new NrcDevKeycodeSetTV();
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "智能学习失败，设备类型" + deviceType + "不支持：";
				mHandler.sendMessage(msg);
				learnThreadRunning = false;
				return;
			}

			NRCRequestPackage_ActionManualLearnStart pack = new NRCRequestPackage_ActionManualLearnStart();
			// Puts the box into manual learn mode. If this request fails, the thread returns
			// without sending a stop.
			boolean b = box.sendRequestPackage(pack,null);
			if (!b){
				Message msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "智能学习失败，摇摇精灵状态迁移到开始学习失败...";
				mHandler.sendMessage(msg);
				learnThreadRunning = false;
				return;
			}

			// cancelled before any key was asked for
			if (exitLearnThread) {
				learnThreadRunning = false;
				NRCRequestPackage_ActionManualLearnStop packStop = new NRCRequestPackage_ActionManualLearnStop();
				box.sendRequestPackage(packStop,null);
				return;
			}

			int numKeys = codeset.getNumKeys();
			for (int i = 0; i < numKeys; i++) {
				if (exitLearnThread) {
					Message msg = mHandler.obtainMessage();
					msg.what = LEARN_FAIL_MSG;
					msg.obj = "已取消";
					mHandler.sendMessage(msg);
					learnThreadRunning = false;
					break;
				}
				
				String keyName = codeset.getKeyName(i);
				bsRaw = null;

				// send key name for display only

				Message msg = mHandler.obtainMessage();
				msg.what = LEARN_KEYNAME_MSG;
				msg.obj = keyName;
				mHandler.sendMessage(msg);

				// Keeps reading until a capture longer than 20 bytes arrives. Null or shorter
				// captures are logged and read again, so the thread stays here until a usable code
				// arrives or exitLearnThread is set.
				for (;;) {
					byte[] raw = box.receiveRawCode();
					if (exitLearnThread) {
						break;
					}
					if (raw != null && raw.length > 20) {
						bsRaw = new NrcKeySignalRaw(raw);
						Log.d("learnThread::run","save key="
										+ keyName + ",rawcode="
										+ bsRaw.getString());
						keyMap.put(codeset.getKeyName(i), bsRaw);
						break;
					} else {
						Log.d("learnThread::run","failed to get raw key code of "
										+ keyName);
					}
				} // end receive raw code

				if (exitLearnThread) {
					break;
				}

				// Pauses one second before prompting for the next key.
				NrcUtility.delay(1000);
			}

			// Sent whether the loop finished or broke on exit, so the box leaves learn mode.
			NRCRequestPackage_ActionManualLearnStop packStop = new NRCRequestPackage_ActionManualLearnStop();
			box.sendRequestPackage(packStop,null);


			if (exitLearnThread) {
				Message msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "已取消";
				mHandler.sendMessage(msg);
				learnThreadRunning = false;
				return;
			}

			Message msg = mHandler.obtainMessage();
			msg.what = LEARN_KEYNAME_MSG;
			msg.obj = "";
			mHandler.sendMessage(msg);

			// A partial capture is allowed. Only a run with no keys at all fails; the loop below
			// adds the captured keys in codeset order.
			if (keyMap.size() == 0) {
				msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "智能学习失败，接收到的按键数据列表为空...";
				mHandler.sendMessage(msg);
				learnThreadRunning = false;
				return;
			}

			NrcPlParameterLearn param = new NrcPlParameterLearn();
			String oper = setting.getTvOperator();
			param.setOperatorName(oper);

			for (int i = 0; i < numKeys; i++) {
				String key = codeset.getKeyName(i);
				NrcKeySignalRaw rawcode = keyMap.get(key);
				if (rawcode != null) {
					param.AddRawKeyCode(key, rawcode.getCode());
				}
			}

			param.setDevType(deviceType);
			param.setDevBrand(brand.getName());
			param.setDevModel(model);

			NrcServerStub stub = NrcServerStub.getInstance();

			NrcPlResultLearn result = stub.learn(param);
			if (result == null) {
				Log.d("IntelligentPairRemoterActivity",
						"learn result is null.");
				msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "智能学习失败，服务器学习结果为空...";
				mHandler.sendMessage(msg);
				learnThreadRunning = false;
				return;
			}

			// Return codes 0 and 1 are both accepted, matching the all-or-partial success text.
			// The server's codeset and protocol replace the fields that saveThread reads.
			if (result.getRetcode() == 0 || result.getRetcode() == 1) {
				Log.d("IntelligentPairRemoterActivity",
						"learn result all done.");
				codeset = result.getCodeset();
				protocol = result.getProtcocol();
				msg = mHandler.obtainMessage();
				msg.what = LEARN_OK_MSG;
				msg.obj = "智能学习全部或部分成功，数据保存中...";
				mHandler.sendMessage(msg);
			} else {
				msg = mHandler.obtainMessage();
				msg.what = LEARN_FAIL_MSG;
				msg.obj = "智能学习失败，服务器学习结果异常...";
				mHandler.sendMessage(msg);
			}

			learnThreadRunning = false;
		}
	}

	class quitThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			exitLearnThread = true;

            if (roomConfig.getBox() != null) {
                roomConfig.getBox().cancelTrans();
                roomConfig.getBox().exitRxState();
                NRCRequestPackage_ActionManualLearnStop packStop = new NRCRequestPackage_ActionManualLearnStop();
                roomConfig.getBox().sendRequestPackage(packStop,null);
            }
			while (learnThreadRunning) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}			

			Message msg = mHandler.obtainMessage();
			msg.what = QUIT_ACTIVITY_MSG;
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}

	class saveThread extends Thread {
		@Override
		public void run() {

			long protocolId = setting.getProtocolId();
			long subProtocolId = setting.getSubProtocolId();
			if (protocolId != -1 && subProtocolId != -1) {
				// If the learned protocol is missing or differs from the stored one, nothing is
				// saved. learnt stays false, so the caller gets RESULT_CANCELED.
				if (protocol == null
						|| protocolId != protocol.getProtocolId()
						|| subProtocolId != protocol.getSubProtocolId())
				{
					Message msg = mHandler.obtainMessage();
					msg.what = QUIT_ACTIVITY_MSG;
					msg.obj = "";
					mHandler.sendMessage(msg);
					return;
				}

				String[] keyNames = codeset.getKeyNames();
				if (keyNames == null) {
					Message msg = mHandler.obtainMessage();
					msg.what = QUIT_ACTIVITY_MSG;
					msg.obj = "";
					mHandler.sendMessage(msg);
					return;
				}
				// Merge case: for the stored protocol pair, only keys with no code in the database
				// get the learned code inserted. Existing codes are kept.
				for (int i = 0; i < keyNames.length; i++) {
					String key = keyNames[i];

					codesetData.open();
					byte[] code = codesetData.getKeyCode("STB", protocol
							.getProtocolId(), protocol.getSubProtocolId(),
							key);
					codesetData.close();
					if (code == null) {
						byte[] newcode = codeset.getKeyCode(key);
						codesetData.open();
						codesetData.insetKeyCode("STB", protocol
								.getProtocolId(), protocol
								.getSubProtocolId(), key, newcode);
						codesetData.close();
					}
				}
			} else {
				// No stored protocol yet: the learned ids go into settings, both tables are reset
				// with initData, and the protocol data and the whole codeset are written fresh.
				setting.setProtocolId(protocol.getProtocolId());
				setting.setSubProtocolId(protocol.getSubProtocolId());

				protocolData.open();
				protocolData.initData();
				protocolData.create("STB", protocol.getProtocolId(),
						protocol.getSubProtocolId(), protocol.getEncrypteddata());
				protocolData.close();
				codesetData.open();
				codesetData.initData();
				codesetData.create("STB", protocol.getProtocolId(),
						protocol.getSubProtocolId(), codeset);
				codesetData.close();
			}

			// Only a valid protocol with a non-null codeset is added to the room and saved as the
			// current room. This is the only place learnt becomes true.
			if (protocol == null || !protocol.isValid() || codeset == null) {
				Log.e("IntelligentPairRemoterActivity",
						"learn result invalid.");
			} else {
				roomConfig.addControledDevice(deviceType, "device", "brand", protocol, codeset);
				RoomConfiguration.saveRoom(roomConfig);
				RoomConfiguration.setCurrentRoom(roomConfig);
				setting.setModel(model);
				learnt = true;
			}

			// Posted on every path that reaches the end, so the progress bar is hidden and the
			// activity finishes with the result chosen by learnt.
			Message msg = mHandler.obtainMessage();
			msg.what = QUIT_ACTIVITY_MSG;
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}
}
