/*
 * Shows a progress dialog while a background thread finds and connects a box device for a room
 * configuration, then saves that room if the connection succeeds. The constructor picks the
 * starting state: a room whose box is already configured starts at connecting, and any other room
 * gets a new device built from the stored Bluetooth settings and starts at finding. The worker
 * thread reads and advances the shared status field and posts text changes to the UI through the
 * handler. When it ends, it calls the return callback and dismisses the dialog. Cancelling sets
 * the stop flag and then waits briefly for the worker to clear its running flag.
 */
package com.star.yytv.controller.bt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.controller.setting.BluetoothSettingData;

import yytv.nrclib.helper.NrcUtility;

public class ConnectNrcBoxDialog extends Dialog {
	private Context context = null;

	//
	// NrcBox status, handled by the pairing thread
	//
	private static final int FINDING_BOX     = 1;
	private static final int CONNECTING_BOX  = 2;
	private static final int DONE            = 3;
	public static boolean signalSending = false;
	/**
	 * Written by the constructor and the worker thread and read by stopPairThread; in the shown
	 * code it only moves forward, from FINDING_BOX to CONNECTING_BOX to DONE.
	 */
	private int status = FINDING_BOX;

	private ImageView ivProgressing = null;
	private TextView tvMsg = null;
	private ImageView ivLogo = null;
	private Bitmap bmpOrgLogo = null;
    private Bitmap bmpResizedLogo = null;
    DialogReturnInterface callback = null;

    // RemoterRoom to be edited
    RoomConfiguration	roomConfig = null;
    NrcBoxDevice		box        = null;
    int                 boxType    = 1;
    
	public interface DialogReturnInterface {
		// implement this function in backCaller
		void onDialogReturn();
	}

	//
	// Background thread to find & pair NrcBox:
	// by the time the thread is about to exit, either box is initialized or failed
	//
	private volatile boolean doingFindPair = false;
    /**
     * Checked once per loop pass, so a stop request takes effect only after the current find,
     * connect or one-second sleep returns.
     */
    private volatile boolean stoppingThread = false;
    /**
     * Set after the callback has run, so a show() arriving after the worker has ended does not
     * open the dialog again.
     */
    private volatile boolean pairingFinished = false;
	class FindAndPairThread extends Thread {
		@Override
		public void run() {
            // Gives the worker thread its own looper, while UI text changes still go through
            // _handler, which is created on the thread that builds the dialog.
            Looper.prepare();
			doingFindPair = true;
			super.run();
			
			//
			// FIND AND PAIR
			//
			boolean isConnecting = false;
			// The connection is polled about once a second, so 300 attempts allow roughly 300
			// seconds before the loop gives up.
			int maxAttempts = 300;
			int attempts = 0;
			while (true && ! stoppingThread) {
				//
				// Step 1: do find if it's not connected
				//
			    if (status == FINDING_BOX) {
			    	Log.i("FindAndPairThread::run", "---- finding NrcBox");				
					// A found box moves to CONNECTING_BOX and its connect is started here with
					// isConnecting set, so step 2 does not start it again. If findNrcBox returns
					// false, the loop ends with status still FINDING_BOX, which the completion
					// code treats as a failure.
					if (box.findNrcBox(context)) {
						status = CONNECTING_BOX;
		                _handler.post(new Runnable() {
		                    public void run() {
		                    	tvMsg.setText("正在连接摇摇精灵 ...");
		                    }
		                });
		                roomConfig.setBox(box);
		                isConnecting = true;
		                box.connectNrcBox(true);
		                NrcUtility.delay(1000);
					}
					else {
						Log.i("FindAndPairThread::run", "---- finding NrcBox, done");
						break;
					}
			    }
				//
				// Step 2: connecting
				//
				else if (status == CONNECTING_BOX) {
					// This branch is reached first when the constructor started at CONNECTING_BOX
					// for an already configured box, and the connect request is issued only once
					// per run.
					if (! isConnecting) {
						Log.i("FindAndPairThread::run", "---- connecting NrcBox");
						isConnecting = true;
						box.connectNrcBox(true);
						NrcUtility.delay(500);
					}
					attempts++;
					// Once the box stops reporting that it is connecting, isConnected decides the
					// outcome: a connected box sets DONE, and otherwise the loop stops with status
					// unchanged and the run counts as failed.
					if (! box.isConnecting()) {
					    if (box.isConnected()) {
						    Log.i("FindAndPairThread::run", "---- connecting NrcBox: done");
						    status = DONE;
						    break;
					    }
					    else {
						    Log.i("FindAndPairThread::run", "---- connecting NrcBox: completed but not connected");
						    break;
					    }
					}
					else {
						if (! isConnecting) {
							Log.i("FindAndPairThread::run", "---- connecting NrcBox");
							isConnecting = true;
							box.connectNrcBox(true);
						}
						// Attempts count up by one per pass, so after the 300th pass with the box
						// still connecting, the loop logs a timeout instead of sleeping.
						if (attempts < maxAttempts) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}
						else {
							Log.i("FindAndPairThread::run", "---- connecting NrcBox: timeout");
							break;
						}
					}
				}
			}
			//
			// Completed
			//
			if (status == DONE) {
				Log.i("FindAndPairThread::run", "---- find & pair NrcBox: succeded");
				// initialized successfully
				RoomConfiguration.saveRoom(roomConfig);
				RoomConfiguration.setCurrentRoom(roomConfig);
			}
			else {
				Log.i("FindAndPairThread::run", "---- find & pair NrcBox: failed");
				box.disconnectNrcBox();
			}
			doingFindPair = false;
	        
