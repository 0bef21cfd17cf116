/*
 * Drives remote-control pairing for one room and device type against an external IR box. onCreate
 * starts a GetPairLearnDataThread that fetches candidate devices, and loads or creates the
 * RoomConfiguration; from then on the start button's label acts as the state machine. blindThread
 * sends each candidate's protocol and volume-up code to the box in turn and waits seven seconds
 * for the user to accept it. On acceptance, confirmThread resends that code, and on a final yes
 * saveThread stores the protocol and codeset into the room. Worker threads report only through
 * sendMsg to mHandler, which updates views and starts the next thread, while quitThread waits on
 * running flags before finishing.
 */
package com.star.yytv.controller.bt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YaoyaoProgressDialog;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.controller.setting.ModelActivity;

import java.util.List;

import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcBlindPairDevice;
import yytv.nrclib.helperobj.NrcDevKeycodeSet;
import yytv.nrclib.helperobj.NrcIrProtocol;
import yytv.nrclib.helperobj.NrcKeySignalCooked;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxSendNum;
import yytv.nrclib.transobj.NRCRequestPackage_SetAddProtocol;
import yytv.nrclib.transobj.NRCRequestPackage_SetCurrentProtocol;

/**
 * Click, key and dialog-return callbacks all run on the main thread and only start threads or
 * update views.
 */
