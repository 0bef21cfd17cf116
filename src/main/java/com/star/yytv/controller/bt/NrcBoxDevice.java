/*
 * Keeps one process-wide connection to an NRC box and pushes request and event packages through it
 * one at a time. A static instance is replaced through openDevice, and a background thread
 * reconnects a configured box when it has dropped. Each transfer first puts the box into the TX,
 * RX or idle mode the package asks for. It then sets the status field and hands the package to the
 * box. Callers either block by polling the package, or get an asynchronous result when the box
 * calls onComplete here. Status and trans state are the shared fields that stop transfers from
 * overlapping.
 */
package com.star.yytv.controller.bt;

import android.content.Context;

import com.star.yytv.Log;
import com.star.yytv.MainActivity;
import com.star.yytv.model.db.RoomConfigurationData;

import yytv.nrclib.helper.NrcBoxDev;
import yytv.nrclib.helper.NrcBoxDevBT;
import yytv.nrclib.helper.NrcUtility;
import yytv.nrclib.helperobj.NrcIrProtocol;
import yytv.nrclib.transobj.NRCEventPackage;
import yytv.nrclib.transobj.NRCEventPackage_RxData;
import yytv.nrclib.transobj.NRCPackageHelper;
import yytv.nrclib.transobj.NRCRequestPackage;
import yytv.nrclib.transobj.NRCRequestPackage_ActionRxStart;
import yytv.nrclib.transobj.NRCRequestPackage_ActionRxStop;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxStart;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxStop;
import yytv.nrclib.transobj.NRCRequestPackage_SetAddProtocol;
import yytv.nrclib.transobj.NRCRequestPackage_SetCurrentProtocol;
import yytv.nrclib.transobj.NRCResponsePackage;

/**
 * Registers itself with the box as both the completion listener and the connection-lost listener.
 * Because the callback and the transfer flags are single fields, only one transfer can be tracked
 * at a time.
 */
public class NrcBoxDevice  implements NRCPackageHelper.NRCConnectionLostListener,NRCPackageHelper.NRCRequestListener {
	
	public static final int UNKNOWTYPE = 0;
	public static final int BLUETOOTH = 1;
	public static final int WIFI = 2;
	
	/**
	 * STATUS_IDLE is the only status in which the mode switches and sends below start work; every
	 * other value marks an operation in progress.
	 */
	public final static int STATUS_IDLE = 0;
	public final static int STATUS_CONNECTING = 10;
	public final static int STATUS_DISCONNECTING = 20;
	public final static int STATUS_TRANSMITING = 30;
	public final static int STATUS_ENTERING_RX = 31;	
	public final static int STATUS_ENTERING_TX = 32;
	public final static int STATUS_EXITING_RX = 33;
	public final static int STATUS_EXITING_TX = 34;
	public final static int STATUS_WAITINGRESP = 40;
	public final static int STATUS_FINDINGDEV = 50;
	
	/**
	 * Records the mode that onComplete last confirmed from a box response, or that was reset after
	 * an error.
	 */
	public final static int TRANS_STATE_IDLE = 0;
	public final static int TRANS_STATE_TX = 1;
	public final static int TRANS_STATE_RX = 2;
	
	public static final int CONN_BOX_OK_MSG = 5000;
	public static final int CONN_BOX_FAIL_MSG = 5001;
	public static final int CONN_BOX_LOST_MSG = 5002;
	public static final int DISCONN_BOX_OK_MSG = 5005;
	public static final int DISCONN_BOX_FAIL_MSG = 5006;
	public static final int RESPONSE_ERROR_MSG = 5010;
	public static final int RESPONSE_TIMEOUT_MSG = 5020;
	
	/**
	 * Called from onComplete only for asynchronous transfers that were not canceled; errcode is
	 * the completion result, where 1 means success.
	 */
	public interface NrcBoxDevCallback {
		public void onRequestComplete(NRCRequestPackage request,int errcode);
		public void onEventReceived(NRCEventPackage event,int errcode);
	}		
	
	Context appContext = null;
	NrcBoxDev box = null;
	