            // The callback runs on the worker thread, before pairingFinished is set and before the
            // dialog is dismissed.
            callback.onDialogReturn();
			pairingFinished = true;
			dismiss();
		}
	}
	
    private Handler _handler = new Handler();

	/**
	 * Needs a non-null roomConfig. The worker thread starts at the end of the constructor, before
	 * show() is called, and backCaller is invoked from that thread when pairing ends.
	 */
	public ConnectNrcBoxDialog(Context context, RoomConfiguration roomConfig, int boxType, DialogReturnInterface backCaller) {
		//style1:Dialog，style2: Box
		super(context,R.style.yyProgressDialog);
		//load layout
		setContentView(R.layout.yyprogressdialog);
		//gravity:CENTER
        getWindow().getAttributes().gravity = Gravity.CENTER; 

        this.context = context;
        this.callback = backCaller;
        this.roomConfig = roomConfig;
        this.boxType = boxType;
                
		ivProgressing = (ImageView)findViewById(R.id.yyProgressingImg);
		tvMsg = (TextView)findViewById(R.id.yyProgressingMsg);
		ivLogo = (ImageView)findViewById(R.id.yyProgressingLogo);
		initBmpData();
		ivLogo.setVisibility(View.GONE);

		// A room with a configured box skips discovery and reuses that box. Any other room gets a
		// new device made from the stored Bluetooth name and password, attached to the room before
		// finding starts.
		if (roomConfig.getBox() != null && roomConfig.getBox().isConfigured()) {
            //
            // Room already has a NrcBox paired
            // It is allowed to do connect here
            //
            if (roomConfig.getBox().isConfigured()) {
            	box = roomConfig.getBox();
            	status = CONNECTING_BOX;
                tvMsg.setText("正在连接摇摇精灵（请确认摇摇精灵已经通电）");
            }
            else {
            	this.cancel();
            }
        } else {
        	status = FINDING_BOX;
            BluetoothSettingData bluetoothSettingData = new BluetoothSettingData(context);
            String deviceName = bluetoothSettingData.getBTDeviceName();
            String passWord = bluetoothSettingData.getBTDevicePasswd();
            box = NrcBoxDevice.newDevice(context, boxType, deviceName, passWord);

            roomConfig.setBox(box);
            tvMsg.setText("正在搜索摇摇精灵（请确认摇摇精灵已经通电）");
        }
		setCancelable(true);
		// Back or an outside touch cancels the dialog, and cancelling asks the worker thread to
		// stop.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				stopPairThread();
			}
		});
		
	    //	Thread
		//TODO: 啟動寫在這邊可能會有問題，要放在dialog show之後執行會比較好
		FindAndPairThread findAndPairThread = new FindAndPairThread();
		findAndPairThread.start();
	}

	/**
	 * Restarts the spinner rotation on every focus change, whether focus is gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//update ImageView animation(round)
		Animation rotate_round = AnimationUtils.loadAnimation(context, R.anim.yyprogress_round);
		ivProgressing.startAnimation(rotate_round);
	}

	/**
	 * Scales the logo uniformly to 100 pixels high: a 200 by 400 source gets a factor of 100/400 =
	 * 0.25 and becomes 50 by 100.
	 */
	private void initBmpData(){
		bmpOrgLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.yytvlog);

        //取得圖片寬跟高
		int width = bmpOrgLogo.getWidth();
        int height = bmpOrgLogo.getHeight();

        //縮放scale
        int newHight = 100;
        float scaleHeight = ((float) newHight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleHeight, scaleHeight);
        //調用createBitmap方法來定義一個新的縮放後的圖片imgageScale
		bmpResizedLogo = Bitmap.createBitmap(bmpOrgLogo, 0, 0,
                width, height, matrix, true);

        //轉換為BitmapDrawable供setImageDrawable方法使用
		BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(),
                bmpResizedLogo);
		ivLogo.setImageDrawable(bmpDrawable);
	}

	@Override
	public void show(){
		// When the worker has already finished, for example after a quick failed find, show() does
		// nothing.
		if (pairingFinished) {
			return;
		}
		super.show();
	}

    //
    // Stop the pairing thread if necessary
    //
    private void stopPairThread() {
    	// Both FINDING_BOX and CONNECTING_BOX call stopFindNrcBox to break off a blocking step,
    	// and DONE needs no call.
    	stoppingThread = true;
    	if (status == FINDING_BOX) {
	    	//
	    	// stop finding, this function may return quickly, need to wait for a while
	    	//
	    	box.stopFindNrcBox();
    	}
    	if (status == CONNECTING_BOX) {
	    	//
	    	// stop finding, this function may return quickly, need to wait for a while
	    	//
	    	box.stopFindNrcBox();
    	}
		// Waits at most 20 × 50 ms, about one second, for the worker to clear doingFindPair; after
		// that it returns anyway, and the worker finishes on its own.
		int maxAttempts = 20;
		int attempts = 0;
		while (doingFindPair && attempts < maxAttempts) {
			attempts++;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
}