public class BlindPairActivity extends Activity implements android.view.View.OnClickListener,
        ConnectNrcBoxDialog.DialogReturnInterface, View.OnKeyListener {

    /**
     * Message codes sent from worker threads to mHandler; each what value selects one UI
     * transition in handleMessage.
     */
    private final int PAIR_PROGRESS_MSG = 2110;
    private final int PAIR_OK_MSG = 2120;
    private final int PAIR_FAIL_MSG = 2130;
    private final int RESEND_OK_MSG = 2140;
    private final int RESEND_FAIL_MSG = 2150;
    private final int QUIT_ACTIVITY_MSG = 2160;
    private final int DELAY_END_MSG = 2170;
    private final int PAIR_NODEVICES_MSG = 2180;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int ON_MODEL_SELECTED_MSG = 1001;
    public static final int ON_MANUAL_LEARNT_MSG = 1002;

    /**
     * Index of the candidate under test. It is static, so every instance of this activity shares
     * it; blindThread resets it to 0, and confirmThread and saveThread read whatever entry it last
     * pointed at.
     */
    private static int listPt = 0;

    private ProgressBar progressBar;
    private Button back;
    private Button blindStartBtn = null;
    private Button blindEndBtn = null;
    private Button connectBtn = null;
    private Button manualLearnBtn = null;
    private Button manualSelectBtn = null;

    private LinearLayout manualLearnLayout = null;
    private YaoyaoProgressDialog progress = null;
    private TextView pairResult = null;
    /**
     * Overwritten by whichever of blindThread, confirmThread, saveThread or onActivityResult runs
     * last.
     */
    private NrcIrProtocol protocol;
    private NrcKeySignalCooked volumeKey;
    /**
     * Null until blindThread receives it from the fetch thread, then kept for confirmThread and
     * saveThread.
     */
    private List<NrcBlindPairDevice> blindPairDevices = null;

    /**
     * Set when the user presses the button during the countdown; blindThread reads it after each
     * one-second tick to treat the current candidate as accepted.
     */
    private boolean manualEndPair = false;
    /**
     * Cancel flag set by quitThread and polled by the worker threads between box requests; it is
     * only ever set to true here.
     */
    private boolean quitKillThread = false;
    private boolean deviceThreadRunning = false;
    /**
     * quitThread waits on these running flags before it finishes; blindThreadRunning is set by
     * onClick and cleared by the thread itself or by mHandler.
     */
    private boolean blindThreadRunning = false;
    private boolean confirmThreadRunning = false;
    private boolean saveThreadRunning = false;
    private NrcDevKeycodeSet codeset = null;
    private BluetoothSettingData setting = null;
    private PopupWindow popWindow = null;

    String roomName = null;
    int deviceType = 1;
    RoomConfiguration roomConfig = null;

    private GetPairLearnDataThread getPairingDeviceThread = null;
    ConnectNrcBoxDialog connectBoxDialog = null;

    /**
     * Field initializers run while the activity is constructed on the main thread, so this Handler
     * binds to the main Looper; it runs the UI refreshes requested by the connect dialog.
     */
    private Handler _handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        setContentView(R.layout.ctrl_blindpairremoter);
        progressBar = (ProgressBar) findViewById(R.id.ctrl_progressbar);
        back = (Button) findViewById(R.id.ctrl_back);
        back.setOnClickListener(this);

        blindStartBtn = (Button) findViewById(R.id.ctrl_pairremoter_blindpairstart);
        blindStartBtn.setText("开始配对");
        blindStartBtn.setOnClickListener(this);

        blindEndBtn = (Button) findViewById(R.id.ctrl_pairremoter_blindpairend);
        blindEndBtn.setVisibility(View.GONE);
        blindEndBtn.setOnClickListener(this);

        manualLearnLayout = (LinearLayout) findViewById(R.id.layout_start_manuallearn);
        manualLearnBtn = (Button) findViewById(R.id.ctrl_next);
        manualLearnBtn.setOnClickListener(this);
        manualSelectBtn = (Button) findViewById(R.id.ctrl_manualselect);
        manualSelectBtn.setOnClickListener(this);

        pairResult = (TextView) findViewById(R.id.ctrl_pairremoter_blindresult);

        setting = new BluetoothSettingData(this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ctrl_mainLayout);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(this);

        Intent intent = getIntent();
        roomName = intent.getStringExtra("room");
        deviceType = intent.getIntExtra("type",1);
        BluetoothSettingData setting = new BluetoothSettingData(this);
        String tvoperator = setting.getTvOperator();

        // Fetching starts at creation, so candidates may already be available when the user
        // presses start; the operator from settings and the device type are passed to the fetch
        // thread.
        getPairingDeviceThread = new GetPairLearnDataThread(tvoperator,deviceType);
        getPairingDeviceThread.start();

        // An unknown room name gets a fresh RoomConfiguration that is saved only when a pairing
        // result is stored.
        roomConfig =  RoomConfiguration.findRoom(roomName);
        if(roomConfig == null){
            roomConfig = new RoomConfiguration(roomName);
        }

        resetUiByBoxStatus();
    }

    /**
     * This activity is passed as the DialogReturnInterface, so onDialogReturn refreshes the UI
     * when the dialog reports back.
     */
    private void connnectNrcBox(){
        ConnectNrcBoxDialog connectBoxDialog = new ConnectNrcBoxDialog(this,roomConfig,deviceType,this);
        connectBoxDialog.show();
    }

    /**
     * Selects first-visit wording in resetUiByBoxStatus; it is cleared after the first call, so
     * later calls made after a connection attempt show the retry wording.
     */
    boolean firstSetUi = true;
    /**
     * Hides the optional controls, then checks the room in order: box not configured, box not
     * ready, device type not configured, configured. The first failing check sets the start button
     * label, which onClick later reads to choose an action, plus the status text and colour.
     * Manual learning and model selection are offered only once the box is ready.
     */
    private void resetUiByBoxStatus(){

        manualLearnLayout.setVisibility(View.GONE);
        manualSelectBtn.setVisibility(View.GONE);
        blindEndBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        if(!roomConfig.isBoxConfigured()){
            Log.i("resetUiByBoxStatus","---- device not found");
            if(firstSetUi) {
                blindStartBtn.setText("连接摇摇精灵");
                pairResult.setText("连接摇摇精灵，请确认摇摇精灵已经通电");
            }else{
                blindStartBtn.setText("搜索摇摇精灵");
                pairResult.setText("没有搜索到摇摇精灵，请确认摇摇精灵已经通电");
            }
            pairResult.setTextColor(Color.RED);
        }else if(!roomConfig.isBoxReady()){
            Log.i("resetUiByBoxStatus","---- device found or unable to connect");
            if(firstSetUi) {
                blindStartBtn.setText("连接摇摇精灵");
                pairResult.setText("无法连接摇摇精灵，请确认摇摇精灵已经通电，如果仍然有问题，请重启机器");
            }else{
                blindStartBtn.setText("重新连接摇摇精灵");
                pairResult.setText("无法连接摇摇精灵，请确认摇摇精灵已经通电，如果仍然有问题，请重启机器");
            }
            // Colour ints are ARGB, so 0xFFFFFF00 is opaque yellow and 0xFF454647 below is an
            // opaque dark grey.
            pairResult.setTextColor(0xFFFFFF00);
        }else if(!roomConfig.isDeviceConfigured(deviceType)){
            Log.i("resetUiByBoxStatus","---- succeeded");
            manualLearnLayout.setVisibility(View.VISIBLE);
            manualSelectBtn.setVisibility(View.VISIBLE);
            blindStartBtn.setText("开始配对");
            pairResult.setText("已经连接到摇摇精灵");
            pairResult.setTextColor(0xFF454647);

        }else{
            manualLearnLayout.setVisibility(View.VISIBLE);
            manualSelectBtn.setVisibility(View.VISIBLE);
            blindStartBtn.setText("重新配对");
            // The configured branch keeps whatever text colour was set before.
            pairResult.setText("已经配对");
        }

        firstSetUi = false;
    }

    /**
     * The pairing button's behaviour depends on its current label, so every label change elsewhere
     * is also a state change here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctrl_pairremoter_blindpairstart:
                progressBar.setVisibility(View.VISIBLE);
                pairResult.setText("");

                // Whatever the label says, pressing start with a box that is not ready goes to the
                // connect dialog.
                if(roomConfig==null || roomConfig.isBoxReady() == false){
                    connnectNrcBox();
                    return;
                }

                String txt = blindStartBtn.getText().toString();

                // Labels that ask for a connection open the dialog again.
                if(txt.equals("连接摇摇精灵") || txt.equals("重新搜索摇摇精灵") || txt.equals("重新连接摇摇精灵") ){
                    connnectNrcBox();
                    return;
                }

                if (txt.equalsIgnoreCase("开始配对") || txt.equalsIgnoreCase("重新配对")) {

                    // The flag is set before the thread starts, so a quitThread launched right
                    // away still waits for it.
                    blindThreadRunning = true;
                    new blindThread().start();

                    blindStartBtn.setText("结束配对");
                    // blindThread first reads this flag only after its first one-second delay.
                    manualEndPair = false;

                } else if(txt.equalsIgnoreCase("结束配对")) {
                    // Pressing during the countdown accepts the current candidate; the processing
                    // label makes further clicks do nothing until mHandler sets a new label.
                    manualEndPair = true;
                    blindStartBtn.setText("处理中...");

                }else if(txt.equalsIgnoreCase("处理中...")){
                    // still processing, ignore the click
                }else if (txt.equalsIgnoreCase("有音量增信号")) {
                    // The user confirmed the resent signal, so saveThread stores the candidate at
                    // listPt and quits if that succeeds.
                    blindEndBtn.setVisibility(View.GONE);
                    blindStartBtn.setText("处理中...");
                    progress = ControllerUtil.startProgress(this);

                    progressBar.setVisibility(View.VISIBLE);
                    new saveThread().start();
                }

                break;

            // The user saw no signal after the resend: pairing returns to the start label and the
            // stored pair status is cleared.
            case R.id.ctrl_pairremoter_blindpairend:
                Log.d("BlindPairRemoterActivity", "no volume+ button clicked.");
                pairResult.setText("配对失败，可能上次配对过程中有误操作。请重新点击按钮开始配对。");
                setting.setPairRCStatus(false);
                blindStartBtn.setText("开始配对");
                blindEndBtn.setVisibility(View.GONE);
                break;

            // ManualLearnActivity gets the same room and type; a RESULT_OK return closes this
            // activity too.
            case R.id.ctrl_next:
                Intent it = new Intent(this,ManualLearnActivity.class);
                it.putExtra("room",roomName);
                it.putExtra("type",deviceType);
                startActivityForResult(it,ON_MANUAL_LEARNT_MSG);
                break;
            case R.id.ctrl_manualselect:
                Intent i = new Intent(this, ModelActivity.class);
                startActivityForResult(i, ON_MODEL_SELECTED_MSG);
                break;

            // Back and the progress bar both quit through quitThread, which waits for the workers
            // before finishing.
            case R.id.ctrl_back:
            case R.id.ctrl_progressbar:
                progress = ControllerUtil.startProgress(this);
                new quitThread().start();
                break;

        }
    }

    /**
     * A model selection carries protocol and codeset ids. 0 is the default when an extra is
     * missing, so both must be positive before anything is fetched; for example protocolId 12 with
     * codesetId 0 skips the block and nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

        if(requestCode==ON_MANUAL_LEARNT_MSG && resultCode==Activity.RESULT_OK){
            sendMsg(QUIT_ACTIVITY_MSG, "");
        }

        if(requestCode==ON_MODEL_SELECTED_MSG && resultCode==Activity.RESULT_OK){

            data.getStringExtra("model");
            long protocolId = data.getLongExtra("protocolId",0L);
            long codesetId = data.getLongExtra("codesetId",0L);

            if(protocolId>0 && codesetId>0){
                codeset = NrcServerStub.getInstance().getKeyCode(deviceType,codesetId);
                protocol = NrcServerStub.getInstance().getProtocol(protocolId);
                // Saving here runs on the main thread, unlike saveThread; a failure reuses the
                // PAIR_FAIL path to reset the button.
                if(protocol != null && codeset != null){
                    roomConfig.addControledDevice(deviceType, "device", "brand", protocol, codeset);
                    RoomConfiguration.saveRoom(roomConfig);
                    RoomConfiguration.setCurrentRoom(roomConfig);
                    sendMsg(QUIT_ACTIVITY_MSG,"");
                }
                else
                    sendMsg(PAIR_FAIL_MSG, "无法保存配对结果");
            }

        }
    }

    /**
     * Back on key-down starts the same quit path as the back button; returning false leaves the
     * event unconsumed, so other key handling still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("BlindPairRemoterActivity", "cancel key enter.");
                    progress = ControllerUtil.startProgress(this);
                    new quitThread().start();
                }
        }
        return false;
    }


    /**
     * Sleeps the calling worker thread; an interrupt is logged and swallowed, so the caller's loop
     * simply continues.
     */
    private void delay(int ms){
        try{
            Thread.sleep(ms);
        }catch(Exception e){
            Log.d("BlindPairRemoterActivity","thread sleep exception:"+e.toString());
        }
    }

    /**
     * Worker threads report progress only this way: the string travels in msg.obj and
     * handleMessage casts it back, so obj must be a String, possibly empty.
     */
    private void sendMsg(int type, String obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = type;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Sets the cancel flag while the device or blind thread is marked running. It then waits for
     * confirm and save work to end on its own, polling every 100 ms and not setting the flag in
     * those loops, before asking mHandler to finish the activity.
     */
    class quitThread extends Thread {
        @Override
        public void run() {
            while(deviceThreadRunning){
                quitKillThread = true;
                delay(100);
            }

            while (blindThreadRunning) {
                quitKillThread = true;
                delay(100);
            }

            while (confirmThreadRunning){
                delay(100);
            }

            while (saveThreadRunning){
                delay(100);
            }

            sendMsg(QUIT_ACTIVITY_MSG, "");
        }
    }

    /**
     * Walks the candidate list from listPt 0, one candidate per pass, until the user accepts one,
     * the list runs out, a box request fails or quitKillThread is set. Every exit except
     * cancellation leaving the loop reports through sendMsg.
     */
    class blindThread extends Thread {
        @Override
        public void run() {
            // Looper.prepare may be called only once per thread, which holds because each start
            // press creates a new blindThread.
            Looper.prepare();

            super.run();


            NrcBoxDevice box = roomConfig.getBox();

            if(box==null) {
                sendMsg(PAIR_FAIL_MSG, "配对失败（无法连接摇摇精灵）");
                return;
            }

            // A state other than 1 triggers enterTxState once; if the state is still not 1, the
            // pass fails.
            if(box.getTransState()!= 1)
                box.enterTxState();

            if(box.getTransState()!= 1) {
                sendMsg(PAIR_FAIL_MSG, "配对失败（与摇摇精灵通讯失败）");
                return;
            }

            // Each start press restarts from the first candidate.
            listPt = 0;
            do{

                // 1. 从获取线程取得盲配设备列表
                int totalDelay = 5000;
                int interval = 50;
                int count = 0;
                // With 5000 and 50, maxCount is 100 polls.
                int maxCount = totalDelay/interval;

                while(blindPairDevices == null && count < maxCount){

                    // Cancelling during the wait also stops the fetch thread, passing 1000 ms to
                    // stopThread.
                    if(quitKillThread){
                        getPairingDeviceThread.stopThread(1 * 1000);
                        sendMsg(PAIR_FAIL_MSG, "配对失败（已经取消）");
                        return;
                    }

                    blindPairDevices = getPairingDeviceThread.getBlindPairDevices();
                    // Waiting stops once the fetch thread is no longer running, whether or not it
                    // produced a list.
                    if(!getPairingDeviceThread.isRunning)
                        break;
                }

                // Null and empty both count as no candidates; PAIR_NODEVICES also reveals the
                // manual learning option.
                if (blindPairDevices == null || blindPairDevices.size() == 0) {
                    sendMsg(PAIR_NODEVICES_MSG, "配对失败，没有找到可以匹配的遥控器，请手动配置遥控器或稍后再尝试配对。");
                    return;
                }

                // Runs once every candidate has been tried: with 3 candidates, listPt 3 exceeds
                // index 2 and ends the search.
                if (listPt > blindPairDevices.size()-1) {
                    Log.d("BlindPairRemoterActivity","pair all device list end, exit blindThread.[listPt="+listPt+"]");
                    sendMsg(PAIR_NODEVICES_MSG, "配对失败，请重新配对或者进行手动配置遥控器。");
                    return;
                }

                // 2. 以SetCurrentProtocol消息,设置BOX当前协议
                protocol = blindPairDevices.get(listPt).getProtocol();
                NRCRequestPackage_SetCurrentProtocol setcp = new NRCRequestPackage_SetCurrentProtocol(protocol);
                // A false return from the box ends the whole search rather than skipping to the
                // next candidate.
                if (!roomConfig.getBox().sendRequestPackage(setcp, null)) {
                    sendMsg(PAIR_FAIL_MSG, "配对失败，摇摇精灵没有正确响应。");
                    return;
                }

                if(quitKillThread){
                    sendMsg(PAIR_FAIL_MSG, "配对失败（已经取消）");
                    return;
                }

                // 3. 以TxSendNum消息,发送NrcKeySignalCooked对象到BOX
                byte[] keysignal = blindPairDevices.get(listPt).getCode();
                volumeKey = new NrcKeySignalCooked(
                        protocol.getProtocolId(),
                        protocol.getSubProtocolId(),
                        keysignal);

                if(volumeKey!=null)
                    Log.d("BlindPairRemoterActivity","volumeKey is not null.");
                else
                    Log.d("BlindPairRemoterActivity","volumeKey=null.");

                NRCRequestPackage_ActionTxSendNum numSignl = new NRCRequestPackage_ActionTxSendNum(volumeKey);
                if (!roomConfig.getBox().sendRequestPackage(numSignl, null)) {
                    sendMsg(PAIR_FAIL_MSG, "配对失败，摇摇精灵没有正确响应。");
                    return;
                }

                if(quitKillThread){
                    sendMsg(PAIR_FAIL_MSG, "配对失败（已经取消）");
                    return;
                }

                // 4. 等待7秒钟，让用户有机会在失败与成功之间进行选择
                int dlyTime = 7;
                // Seven one-second ticks, each showing the candidate number listPt+1 and the
                // seconds left; candidate 1 counts from 7 down to 1.
                while (dlyTime > 0) {
                    if(quitKillThread){
                        sendMsg(PAIR_FAIL_MSG, "配对失败（已经取消）");
                        return;
                    }
                    sendMsg(PAIR_PROGRESS_MSG, "第"+String.valueOf(listPt+1)+"组数据发送成功，电视机是否显示音量增信号？..." + String.valueOf(dlyTime)+"...");
                    delay(1000);
                    // This check comes after each sleep and before listPt moves on, so the
                    // accepted candidate is the one just sent; returning here leaves
                    // blindThreadRunning for mHandler to clear on PAIR_OK.
                    if(manualEndPair) {
                        sendMsg(PAIR_OK_MSG,"配对成功，等待重复发送确认和设备信息...");
                        return;
                    }
                    dlyTime--;
                }

                // 5. 更新位置指针
                Log.d("BlindPairRemoterActivity", "now listPt="+listPt+", device list size="+blindPairDevices.size());
                // The countdown lapsed with no answer, so the next candidate is tried; the text
                // shows listPt+1 after the increment, so moving from index 0 to 1 shows 2.
                listPt++;

                sendMsg(PAIR_PROGRESS_MSG, "正在测试第"+String.valueOf(listPt+1)+"个设备..." );

            }while(true && !quitKillThread);

            // Reached only when cancellation ends the loop; early returns rely on mHandler to
            // clear the flag for PAIR_FAIL, PAIR_OK and PAIR_NODEVICES.
            blindThreadRunning = false;
        }
    }

    /**
     * Started by mHandler on PAIR_OK. Rebuilds the accepted candidate's key signal, adds its
     * protocol to the box and sends the volume-up signal again, so the user can confirm before
     * saving. Every return path clears confirmThreadRunning, which quitThread waits on.
     */
    class confirmThread extends Thread {
        @Override
        public void run() {

            // 标记确认线程正在运行
            confirmThreadRunning = true;

            // On the PAIR_OK path the list is non-empty here, since blindThread reports PAIR_OK
            // only after its emptiness check.
            int len = blindPairDevices.size();
            if(len==0){
                sendMsg(RESEND_FAIL_MSG, "重复发送音量增信号失败，从服务器下载的数据信息为空。");
            }else {

                protocol = blindPairDevices.get(listPt).getProtocol();
                Log.d("BlindPairRemoterActivity","confirm thread, protocolId="+protocol.getProtocolId()+",subProtocolId="+protocol.getSubProtocolId());

                byte[] keysignal = blindPairDevices.get(listPt).getCode();
                volumeKey = new NrcKeySignalCooked(
                        protocol.getProtocolId(),
                        protocol.getSubProtocolId(),
                        keysignal);
                long codesetid = 0;
                codesetid = blindPairDevices.get(listPt).getCodesetId();
                // The codeset is fetched by id for this device type; saveThread fetches it again
                // before storing.
                codeset = NrcServerStub.getInstance().getKeyCode(deviceType,codesetid);

                // SetAddProtocol is sent here, whereas blindThread used SetCurrentProtocol while
                // testing.
                NRCRequestPackage_SetAddProtocol setapt = new NRCRequestPackage_SetAddProtocol(protocol);
                if (!roomConfig.getBox().sendRequestPackage(setapt, null)) {
                    sendMsg(PAIR_FAIL_MSG, "配对失败，摇摇精灵没有正确响应。");
                    confirmThreadRunning = false;
                    return;
                }

                if(quitKillThread){
                    sendMsg(PAIR_FAIL_MSG, "配对失败（已经取消）");
                    confirmThreadRunning = false;
                    return;
                }

                NRCRequestPackage_ActionTxSendNum numSignal = new NRCRequestPackage_ActionTxSendNum(volumeKey);
                if (!roomConfig.getBox().sendRequestPackage(numSignal, null)) {
                    sendMsg(PAIR_FAIL_MSG, "配对失败，摇摇精灵没有正确响应。");
                    confirmThreadRunning = false;
                    return;
                }
                // RESEND_OK makes mHandler show the yes/no choice.
                sendMsg(RESEND_OK_MSG, "重复发送音量增信号成功，电视机是否显示音量增信号？");
                confirmThreadRunning = false;
            }
        }
    }

    /**
     * Stores the candidate at listPt as this device type in the room, saves the room, makes it
     * current and quits. If the protocol or the fetched codeset is null, it closes the progress
     * dialog and reports failure instead.
     */
    class saveThread extends Thread {
        @Override
        public void run() {
            protocol = blindPairDevices.get(listPt).getProtocol();
            long codesetid = blindPairDevices.get(listPt).getCodesetId();
            codeset = NrcServerStub.getInstance().getKeyCode(deviceType,codesetid);

            if(protocol!=null && codeset!=null) {
                // The candidate's name goes to settings, and fixed "device" and "brand" labels are
                // stored with the protocol and codeset.
                setting.setModel(blindPairDevices.get(listPt).getName());

                roomConfig.addControledDevice(deviceType, "device", "brand", protocol, codeset);
                RoomConfiguration.saveRoom(roomConfig);
                RoomConfiguration.setCurrentRoom(roomConfig);

                sendMsg(QUIT_ACTIVITY_MSG, "");
            }else {
                // Both the post and the following message go to the same main-thread queue in
                // order, so the dialog closes before PAIR_FAIL resets the button.
                mHandler.post(new Runnable() {
                    public void run() {
                        ControllerUtil.stopProgress(progress);
                    }
                });
                sendMsg(PAIR_FAIL_MSG, "无法保存配对结果");
            }
        }
        }

    /**
     * Waits about one second, ignoring interrupts, then sends DELAY_END_MSG so mHandler dismisses
     * popWindow if one is showing.
     */
    class DelayThread extends Thread {

        @Override
        public void run() {

            try {
                sleep(1000);
            } catch (Exception e) {
            }

            Message msg = mHandler.obtainMessage();
            msg.what = DELAY_END_MSG;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created on the main thread with the no-argument constructor, so every case runs on the UI
     * thread; msg.obj is a String from sendMsg, except for DELAY_END_MSG, where it is null and
     * unused.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            switch (msg.what) {

                case PAIR_PROGRESS_MSG:
                    pairResult.setText(str);
                    break;

                case PAIR_OK_MSG:

                    // blindThread returned without clearing its flag, so it is cleared here; the
                    // processing label blocks further clicks while confirmThread runs.
                    blindThreadRunning = false;
                    progressBar.setVisibility(View.GONE);
                    pairResult.setText(str);
                    progressBar.setVisibility(View.VISIBLE);

                    blindStartBtn.setText("处理中...");

                    new confirmThread().start();

                    break;

                case PAIR_FAIL_MSG:
                    blindThreadRunning = false;
                    progressBar.setVisibility(View.GONE);
                    pairResult.setText(str);
                    // A failure also records a false pair status in settings.
                    setting.setPairRCStatus(false);
                    blindStartBtn.setText("开始配对");
                    break;

                case RESEND_FAIL_MSG:
                    confirmThreadRunning = false;
                    progressBar.setVisibility(View.GONE);
                    pairResult.setText(str);
                    setting.setPairRCStatus(false);
                    blindStartBtn.setText("开始配对");
                    break;

                case RESEND_OK_MSG:
                    confirmThreadRunning = false;
                    progressBar.setVisibility(View.GONE);
                    // onClick compares these labels: the start button now saves, and the end
                    // button reports no signal.
                    blindStartBtn.setText("有音量增信号");
                    blindEndBtn.setText("没有音量增信号");
                    blindEndBtn.setVisibility(View.VISIBLE);
                    break;

                case QUIT_ACTIVITY_MSG:
                    // Closes the startProgress dialog, if any, and any popup before finishing.
                    ControllerUtil.stopProgress(progress);
                    progressBar.setVisibility(View.GONE);
                    if (null != popWindow) {
                        popWindow.dismiss();
                        popWindow = null;
                    }
                    finish();

                    break;

                case DELAY_END_MSG:
                    if (null != popWindow) {
                        try {
                            popWindow.dismiss();
                            popWindow = null;
                        } catch (Exception e) {
                        }
                    }
                    break;

                // The same reset as PAIR_FAIL, plus showing the manual learning option as a
                // fallback.
                case PAIR_NODEVICES_MSG:
                    blindThreadRunning = false;
                    progressBar.setVisibility(View.GONE);
                    pairResult.setText(str);
                    setting.setPairRCStatus(false);
                    blindStartBtn.setText("开始配对");
                    manualLearnLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Posting to _handler runs resetUiByBoxStatus later from the main-thread queue, after this
     * callback returns; by then firstSetUi is false, so the retry wording is used.
     */
    @Override
    public void onDialogReturn() {
        _handler.post(new Runnable(){
            public void run(){
                resetUiByBoxStatus();
            }
        });
    }
}