	private int type = BLUETOOTH;
	private String name = null;
	private String password = null;
	private String address = null;
	private int status = STATUS_IDLE;
	private int transStatus = TRANS_STATE_IDLE;
	
	/**
	 * Guards both status and transStatus, so their getters and setters see a consistent value
	 * across the caller, completion and reconnect threads.
	 */
	private final Object statuslock = new Object();
	/**
	 * Serializes disconnects, so the thread shutdown and the clearing of box cannot interleave.
	 */
	Object syncObj_Disconnect = new Object();
	
	private ConnectionNrcBoxThread theThread = null;
	/**
	 * While true, enterRxState sends RxStart even when the box is already in RX.
	 */
	private boolean alwaysSendRxStart = true;
	/**
	 * Set by cancelTrans() and cleared at the start of each send; a blocking wait marks its
	 * package canceled, and onComplete skips the callback.
	 */
	private boolean cancelTrans = false;
	/**
	 * Decides whether onComplete delivers the result to the callback and resets status (true), or
	 * leaves that to the blocked sender (false).
	 */
	private boolean currentTransIsAsync = true;
	private NrcBoxDevCallback callback = null;	
	
	private static NrcBoxDevice theInstance = null;
	
	/**
	 * Leaves box null, so the device counts as unconfigured until findNrcBox locates a box.
	 */
	private NrcBoxDevice(Context ctx,int tp,String devName,String pwd )
	{
		appContext = ctx;
		type = tp;
		name = devName;
		password = pwd;
	}	
	
	private NrcBoxDevice(Context ctx,int tp,String devAddr,String devName,String pwd )
	{
		appContext = ctx;
		type = tp;
		name = devName;
		password = pwd;
		address = devAddr;

		// Only the Bluetooth type gets a box; any other type leaves box null, and openDevice then
		// rejects the device.
		if (tp == BLUETOOTH) {
			box = NrcBoxDevBT.createInstance(devAddr);
		}

	}
	

	public static NrcBoxDevice openDevice(Context ctx,int tp,String devAddr,String devName,String pwd )
	{
		// The old instance is torn down before the new one is built, even when the new one turns
		// out unconfigured and null is returned.
		disconnectDevice();
		
		NrcBoxDevice theDevice = new NrcBoxDevice(ctx,tp,devAddr,devName,pwd);
		// On this path theInstance stays null, so getDevice() returns null afterwards.
		if (!theDevice.isConfigured()) {
			return null;
		}
		theInstance = theDevice;
		return theInstance;
	}
	
	public static NrcBoxDevice newDevice(Context ctx,int tp,String devName,String pwd )
	{
		// Not stored as the shared instance, so getDevice() does not return it.
		NrcBoxDevice theDevice = new NrcBoxDevice(ctx,tp,devName,pwd);
		return theDevice;
	}
	
	public static NrcBoxDevice getDevice() {
		return theInstance;
	}
	
	private static void disconnectDevice() {
		if (theInstance != null) {
			theInstance.disconnectNrcBox();
			theInstance = null;
		}
	}
	
	public String getAddress() {
		return address;
	}
	public int getType() {
		return type;
	}

	public String getTypeStr() {
		if(type == WIFI) {
			return "wifi";
		}else if(type == BLUETOOTH) {
			return "bt";
		}else {
			return "na";
		}
	}

	/**
	 * Unrecognised strings leave type unchanged; a null string throws NullPointerException.
	 */
	public void setType(String str) {
		if( str.equals("wifi") ) {
			type = WIFI;
		}else if( str.equals("bt") ){
			type = BLUETOOTH;
		}
	}
	
