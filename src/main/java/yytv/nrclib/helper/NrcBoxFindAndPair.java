/*
 * Finds a Bluetooth device whose name contains a given text, then bonds it using a fixed PIN,
 * driven entirely by system broadcasts. startFindPair toggles the adapter and registers six
 * receivers. The adapter state receiver turns Bluetooth back on and starts discovery. The found,
 * bond and pairing receivers share the device, btDeviceAddr and mPaired fields. When the first
 * discovery finishes, a one-shot thread checks the bond state, retries pairing if needed, and sets
 * mPairEnd, which callers can poll. stopFindPair unregisters the receivers.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;

public class NrcBoxFindAndPair
{
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth; startFindPair then returns
	 * false and registers nothing.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * btDeviceName is matched as a substring of discovered device names, and btPairPwd is the PIN
	 * handed to setPin.
	 */
	public NrcBoxFindAndPair( Context ctx, String btDeviceName, String btPairPwd, boolean bAutoPair )
	{
		this.ctx = ctx;
		this.btDeviceName = btDeviceName;
		this.btPairPwd = btPairPwd;
		this.autoPair = bAutoPair;
	}
	
	/**
	 * mPaired is set once a matching device is seen bonded; mPairEnd stays false from
	 * startFindPair until the recheck thread finishes.
	 */
	private boolean mPaired = false;
	private boolean mPairEnd = false;
	/**
	 * Public so callers can poll for the end of the find-and-pair run.
	 */
	public boolean ismPairEnd() {
		return mPairEnd;
	}

	public void setmPairEnd(boolean mPairEnd) {
		this.mPairEnd = mPairEnd;
	}
	
	//Bluetooth Device的全局变量
	private BluetoothDevice device = null;
	private boolean autoPair = false;
	
	private String btDeviceName;
	private String btPairPwd;
	/**
	 * Stays null until a matching device is seen as BOND_BONDED; the discovery-finished receiver
	 * reads null as "not bonded yet".
	 */
	private String btDeviceAddr;
	private Context ctx = null;
	
	long whenFindPairStarted = 0;
	/**
	 * Guards stopFindPair, because unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	boolean discoveryStarted = false;
	
	static final boolean startDiscoveryInReceiver = true; 
	
	/**
	 * Returns true once the toggle is requested and the receivers are registered; the search
	 * itself then runs asynchronously through the receivers.
	 */
	public boolean startFindPair() 
	{
		boolean ret = false;
		if( bluetoothAdapter != null )
		{
			whenFindPairStarted = NrcUtility.getTimeInMillis();
			// 切换蓝牙开关，由状态改变的Receiver重新打开蓝牙并开始搜索
			if( !bluetoothAdapter.isEnabled() ) {
				bluetoothAdapter.enable();
			} else {
				bluetoothAdapter.disable();
			}
			
			_startFindPair();
			discoveryStarted = true;		
			setmPairEnd( false );
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Registers one receiver per action on ctx; each must be matched by the unregister calls in
	 * stopFindPair.
	 */
	public boolean _startFindPair() 
	{
		// 注册广播接收器
		
		IntentFilter intentStart = new IntentFilter(); 
		intentStart.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		ctx.registerReceiver(receiverStartDiscovery, intentStart);
		
		IntentFilter intentFinish = new IntentFilter(); 
		intentFinish.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		ctx.registerReceiver(receiverDiscoveryFinished, intentFinish);
		
		IntentFilter deviceStateChange = new IntentFilter(); 
		deviceStateChange.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		ctx.registerReceiver(receiverDeviceStateChanged, deviceStateChange);
		
		IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND); 
		ctx.registerReceiver(receiverDeviceFound, foundFilter);
		
		IntentFilter bondStateChange = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		ctx.registerReceiver(receiverBondStateChanged, bondStateChange);
		
		IntentFilter pairingRequest = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
		ctx.registerReceiver(receiverPairingRequest, pairingRequest);
		
		Log.i( "_startFindPair", "--> receivers registered" );
		return true;
	}
	
	/**
	 * Does nothing unless startFindPair ran, then resets the start time to 0.
	 */
	public void stopFindPair()
	{
		if( discoveryStarted )
		{
			ctx.unregisterReceiver( receiverPairingRequest );
			ctx.unregisterReceiver( receiverBondStateChanged );
			
			ctx.unregisterReceiver( receiverDeviceFound );
			ctx.unregisterReceiver( receiverDeviceStateChanged );
			
			ctx.unregisterReceiver( receiverDiscoveryFinished );
			ctx.unregisterReceiver( receiverStartDiscovery );
			
			Log.i( "_startFindPair", "<-- receivers unregistered" );
			
			discoveryStarted = false;
			whenFindPairStarted = 0;
		}
	}
	
	private BroadcastReceiver receiverStartDiscovery = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 搜索开始
			Log.d("FindNrcBoxUtility", "StartDiscovery::discovery action started.");
		}
	};	
	
	/**
	 * Cancelling discovery makes the system send ACTION_DISCOVERY_FINISHED, so this also triggers
	 * receiverDiscoveryFinished.
	 */
	private void cancelBtDiscovery()
	{
		if( bluetoothAdapter != null )
		{
			Log.d("FindBluetoothActivity", "cancelDiscovery enter.");
			bluetoothAdapter.cancelDiscovery();
		}		
	}
	
	private BroadcastReceiver receiverDiscoveryFinished = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 搜索完毕
			Log.d("FindNrcBoxUtility", "DiscoveryFinished::discovery action end.");
			
			long now = NrcUtility.getTimeInMillis();
			// Retoggles only when discovery ends early with no bonded device. Example: finishing
			// 600 ms after start with btDeviceAddr null restarts the off/on/discover cycle, but
			// finishing at 1500 ms does not.
			if( true
					&& btDeviceAddr == null 
					&& (now - whenFindPairStarted) < 1000
					) {
				
				if( !bluetoothAdapter.isEnabled() ) {
					bluetoothAdapter.enable();					
				} else {
					bluetoothAdapter.disable();
				}				
			}
			
			// A Thread can be started only once, so only the first discovery finish launches the
			// recheck, and later finishes skip it.
			if (recheckStatusThread.getState() == Thread.State.NEW)
			{
				recheckStatusThread.start();
			}
		}
	};
	
	private boolean recheckStatusThreadRunning = false;
	private RecheckStatusThread recheckStatusThread = new RecheckStatusThread();
	/**
	 * Runs off the receiver thread because it may block for several seconds while waiting on the
	 * bond state.
	 */
	private class RecheckStatusThread extends Thread
	{
		@Override
		public void run()
		{
			if (!recheckStatusThreadRunning)
			{
				recheckStatusThreadRunning = true;
				// check for failing to setPin
				if (getDevice() != null && getDevice().getBondState() == BluetoothDevice.BOND_NONE)
				{
					// 失败后，需要手动输入
					Log.d("FindNrcBoxUtility", "RecheckStatusThread::Failed to set pin, ask user to input pin manually.");

					// No bond exists, so pairing is retried with the stored PIN against the saved
					// address.
					pairRemoteDevice( getDevice().getAddress(), btPairPwd );
				}
				else if (getDevice() != null && getDevice().getBondState() == BluetoothDevice.BOND_BONDING)
				{
					// Polls up to 10 times at 250 ms, about 2.5 s in total, leaving early once the
					// state moves away from BONDING.
					int waits = 0;
					while (waits < 10) {
						Log.d( "FindNrcBoxUtility", "~~~ waiting bonding ends" );
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (getDevice().getBondState() != BluetoothDevice.BOND_BONDING) {
							break;
						}
						waits++;
					}
					
					// Bonding ended without a bond, so pairing is retried once more.
					if (getDevice().getBondState() == BluetoothDevice.BOND_NONE)
					{
						// 失败后，需要手动输入
						Log.d("FindNrcBoxUtility", "RecheckStatusThread::Failed to set pin (after wait), ask user to input pin manually.");

						pairRemoteDevice( getDevice().getAddress(), btPairPwd );
					}
				}
				else if (getDevice() != null)
				{					
					// Reached only when the state is neither NONE nor BONDING, that is, bonded.
					mPaired = true;
				}
				// Set whatever the outcome, including when no device was ever found.
				setmPairEnd( true );
			}
		}
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	
	/**
	 * Accepts only an intent whose device has a non-null name containing btDeviceName. For
	 * example, "Box" accepts "MyBox-01". After a bond, btDeviceName holds the full device name, so
	 * later checks need that exact text.
	 */
	private boolean isDeviceValid( Intent intent  )
	{
		boolean ret = false;
		
		BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if( dev == null ) {
			Log.d("isDeviceValid", "device is null.");
		} else {    
			String devName = dev.getName();
			if( devName == null ) {
				Log.d("isDeviceValid", "device name is null.");
			} else {
				if( !devName.contains( btDeviceName ) ) {
					Log.d("isDeviceValid", "device name invalid: name = " + devName + "." );
				} else {
					ret = true;
					Log.d("FindBluetoothActivity", "device " + devName + " is found.");
				}
			}
		}
		
		return ret;
	}

	// 搜索到设备时执行的Receiver
	private BroadcastReceiver receiverDeviceFound = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{	
			// 发现一台设备
			if( !isDeviceValid( intent ) ) {
				Log.d("FindNrcBoxUtility", "DeviceFound::found device is not valid, return.");
				return;
			}
			
			// Overwrites any previously saved device, so the last matching device found is the one
			// used.
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.d("FindNrcBoxUtility", "receiverDeviceFound:: save device name=" + getDevice().getName());
			Log.d("FindNrcBoxUtility", "receiverDeviceFound:: save device address=" + getDevice().getAddress());
			Log.d("FindNrcBoxUtility", "bond state: " + getDevice().getBondState());
			// A device that is already bonded needs no pairing: its name and address are recorded
			// and the search stops.
			if(BluetoothDevice.BOND_BONDED == getDevice().getBondState())
			{       //bonded already
				btDeviceName = getDevice().getName();
				btDeviceAddr = getDevice().getAddress();				
				
				setmPaired( true );
				cancelBtDiscovery();				
			}
			else if ( BluetoothDevice.BOND_NONE == getDevice().getBondState())
			{       
				Log.d("FindNrcBoxUtility","receiverDeviceFound:: save device name=" + getDevice().getName() +": bond-none");
				cancelBtDiscovery();
				
				// pairRemoteDevice looks the device up again by address and sets the PIN before
				// creating the bond.
				pairRemoteDevice( getDevice().getAddress(), btPairPwd );
			}
			else if ( BluetoothDevice.BOND_BONDING == getDevice().getBondState())
			{
				Log.d("FindNrcBoxUtility","receiverDeviceFound:: save device name=" + getDevice().getName() +": BONDING ");
				cancelBtDiscovery();
			}
			
		}
	};
	
	// 设备状态改变时执行的BroadcastReceiver
	private BroadcastReceiver receiverDeviceStateChanged = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The -1 default covers a missing extra, in which case neither branch runs.
			int bluetooth_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			if ( BluetoothAdapter.STATE_OFF == bluetooth_state )
			{
				Log.d("FindNrcBoxUtility", "DeviceStateChanged::Bluetooth turn off.");
				// Completes the toggle begun by startFindPair or by the discovery-finished
				// receiver.
				bluetoothAdapter.enable();
			}
			else if ( BluetoothAdapter.STATE_ON == bluetooth_state )
			{
				Log.d("FindNrcBoxUtility", "DeviceStateChanged::Bluetooth turn on.");
				// 打开蓝牙时，开始搜索
				try {
					// Waits one second after the adapter reports on before starting discovery;
					// this blocks the receiver's thread for that time.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				bluetoothAdapter.startDiscovery(); 
				Log.d("FindNrcBoxUtility", "DeviceStateChanged::Bluetooth turn on - start discovery.");
			}
		}
	};
	
	boolean tryAutoBond = true;

	// 绑定状态改变
	private BroadcastReceiver receiverBondStateChanged = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if( !isDeviceValid( intent ) ) {
				return;
			}
			
			// Saved so that receiverPairingRequest and the recheck thread act on this device.
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.d("FindNrcBoxUtility", "BondStateChanged:: save device name=" + getDevice().getName());
			Log.d("FindNrcBoxUtility", "BondStateChanged:: save device address=" + getDevice().getAddress());
			
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Records the name and address only here and in receiverDeviceFound; a non-null
			// btDeviceAddr stops further retoggling.
			if ( BluetoothDevice.BOND_BONDED == getDevice().getBondState() )
			{
				btDeviceName = getDevice().getName();
				btDeviceAddr = getDevice().getAddress();
				setmPaired( true );
				cancelBtDiscovery();
			}
			else if ( BluetoothDevice.BOND_NONE == getDevice().getBondState())
			{
				Log.d("FindNrcBoxUtility","BondStateChanged:: save device name=" + getDevice().getName() +": bond-none");
			}
			else if ( BluetoothDevice.BOND_BONDING == getDevice().getBondState())
			{
				Log.d("FindNrcBoxUtility","BondStateChanged:: save device name=" + getDevice().getName() +": BONDING ");
			}
		}
	};
	
	// 配对功能需要的Receiver
	private BroadcastReceiver receiverPairingRequest = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if( !isDeviceValid( intent ) ) {
				return;
			}
			try
			{
				Log.d("FindNrcBoxUtility", "receiverPairingRequest::setpin...");
				// Acts on the saved device, not the device in this intent. Both calls run, and res
				// is false if either one returns false.
				boolean res = BluetoothUtil.setPin(getDevice().getClass(), getDevice(), btPairPwd);
				res &= BluetoothUtil.cancelPairingUserInput(getDevice().getClass(), getDevice());
				if (res)
					Log.d("FindNrcBoxUtility", "receiverPairingRequest::setPin success.");
				else
					Log.d("FindNrcBoxUtility", "receiverPairingRequest::setPin fail.");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.d("FindNrcBoxUtility", "receiverPairingRequest::setPin exception.");
			}
		}
	};
	
	/**
	 * Returns false for a malformed address or when either reflective call throws; returns true at
	 * once if the device is already bonded.
	 */
	public boolean pairRemoteDevice( String strAddr, String strPsw )
	{
		boolean res = true;
		if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) 
		{  
			Log.d( "FindBluetoothActivity", "bluetooth address is not valid." );
			res = false;
			return res;
		} 
		
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);
		if( device.getBondState() != BluetoothDevice.BOND_BONDED )
		{
			try {
				// Because &= does not short-circuit, createBond still runs when setPin returns
				// false.
				res &= BluetoothUtil.setPin( device.getClass(), device, strPsw );
				res &= BluetoothUtil.createBond( device.getClass(), device );
				
			} catch (Exception e)
			{
				Log.d( "FindBluetoothActivity", "setPin,createBond failed." );
				e.printStackTrace();
				res = false;
				return res;
			}
		}

		return res;
	}

	private boolean ismPaired() {
		return mPaired;
	}

	private void setmPaired(boolean mPaired) {
		this.mPaired = mPaired;
	}
	
	/**
	 * Removes every bonded device whose non-null name contains devName, skipping null entries and
	 * unnamed devices.
	 */
	public void unbondDevices( String devName )
	{
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		for( BluetoothDevice dev : devices )
		{
			if( dev == null ) {
				continue;
			}
			
			if( dev.getName() == null ) {
				continue;
			}
			
			if( !dev.getName().contains( devName ) ) {
				continue;
			}
			
			try 
			{
				// A failure on one device is logged and the loop goes on to the rest.
				BluetoothUtil.removeBond(dev.getClass(), dev);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