	public boolean isConfigured() {
		if (box != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Delegates to the box, and reports false whenever no box has been created or found yet.
	 */
	public boolean isConnected() {
		if (isConfigured()) {
			return box.isConnected();
		}
		return false;
	}
	
	public boolean isConnecting() {
		if (isConfigured()) {
			return box.isConnecting();
		}
		return false;
	}
	
	public int getStatus() {
		synchronized (statuslock) {
			return status;
		}
	}

	public void setTransState(int state) {
		synchronized (statuslock) {
			transStatus = state;
		}
	}
	public int getTransState() {
		synchronized (statuslock) {
			return transStatus;
		}
	}

	public void setStatus(int newstat) {
		synchronized (statuslock) {
			status = newstat;
		}
	}
	
	// set current protocol settings
	public boolean setProtocol(NrcIrProtocol protocol) {
		// A null callback makes the send block until the package finishes or times out, whenever
		// the package needs a response.
		NRCRequestPackage_SetCurrentProtocol pack = new NRCRequestPackage_SetCurrentProtocol(protocol);
		sendRequestPackage(pack,null);
		return false;
	}
	
	// add a protocol support
	public boolean addProtocol( NrcIrProtocol protocol ) {
		NRCRequestPackage_SetAddProtocol pack = new NRCRequestPackage_SetAddProtocol(protocol);
		sendRequestPackage(pack,null);
		return false;
	}
	
	// not implemented, always returns false
	public boolean delProtocol() {
		
		return false;
	}
	
	// not implemented, always returns false
	public boolean delProtocols() {
		
		return false;
	}
	
	/**
	 * Searches for a Bluetooth box by name and password and keeps it, with its address, on
	 * success. The shared instance is disconnected first, which is this object if it was opened
	 * with openDevice.
	 */
	public boolean findNrcBox(Context context) {
		boolean result = false;
		
		disconnectDevice();
		
		// errorCode only decides the result: 0 found, 4 not found, 6 not Bluetooth, and 7 left
		// when status was not idle.
		int errorCode = 7;
		
		if (getStatus() == STATUS_IDLE) {

			if (type == BLUETOOTH) {
				// FINDINGDEV is held during the blocking search, so sends and mode switches
				// started meanwhile see a busy device.
				setStatus(STATUS_FINDINGDEV);

				box = NrcBoxDevBT.findNrcBox(appContext, name, password);

				setStatus(STATUS_IDLE);

				if(box != null) {
					Log.e("NrcBoxDevice::findNrcBox", "--------- Connected");
					address = box.getBoxAddress();
					errorCode = 0;
				} else {
					Log.e("NrcBoxDevice::findNrcBox", "!!!!!!!!!!!!1 Not connected");
					errorCode = 4;
				}
			} else {
				errorCode = 6;
			}
		}
		
		if (errorCode == 0) {
			result = true; 
		}
		
		return result;
	}

	public void stopFindNrcBox() {

		NrcBoxDevBT.stopFindNrcBox();

	}
	
	/**
	 * Starts the reconnect thread once, then interrupts it on every call, including the first call
	 * right after start. forceCheck is not read.
	 */
	public synchronized void connectNrcBox(boolean forceCheck) {
		
		if (theThread == null)  {
			theThread = new ConnectionNrcBoxThread();
			theThread.start();	
		}
		
		theThread.interrupt();
	}
	
	public void  disconnectNrcBox() {
		disconnectNrcBox(true);
	
	}
	
	/**
	 * With complete true it waits for the reconnect thread to exit; with false it sleeps only
	 * once. Either way it ends with no box, no thread and IDLE status.
	 */
	private void disconnectNrcBox(boolean complete) {
		
		synchronized(syncObj_Disconnect) {
			boolean wasConnected = isConnected();
			if (box != null) {
				// The box is disconnected before the thread is stopped, so the thread's next check
				// finds nothing to reconnect.
				box.disconnect(false);
			}
	
			if (wasConnected &&  theThread != null) {
				setStatus(STATUS_DISCONNECTING);
				theThread.stopThread();
				
				// Up to 20 polls of 50 ms, so at most about 1 s is spent waiting for the thread to
				// exit.
				int sleepInterval = 50;
				int times = 0;
				while (theThread.isAlive() && times < 20) {
					try {
						Thread.sleep(sleepInterval);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					if (!complete) {
						break;
					}
					
					times ++;
				}
				
				// Stamps the last Bluetooth activity, which the reconnect thread reads to keep
				// reconnects at least 1 s apart.
				RoomConfigurationData dBConfig = new RoomConfigurationData(appContext);
				dBConfig.setLastBTActivityTime();
				
			}
			
			// Any exception raised while forcing the thread to stop is ignored, so the state reset
			// below still runs.
			try {
				if (theThread.isAlive()) {
					theThread.stop();
				}
			} catch (Exception e) {
				
			}
			
			// Because box is cleared here, isConfigured() is false afterwards, and a new
			// openDevice or findNrcBox is needed.
			theThread = null;
	
			box = null;
			setStatus(STATUS_IDLE);
		}
		
	}
	
	
	/**
	 * Polls status every 50 ms until it differs from orgStatus, or until (timeout+10)/50 polls
	 * have run. For example, 2000 gives 40 polls (about 2 s), while a timeout below 40 gives zero
	 * polls and returns at once. On timeout it returns without changing status.
	 */
	public void wait4StatusComplete(int orgStatus,int timeout){
		int sleepInterval = 50;
		int maxSleepCounter = (timeout+10)/sleepInterval;
	
		for (int i =0;i<maxSleepCounter; i++){
			int curStatus = getStatus();
			Log.i("wait4StatusComplete","current status = " +curStatus+", waitng status = "+orgStatus);
			if (curStatus != orgStatus) {
				return;
			}
			try {
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Only starts from IDLE on a connected box. Leaving RX first uses a chain: RxStop's completion
	 * sees ENTERING_TX and sends TxStart itself, so status stays ENTERING_TX until that finishes.
	 */
	public void enterTxState() {
		if (isConnected() && getStatus() == STATUS_IDLE)
		{
			if (getTransState() == TRANS_STATE_RX)
			{
				setStatus(STATUS_ENTERING_TX);
				NRCRequestPackage_ActionRxStop pack = new NRCRequestPackage_ActionRxStop();
				box.sendRequestPackage(pack,this);
				// After the chain, trans state is TX on success or IDLE on error, and IDLE lets
				// the next block try TxStart directly.
				wait4StatusComplete(STATUS_ENTERING_TX, pack.getTimeout());
			}	
			// This check does not re-test status, so it also runs if the wait above timed out.
			if (getTransState() == TRANS_STATE_IDLE)
			{
				setStatus(STATUS_ENTERING_TX);
				NRCRequestPackage_ActionTxStart pack = new NRCRequestPackage_ActionTxStart();
				box.sendRequestPackage(pack,this);
				wait4StatusComplete(STATUS_ENTERING_TX, pack.getTimeout());
			}
			else
			{
				// Reached when trans state is already TX, or is still RX because the stop has not
				// completed.
				Log.i("enterTxState","BT already in RX state");
			}
		}
		else
		{
			Log.i("enterTxState","BT busy, status = " + getStatus());
		}
	}
	/**
	 * Requires IDLE status and a confirmed TX mode; otherwise it only logs.
	 */
	public void exitTxState() {
		if (isConnected() && getStatus() == STATUS_IDLE && getTransState() == TRANS_STATE_TX)
		{
			setStatus(STATUS_EXITING_TX);
			NRCRequestPackage_ActionTxStop pack = new NRCRequestPackage_ActionTxStop();
			box.sendRequestPackage(pack,this);
			wait4StatusComplete(STATUS_EXITING_TX, pack.getTimeout());
		}
		else
		{
			Log.i("exitTxState","BT busy or not in TX state, status = " + getStatus());
		}
	}

	
	/**
	 * Mirrors enterTxState. TxStop's completion sees ENTERING_RX and sends RxStart itself, keeping
	 * status at ENTERING_RX until that completes.
	 */
	public void enterRxState() {
		
		if (isConnected() && getStatus() == STATUS_IDLE)
		{
			if (getTransState() == TRANS_STATE_TX)
			{
				setStatus(STATUS_ENTERING_RX);
				NRCRequestPackage_ActionTxStop pack = new NRCRequestPackage_ActionTxStop();
				box.sendRequestPackage(pack,this);
				wait4StatusComplete( STATUS_ENTERING_RX, pack.getTimeout());
			}	
			
			// Status must be back to IDLE here, so a chain that timed out does not start a second
			// RxStart.
			if ((alwaysSendRxStart || getTransState() == TRANS_STATE_IDLE) && getStatus() == STATUS_IDLE)
			{
				setStatus(STATUS_ENTERING_RX);
				NRCRequestPackage_ActionRxStart pack = new NRCRequestPackage_ActionRxStart();
				box.sendRequestPackage(pack,this);
				wait4StatusComplete(STATUS_ENTERING_RX, pack.getTimeout());
			}
		}
		else
		{
			Log.i("enterRxState","BT busy, status = " + getStatus());
		}
	}
	/**
	 * Unlike exitTxState, it does not require IDLE status, only a connected box in RX mode.
	 */
	public void exitRxState() {
		if (isConnected() && getTransState() == TRANS_STATE_RX)
		{
			setStatus(STATUS_EXITING_RX);
			NRCRequestPackage_ActionRxStop pack = new NRCRequestPackage_ActionRxStop();
			box.sendRequestPackage(pack,this);
			wait4StatusComplete(STATUS_EXITING_RX, pack.getTimeout());
		}
		else
		{
			Log.i("exitTxState","BT busy or not in RX state, status = " + getStatus());
		}
	}
	
	/**
	 * Sends an RxData event with no callback, so it blocks. It returns the payload only if the
	 * event finished before its timeout, and null otherwise.
	 */
	public byte[] receiveRawCode() {
		NRCEventPackage_RxData event = new NRCEventPackage_RxData();
		boolean ret = sendEventPackage(event,null); 
		if(ret) {
			return event.getPayload();
		}
		return null;
	}


	/**
	 * When disconnected and not already connecting, it shows a toast and triggers a reconnect,
	 * ignoring any exception. It still returns the current state, so the caller usually gets false
	 * this time.
	 */
	private boolean recheckConnection(){
		if (!isConnected()){
			if (isConnecting()){
				NrcUtility.showToast(appContext, "正在连接遥遥精灵, 请稍候再尝试");
			}else{
				NrcUtility.showToast(appContext, "重新连接遥遥精灵, 请"
						+ "稍候再尝试");
				try {
					connectNrcBox(true);
				}catch (Exception e){

				}
			}
		}
		return isConnected();
	}


	/**
	 * Returns true at once for asynchronous sends, meaning a callback is given or no response is
	 * needed. Otherwise it blocks until the package finishes (true) or times out (false). Nothing
	 * is sent unless the box is connected and idle.
	 */
	public boolean sendRequestPackage(NRCRequestPackage pack,NrcBoxDevCallback callback)
	{
		boolean result = false;

		if (!recheckConnection())
		{
			return result;
		}

		if (isConnected() && getStatus() == STATUS_IDLE)
		{

			MainActivity mainActivity = MainActivity.getInstance();
			mainActivity.onNrcBoxStartTransmit();

			// The mode switch runs before TRANSMITING is set, because the enter and exit methods
			// only act from IDLE.
			enterPackNeededState(pack);

			setStatus(STATUS_TRANSMITING);
			cancelTrans = false;
			currentTransIsAsync = (callback != null || !pack.isNeedResponse());
			this.callback = callback;

			box.sendRequestPackage(pack,this);

			// Asynchronous sends return right after handing off the package; onComplete later
			// resets status and delivers the result.
			if (callback != null || !pack.isNeedResponse()) {
				mainActivity.onNrcBoxEndTransmit();
				result = true;
			}
			else {
				this.callback = callback;
				result = wait4PackageComplete(pack);
				// A non-OK response forces trans state and status to idle, so that enterTxState
				// can send TxStart again from scratch.
				if(pack.getResponse() != null && !pack.getResponse().isRespOk()) {
					NrcUtility.showToast(appContext, "与摇摇精灵通讯错误, 请稍候再尝试");
					setTransState(TRANS_STATE_IDLE);
					setStatus(STATUS_IDLE);
					enterTxState();
				}
				// The blocking path resets status itself, because onComplete leaves status alone
				// for non-async transfers.
				setStatus(STATUS_IDLE);

				mainActivity.onNrcBoxEndTransmit();

			}

		}

		return result;
	}
	
	
	/**
	 * Same flow as sendRequestPackage, except that only a callback makes it asynchronous; events
	 * are also passed through the request-package helpers.
	 */
	public boolean sendEventPackage(NRCEventPackage event,NrcBoxDevCallback callback)
	{
		boolean result = false;

		if (!recheckConnection())
		{
			return result;
		}		
		
		if (isConnected() && getStatus() == STATUS_IDLE)
		{

			MainActivity mainActivity = MainActivity.getInstance();
			mainActivity.onNrcBoxStartTransmit();

			enterPackNeededState( event );
						
			setStatus(STATUS_TRANSMITING);
			cancelTrans = false;
			currentTransIsAsync = (callback != null);

			this.callback = callback;
			box.sendEventPackage(event,this);
			
			if (callback == null) {
				this.callback = callback;
				result = wait4PackageComplete(event);
				setStatus(STATUS_IDLE);

				mainActivity.onNrcBoxEndTransmit();

			}
			else {

				mainActivity.onNrcBoxEndTransmit();
				result = true;
			}

		}

		return result;
	
	}
	
	/**
	 * Sleeps in 50 ms steps until the package reports finished. It returns false once elapsed time
	 * reaches the package timeout; for example, a 3000 ms timeout gives up after about 60 sleeps.
	 * A package that is canceled but not finished still waits for the timeout.
	 */
	public  boolean wait4PackageComplete(NRCRequestPackage pkg) {

		boolean result = true;
		
		long startTime = NrcUtility.getTimeInMillis();
		
		while (!pkg.isFinished()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Cancellation only flags the package, and the loop keeps waiting for it to finish or
			// time out.
			if (cancelTrans) {
				pkg.setCanceled(true);
			}
			
			int timeout = pkg.getTimeout();

			long current = NrcUtility.getTimeInMillis();
			
			long elapsedTimeInMs = current - startTime;
			
			if (timeout - elapsedTimeInMs  <= 0) {
				result = false;
				break;
			}
			
		}
		
		return result;
		
	}

	/**
	 * Checks idle, TX and RX in that order and acts on the first need the package reports; a
	 * package needing none of them leaves the mode as it is.
	 */
	private void enterPackNeededState(NRCRequestPackage pack) {
		if (pack.neededIrIdleState()) {					//  exit the current RX or TX state, then return to idle state

			if (getTransState() == TRANS_STATE_RX){
				exitRxState();
			}else if(getTransState() == TRANS_STATE_TX){
				exitTxState();
			}

		}else if(pack.neededIrTxState()) {				//  enter the TX state

			enterTxState();

		}else if(pack.neededIrRxState()) {				//  enter the RX state

			enterRxState();

		}
	}

	/**
	 * Only sets the flag; it takes effect on the next poll of wait4PackageComplete, or when
	 * onComplete next runs.
	 */
	public void cancelTrans() {
		cancelTrans = true;
	}
	
	/**
	 * Resets status, so later sends are not blocked by a transfer the lost link will never
	 * complete; trans state is kept.
	 */
	@Override
	public void onNrcConnectionLost(int reason) {
		setStatus(STATUS_IDLE);
		MainActivity mainActivity = MainActivity.getInstance();
		mainActivity.onNrcBoxDisconnected();
	}

	/**
	 * Runs when the box finishes a package. Mode-switch requests update trans state and can chain
	 * the next switch. Other requests and events reach the callback only for an asynchronous,
	 * uncanceled transfer.
	 */
	@Override
	public void onComplete(NRCPackageHelper packHelper,int result)
	{
		NRCRequestPackage request = packHelper.getRequest();
		NRCEventPackage event = packHelper.getEvent();
		
		if ( request != null) {
			// A result of 1 is success; any other value is treated as failure.
			if (result != 1) {
				// prevStatus is captured before the reset, so the check below still knows whether
				// a caller's transfer was in progress.
				int prevStatus = getStatus();
				status = STATUS_IDLE;
				Log.i("NrcBoxDevice::onComplete", request.getClass().getName() +" failed (" + result + ")" );
				
				if (prevStatus == STATUS_TRANSMITING) {
					if (!cancelTrans && currentTransIsAsync){
						if(callback != null) {
							callback.onRequestComplete(request, result);
							
						}
						setStatus(STATUS_IDLE);
					}

				}else{
					setStatus(STATUS_IDLE);
				}
			}
			else {
				// Success means the package completed, not that the box accepted it; each branch
				// also checks isRespOk().
				NRCResponsePackage response = request.getResponse();
				
				if(request.getClass().equals(NRCRequestPackage_ActionTxStart.class)) {
					if(response.isRespOk()) {
						Log.i("NrcBoxDevice::onComplete","ActionTxStart: OK");
						setTransState(TRANS_STATE_TX);
					}
					else {
						setTransState(TRANS_STATE_IDLE);
						Log.i("NrcBoxDev::onComplete","ActionTxStart: error: " +response.getResponse());
					}
					setStatus(STATUS_IDLE);
				}
				else if(request.getClass().equals(NRCRequestPackage_ActionTxStop.class)) {
					if(response.isRespOk()) {
						Log.i("NrcBoxDevice::onComplete","ActionTxStop: OK");
						// Second half of the TX-to-RX chain started by enterRxState. Returning
						// here keeps status at ENTERING_RX, so that caller keeps waiting until
						// RxStart completes.
						if(getStatus() == STATUS_ENTERING_RX) {
							NRCRequestPackage_ActionRxStart pkg = new NRCRequestPackage_ActionRxStart();
							box.sendRequestPackage(pkg,this);
							return;
						}
					}
					else {
						setTransState(TRANS_STATE_IDLE);
						Log.i("NrcBoxDev::onComplete","ActionTxStop: error: " +response.getResponse());
					}
					// Both an OK stop that was not part of a chain and a rejected stop leave the
					// mode idle.
					setTransState(TRANS_STATE_IDLE);
					setStatus(STATUS_IDLE);
				}
				else if(request.getClass().equals(NRCRequestPackage_ActionRxStart.class)) {
					if(response.isRespOk()) {
						Log.i("NrcBoxDevice::onComplete","ActionRxStart: OK");
						setTransState(TRANS_STATE_RX);
					}
					else {
						setTransState(TRANS_STATE_IDLE);
						Log.i("NrcBoxDev::onComplete","ActionRxStart: error: " +response.getResponse());
					}
					setStatus(STATUS_IDLE);
				}
				else if(request.getClass().equals(NRCRequestPackage_ActionRxStop.class)) {
					if(response.isRespOk()) {
						Log.i("NrcBoxDevice::onComplete","ActionRxStop: OK");
						// Second half of the RX-to-TX chain started by enterTxState, keeping
						// status at ENTERING_TX until TxStart completes.
						if(getStatus() == STATUS_ENTERING_TX) {
							NRCRequestPackage_ActionTxStart pkg = new NRCRequestPackage_ActionTxStart();
							box.sendRequestPackage(pkg,this);
							return;
						}
					}
					else {
						setTransState(TRANS_STATE_IDLE);
						Log.i("NrcBoxDev::onComplete","ActionTxStop: error: " +response.getResponse());
					}
					setTransState(TRANS_STATE_IDLE);
					setStatus(STATUS_IDLE);
				}
				else {
					if(response.isRespOk()) {
						Log.i("NrcBoxDevice::onComplete",response.getClass().getName() + ": OK");
					}
					else {
						Log.i("NrcBoxDev::onComplete",response.getClass().getName() + ": error: " +response.getResponse());
					}
					
					
					// For blocking sends currentTransIsAsync is false, so status is left to the
					// sender waiting in wait4PackageComplete.
					if (!cancelTrans && currentTransIsAsync){
						if(callback != null) {
							callback.onRequestComplete(request, result);
						}
						setStatus(STATUS_IDLE);
					}

		}
		
		}
		
	}else if (event!=null){
			// Events always reset status, success or failure, before the callback is considered.
			status = STATUS_IDLE;
			if (result != 1)
			{
				Log.e("NrcBoxDevice::onComplete", event.getClass().getName() +" failed (" + result + ")" );
			}
			else
			{
				Log.i("NrcBoxDevice::onComplete",event.getClass().getName() + " completed");
			}
			
			if (!cancelTrans && currentTransIsAsync) {
				if (callback != null) {
					callback.onEventReceived(event, result);
				}
				setStatus(STATUS_IDLE);
			}
		}
	}
	
	/**
	 * Every 120 s it reconnects a configured box that is neither connected nor connecting. It
	 * exits once stopThread clears keepRunning.
	 */
	private class ConnectionNrcBoxThread extends Thread{
		
		private volatile boolean keepRunning = true;
		private static final int interval = 1000*120;
		private static final int limitedInterval = 1000;
		
		public void stopThread() {
			keepRunning = false;
		}
		
		public void run() {
			
			super.run();
			while (keepRunning) {
				
				Log.d("ConnectionNrcBoxThread::Run","re-check connection status");
				
				if (!keepRunning) {
					Log.d("ConnectionNrcBoxThread::run","!!!!!!!!!!!!!!!!! Thread exited: user stoped !!!!!!!!!!!!!!");
					break;
				}
				

				//-- check whether connected recently
				RoomConfigurationData dBConfig = new RoomConfigurationData(appContext);
				
				//-- if the last BT activity was less than limitedInterval ago, wait out the rest
				while (keepRunning) {
					
					long lastBTTime = dBConfig.getBTElapsed();
					
					// A value of zero or less, or one of at least 1000 ms, lets the check go
					// ahead. For example, activity 300 ms ago makes it wait the remaining 700 ms
					// and read the value again.
					if (lastBTTime <= 0 || lastBTTime >= limitedInterval) {
						break;
					}
					
					int leftInterval = (int)(limitedInterval - lastBTTime);
					
					Log.i("ConnectionNrcBoxThread::Run","--------- Reconnect too soon, wait "+leftInterval+"ms");
					
					NrcUtility.delay(leftInterval);
				}
				
				if (!keepRunning) {
					Log.i("ConnectionNrcBoxThread::run","!!!!!!!!!!!!!!!!! Thread exited: user stoped !!!!!!!!!!!!!!");
					break;
				}
				
				// Skips the attempt when the box is absent, already connected, or has a connect
				// already running.
				if (isConfigured() && !isConnected() && !box.isConnecting()) {

					Log.i("ConnectionNrcBoxThread::Run","--------- NRC box is disconnected, connecting ...");
					
					setStatus(STATUS_CONNECTING);
					MainActivity mainActivity = MainActivity.getInstance();
					mainActivity.onNrcBoxStartConnect();
					int connectResult = box.connect(appContext);
					// The lost listener is registered after every attempt, whatever connectResult
					// is.
					box.addConnectionLostListener(NrcBoxDevice.this);
					mainActivity.onNrcBoxEndConnect(connectResult);
					
					Log.i("ConnectionNrcBoxThread::Run","--------- NRC box connect done, return code: "+connectResult);

					// After a successful reconnect, a box that was last in TX is reset to idle, so
					// enterTxState sends TxStart again instead of logging.
					if(connectResult == 0 && getTransState() == TRANS_STATE_TX ) {
						setTransState(TRANS_STATE_IDLE);
						setStatus(STATUS_IDLE);
						enterTxState();
					}
					setStatus(STATUS_IDLE);
					
					// Stamps the activity time, so the 1 s guard applies to the next attempt or
					// disconnect.
					dBConfig.setLastBTActivityTime();
				}
				
				NrcUtility.delay(interval);
			}
			
			Log.i("ConnectionNrcBoxThread::run","---------- Thread exited ----------");
			Log.i("ConnectionNrcBoxThread::run","---------- Thread exited ----------");
			Log.i("ConnectionNrcBoxThread::run","---------- Thread exited ----------");
			Log.i("ConnectionNrcBoxThread::run","---------- Thread exited ----------");
		}
	}
		
}
