/*
 * Keeps one shared Bluetooth box device, locates it with NrcBoxFindAndPair or binds it by address,
 * and runs a two-stage connect. Stage 1 opens an RFCOMM socket on channel 1, trying the secure
 * socket first and then the insecure one. Stage 2 starts a NrcBoxTransmisHelper over the socket
 * streams and sends a secured-connect request. It then waits until onComplete clears `connecting`
 * and sets `status`. A device must be set through findNrcBox or createInstance before connect;
 * otherwise connect returns 4. The connect paths, disconnect and the helper callbacks all share
 * `socket`, `is`, `os`, `transHelper` and the `status`, `connecting`, `stopConnecting` and
 * `disconnecting` flags.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import yytv.nrclib.transobj.NRCPackageHelper;
import yytv.nrclib.transobj.NRCRequestPackage;
import yytv.nrclib.transobj.NRCRequestPackage_ActionConnectSecured;
import yytv.nrclib.transobj.NRCRequestPackage_ActionDisconnect;
import yytv.nrclib.transobj.NRCResponsePackage;

public class NrcBoxDevBT extends NrcBoxDev implements NRCPackageHelper.NRCRequestListener,
		NRCPackageHelper.NRCConnectionLostListener {
	public final static boolean onlyDebugConnect = false;

	/**
	 * The single instance used by every static entry point, so each caller that gets a reference
	 * sees the same socket and device.
	 */
	private final static NrcBoxDevBT theInstance = new NrcBoxDevBT();

	/**
	 * Volatile because stopFindNrcBox writes the stop flag from another thread while findNrcBox
	 * polls it in its wait loop.
	 */
	private static volatile boolean findingNrcBox = false;
	private static volatile boolean stopFindingNrcBox = false;

	private final static int sdkVersion;
	static {
		// Build.VERSION.SDK is a string, so it is parsed once here; getInsecureSocket only tries
		// the insecure socket when the value is at least 10.
		sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	}

	private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	private BluetoothSocket socket = null;
	private BluetoothDevice btDevice = null;

	/**
	 * Runs the blocking socket.connect() on its own thread so that doStage1Connect can put a time
	 * limit on it and abandon it.
	 */
	private class DoStage1ConnectThread extends Thread {
		private boolean stage1Connected = false;
		private boolean markStopped = false;

		public boolean isConnected() {
			return stage1Connected;
		}

		public boolean isFinished() {
			return !isAlive();
		}

		/**
		 * Closing the socket is what makes a blocked connect() throw and lets run() end. The loop
		 * then waits up to 20 × 100 ms = 2 s for the thread to die.
		 */
		public void stopThread() {
			markStopped = true;
			this.interrupt();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			for (int maxAttempts = 20; maxAttempts > 0 && isAlive(); maxAttempts--) {
				NrcUtility.delay(100);
			}
			markStopped = false;
		}

		@Override
		public void run() {
			super.run();

			// Reads the outer `socket` field, so the socket must be assigned before start().
			if (socket != null) {
				wait4CancelDiscovery();
				if (markStopped) {
					Log.i("NrcBoxDevBT::connect", "User canceld connecting task");
				} else {
					Log.e("NrcBoxDevBT::connect",
							"Connecting to device ("
									+ getBtDevice().getName() + ", "
									+ getBtDevice().getAddress() + ")");
					try {
						socket.connect();
						stage1Connected = true;
					} catch (IOException e) {
						try {
							socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Rebinds the shared instance to the device at this address and returns it, so references
	 * obtained earlier also switch to this device. Android's getRemoteDevice throws
	 * IllegalArgumentException for a malformed address.
	 */
	public static NrcBoxDevBT createInstance(String address) {
		NrcBoxDevBT instance = null;
		BluetoothAdapter adapter;

		adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice dev = adapter.getRemoteDevice(address);
		if (dev != null) {
			theInstance.setBtDevice(dev);
			instance = theInstance;
		}
		return instance;
	}

	/**
	 * Drops any connection in progress or established and clears the device and socket, so
	 * getInstance returns null during the search. It then polls every 300 ms, up to 100 times
	 * (about 30 s). A user cancel returns null. A timeout still returns the instance, whose device
	 * stays null if none was found.
	 */
	public static synchronized NrcBoxDevBT findNrcBox(Context ctx,
			String pairingCode, String bluetoothPinCode) {
		NrcBoxFindAndPair findNrcBox = new NrcBoxFindAndPair(ctx, pairingCode,
				bluetoothPinCode, true);
		stopFindingNrcBox = false;
		if (theInstance.isConnecting())
			theInstance.cancelConnect();
		if (theInstance.isConnected())
			theInstance.disconnect(false);

		theInstance.btDevice = null;
		theInstance.socket = null;

		findNrcBox.startFindPair();
		findingNrcBox = true;
		int timeout;
		for (timeout = 0; timeout < 100; timeout++) {
			NrcUtility.delay(300);
			if (stopFindingNrcBox) {
				findNrcBox.stopFindPair();
				findingNrcBox = false;
				stopFindingNrcBox = false;
				Log.e("NrcBoxDevBT findNrcBox", "User canceled");
				return null;
			}
			if (findNrcBox.ismPairEnd())
				break;
		}
		// `timeout` reaches 100 only when the loop ran out without the pairing finishing.
		if (timeout >= 100)
			Log.e("NrcBoxDevBT findNrcBox", "!!!!!!!timeout!!!!!!");

		findNrcBox.stopFindPair();
		BluetoothDevice btDevice = findNrcBox.getDevice();
		if (btDevice != null) {
			theInstance.setBtDevice(btDevice);
		}
		findingNrcBox = false;
		stopFindingNrcBox = false;
		return theInstance;
	}

	public static void stopFindNrcBox() {
		stopFindingNrcBox = true;
	}

	/**
	 * Returns null until a device has been set by findNrcBox or createInstance.
	 */
	public static NrcBoxDevBT getInstance() {
		return (theInstance.btDevice == null) ? null : theInstance;
	}

	public BluetoothDevice getBtDevice() {
		return btDevice;
	}

	private void setBtDevice(BluetoothDevice btDevice) {
		this.btDevice = btDevice;
	}

	/**
	 * Not synchronized, so another thread can call it while connect holds the lock. Closing the
	 * socket aborts a blocked connect(), and `stopConnecting` is polled by the doConnect loops and
	 * by the stage-2 wait. The 100 ms delay gives those loops time to see it.
	 */
	public void cancelConnect() {
		if (connecting) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
			stopConnecting = true;
			NrcUtility.delay(100);
		}
	}

	private NrcBoxDevBT() {
		super();
		// Registers for connection loss so onNrcConnectionLost can reset `status` to 1.
		addConnectionLostListener(this);
	}

	/**
	 * Looks a method up by reflection and returns null instead of throwing when it cannot be
	 * found.
	 */
	private static Method getMethod(Class<?> cls, String name,
			Class<?>[] parameterTypes) {
		Method method = null;
		try {
			method = cls.getMethod(name, parameterTypes);
		} catch (Exception e) {
		}
		return method;
	}

	/**
	 * Android connects slowly while discovery runs, so discovery is cancelled and given 500 ms to
	 * stop.
	 */
	private void wait4CancelDiscovery() {
		bluetooth.cancelDiscovery();
		NrcUtility.delay(500);
	}

	/**
	 * Builds the socket through the reflected createRfcommSocket(int) and returns true if `socket`
	 * was set. Any reflection failure leaves `socket` null.
	 */
	private boolean getSocket(int channelId) {
		Method method = getMethod(getBtDevice().getClass(),
				"createRfcommSocket", new Class<?>[] { int.class });
		try {
			socket = (BluetoothSocket) method.invoke(getBtDevice(), channelId);
		} catch (IllegalArgumentException e1) {
			socket = null;
			Log.e("NrcBoxDevBT::connect", e1.getMessage());
		} catch (IllegalAccessException e1) {
			socket = null;
			Log.e("NrcBoxDevBT::connect", e1.getMessage());
		} catch (InvocationTargetException e1) {
			socket = null;
			Log.e("NrcBoxDevBT::connect", e1.getMessage());
		}
		return (socket != null);
	}

	private boolean getInsecureSocket(int channelId) {
		Method method = getMethod(getBtDevice().getClass(),
				"createInsecureRfcommSocket", new Class<?>[] { int.class });
		// The insecure variant is attempted only when the SDK level is at least 10 and the method
		// exists.
		if (sdkVersion >= 10 && method != null) {
			try {
				socket = (BluetoothSocket) method.invoke(getBtDevice(),
						channelId);
			} catch (IllegalArgumentException e1) {
				socket = null;
				Log.e("NrcBoxDevBT::connect", e1.getMessage());
			} catch (IllegalAccessException e1) {
				socket = null;
				Log.e("NrcBoxDevBT::connect", e1.getMessage());
			} catch (InvocationTargetException e1) {
				socket = null;
				Log.e("NrcBoxDevBT::connect", e1.getMessage());
			}
		}
		return (socket != null);
	}

	@SuppressLint("NewApi")
	private boolean doConnect() {
		boolean stage1Connected = false;
		boolean stage2Connected = false;
		ImprovedBluetoothDevice device = new ImprovedBluetoothDevice(btDevice);

		for (int channel = 1; channel <= 1; channel++) {
			Log.e("NrcBoxDevBT::connect", "Trying channel " + channel);

			try {
				socket = device.createRfcommSocket(channel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (socket != null) {
				stage1Connected = doStage1Connect();
				if (!stage1Connected) {
					Log.e("NrcBoxDevBT::doConnect",
							" ----- Failed to connect by method3, channel = "
									+ channel + " -----");
					try {
						socket = device.createInsecureRfcommSocket(channel);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (socket != null) {
						stage1Connected = doStage1Connect();
						if (stage1Connected)
							Log.e("NrcBoxDevBT::doConnect",
									" ----- Connected by method4, channel = "
											+ channel + " -----");
					}
				} else {
					Log.e("NrcBoxDevBT::doConnect",
							" ----- Connected by method3, channel = " + channel
									+ " -----");
				}
			}
			// A stage-1 failure ends the loop when the user cancelled; otherwise it pauses 50 ms
			// before the next channel.
			if (!stage1Connected) {
				if (stopConnecting) {
					Log.i("_NRC_", "User canceld connecting task");
					break;
				} else {
					NrcUtility.delay(50);
				}
			} else {
				stage2Connected = doStage2Connect();
				if (stage2Connected)
					break;
				disconnect(false);
			}
		}

		return stage2Connected;
	}

	@SuppressLint("NewApi")
	private boolean doConnect0() {
		boolean stage1Connected = false;
		boolean stage2Connected = false;

		Log.e("NrcBoxDevBT::connect", "Connecting to device ("
				+ getBtDevice().getName() + ", " + getBtDevice().getAddress()
				+ ")");

		for (int channel = 1; channel <= 1; channel++) {
			Log.e("NrcBoxDevBT::connect", "Trying channel " + channel);
			socket = null;
			if (getSocket(channel)) {
				stage1Connected = doStage1Connect();
				if (!stage1Connected) {
					Log.e("NrcBoxDevBT::doConnect",
							" ----- Failed to connect by method3, channel = "
									+ channel + " -----");
					if (getInsecureSocket(channel)) {
						stage1Connected = doStage1Connect();
						if (stage1Connected)
							Log.e("NrcBoxDevBT::doConnect",
									" ----- Connected by method4, channel = "
											+ channel + " -----");
					}
				} else {
					Log.e("NrcBoxDevBT::doConnect",
							" ----- Connected by method3, channel = " + channel
									+ " -----");
				}
			}
			if (!stage1Connected) {
				if (stopConnecting) {
					Log.i("_NRC_", "User canceld connecting task");
					break;
				} else {
					NrcUtility.delay(50);
				}
			} else {
				stage2Connected = doStage2Connect();
				if (stage2Connected)
					break;
				disconnect(false);
			}
		}

		return stage2Connected;
	}

	/**
	 * Makes a single secure RFCOMM connect on channel 1 with no stage-2 handshake. It returns 0
	 * and sets `status` to 3 as soon as the socket connects, and returns 100 with `status` 1
	 * otherwise.
	 */
	public synchronized int connect0(Context ctx) {
		connecting = true;
		boolean success = false;
		int returnCode;

		stopConnecting = false;
		status = 2;

		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		NrcUtility.delay(100);

		ImprovedBluetoothDevice device = new ImprovedBluetoothDevice(getBtDevice());
		try {
			socket = device.createRfcommSocket(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (socket != null) {
			try {
				socket.connect();
				success = true;
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		connecting = false;
		stopConnecting = false;
		if (!success) {
			returnCode = 100;
			Log.i("_NRC_", "CONNECT: FAILED");
			transHelper = null;
			socket = null;
			status = 1;
		} else {
			returnCode = 0;
			status = 3;
		}
		return returnCode;
	}

	@Override
	public synchronized int connect(Context ctx) {
		int returnCode;
		connecting = true;
		if (isConnected()) {
			returnCode = 0;
			Log.i("_NRC_", "CONNECTED: ALREADY CONNECTED");
			connecting = false;
		} else if (isConnecting()) {
			returnCode = 3;
			Log.i("_NRC_", "CONNECTED: ALREADY BEING CONNECTING");
			connecting = false;
		} else if (getBtDevice() == null) {
			returnCode = 4;
			Log.i("_NRC_", "CONNECTED: DEVICE IS NULL");
			connecting = false;
		} else if (!BluetoothAdapter.checkBluetoothAddress(getBtDevice()
				.getAddress())) {
			returnCode = 4;
			Log.i("_NRC_", "CONNECTED: address of remote device is invalid");
			connecting = false;
		} else {
			boolean success = false;

			stopConnecting = false;
			status = 2;

			if (stopConnecting) {
				returnCode = 5;
				Log.i("_NRC_", "User canceld connecting task");
				connecting = false;
				stopConnecting = false;
				status = 1;
			} else {
				Log.i("_NRC_", "Attept to connect to NRC Box");
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				NrcUtility.delay(500);
				ImprovedBluetoothDevice device = new ImprovedBluetoothDevice(
						getBtDevice());
				try {
					socket = device.createRfcommSocket(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (socket != null) {
					try {
						socket.connect();
						success = true;
					} catch (IOException e) {
						try {
							socket.close();
						} catch (IOException e1) {
						}
					}
				}
				// The insecure socket on the same channel is tried only after the secure connect
				// failed.
				if (!success) {
					try {
						socket = device.createInsecureRfcommSocket(1);
					} catch (Exception e) {
					}
					if (socket != null) {
						try {
							socket.connect();
							success = true;
						} catch (IOException e) {
							try {
								socket.close();
							} catch (IOException e1) {
							}
							e.printStackTrace();
						}
					}
				}
				// The secured handshake runs only over a socket that actually connected.
				if (success)
					success = doStage2Connect();
				connecting = false;
				stopConnecting = false;

				if (!success) {
					returnCode = 100;
					Log.i("_NRC_", "CONNECT: FAILED");
					transHelper = null;
					socket = null;
					status = 1;
				} else {
					returnCode = 0;
					status = 3;
				}
			}
		}
		return returnCode;
	}

	/**
	 * Opens the socket streams, starts the transmission helper and queues a secured-connect
	 * request carrying the passcode from YytvNativeHelper. It then polls every 100 ms until
	 * onComplete clears `connecting`. The loop has no time limit of its own, so it ends through
	 * onComplete (including the helper's timeout flag) or through stopConnecting. It returns true
	 * only if `status` ends at 3.
	 */
	private boolean doStage2Connect() {
		try {
			Log.e("NrcBoxDevBT::connect", "BT SDP Connected");
			is = socket.getInputStream();
			os = socket.getOutputStream();
			transHelper = NrcBoxTransmisHelper.createInstance(this);
			transHelper.start();
			NrcUtility.delay(100);

			addConnectionLostListener(this);
			NrcUtility.delay(100);

			YytvNativeHelper nativeHelper = new YytvNativeHelper();
			byte passcode[] = nativeHelper.getNrcCode();
			setStatus(2);
			NRCRequestPackage_ActionConnectSecured pack = new NRCRequestPackage_ActionConnectSecured(
					passcode);
			transHelper.addRequestPackage(pack, this);
			while (connecting) {
				if (stopConnecting) {
					disconnect(false);
					Log.i("_NRC_", "User canceld connecting task");
					connecting = false;
					stopConnecting = false;
					status = 1;
					return false;
				}
				NrcUtility.delay(100);
			}
			if (status != 1) {
				if (status == 3) {
					Log.i("_NRC_", "Connection OK (stage2)");
					connecting = false;
					stopConnecting = false;
					status = 3;
					return true;
				}
			} else {
				Log.i("_NRC_", "Connection failed (stage2)");
				disconnect(false);
				connecting = false;
				stopConnecting = false;
				status = 1;
				disconnect(false);
			}
		} catch (Exception e) {
			Log.e("NrcBoxDevBT::connect",
					"!!!!!!!!!!!!!!!!!!!!!!!! Exception !!!!!!!!!!!!!!!!!!!!!!!");
			e.printStackTrace();
			disconnect(false);
			connecting = false;
			stopConnecting = false;
		}
		return false;
	}

	/**
	 * Polls the worker every 200 ms, up to 300 times (about 60 s). A worker that is still running
	 * is stopped, which closes the socket, and the result is whatever the worker recorded.
	 */
	private boolean doStage1Connect() {
		DoStage1ConnectThread worker = new DoStage1ConnectThread();
		worker.start();
		for (int maxAttempts = 300; maxAttempts > 0 && !worker.isFinished(); maxAttempts--) {
			NrcUtility.delay(200);
		}
		if (!worker.isFinished())
			worker.stopThread();
		return worker.isConnected();
	}

	@Override
	public void disconnect(boolean fromTransHeler) {
		if (disconnecting)
			return;
		disconnecting = true;
		try {
			if (socket != null) {
				NRCRequestPackage_ActionDisconnect pack = new NRCRequestPackage_ActionDisconnect();
				if (transHelper != null)
					transHelper.addRequestPackage(pack, this);
				// `maxAttempts` drops by 20 from 100, so the wait is at most 5 × 20 ms = 100 ms.
				for (int maxAttempts = 100; disconnecting && maxAttempts > 0; maxAttempts -= 20) {
					NrcUtility.delay(20);
				}

				try {
					socket.close();
					socket = null;
					if (is != null)
						is.close();
					if (os != null)
						os.close();

					// When the transmission helper itself is the caller, it is not stopped from
					// here.
					if (!fromTransHeler && transHelper != null) {
						transHelper.stop();
						NrcUtility.delay(50);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				transHelper = null;
				Log.i("_NRC_", "DISCOCONNECT");
			} else {
				Log.i("_NRC_", "DISCOCONNECT: ALREADY DISCONNECTED");
			}
		} catch (Exception e) {
		}
		is = null;
		os = null;
		socket = null;
		disconnecting = false;
		status = 1;
	}

	@Override
	public boolean send(NrcByteBuffer buf) {
		boolean sendSuccess = false;
		if (buf != null) {
			int i = 0;
			byte[] outBuffer = buf.copyByteBuffer();
			NrcByteBuffer.print(outBuffer, outBuffer.length, "NRCSEND");
			for (; i < outBuffer.length; ++i) {
				byte[] oneByteBuffer = new byte[1];
				oneByteBuffer[0] = outBuffer[i];
				try {
					os.write(oneByteBuffer);
				} catch (IOException e) {
					e.printStackTrace();
					return sendSuccess;
				}
			}
			sendSuccess = true;
		}
		return sendSuccess;

	}

	/**
	 * Reads until `_len` bytes land in pBuffer at `_offset`. For example, `_len` 10 read as 6 then
	 * 4 returns 10. A zero-length read loops again. End of stream (-1) breaks with `totalLen`
	 * non-zero, and that case and an IOException both return -400.
	 */
	@Override
	public int readnBytes(byte[] pBuffer, int _offset, int _len,
			long timeRemaining) {
		final int TAG_LEN = 0;
		int offset = _offset;
		int totalLen = _len;
		int nRead = 0;
		while (totalLen > 0) {
			byte[] byteBuffer = new byte[totalLen];
			try {
				Log.e("NrcBoxDevBT:readnBytes", "begin read " + totalLen
						+ "bytes ...");
				nRead = is.read(byteBuffer, TAG_LEN, totalLen);
				// end of stream yields -1, which must not be copied
				if (nRead > 0)
					System.arraycopy(byteBuffer, 0, pBuffer, offset, nRead);
			} catch (IOException e) {
				Log.w("NrcBoxDevBT:readnBytes",
						"Failed to read data, exception");
				e.printStackTrace();
				return -400;
			}
			offset += nRead;
			totalLen -= nRead;
			if (nRead == 0) {
				Log.w("NrcBoxDevBT:readnBytes", "got zero length data");
				continue;
			}
			if (nRead <= 0) {
				Log.w("NrcBoxDevBT:readnBytes", "read error, nRead = " + nRead);
				break;
			}
			Log.w("NrcBoxDevBT:readnBytes", "got" + nRead + " bytes");
		}
		return (totalLen == 0) ? _len : -400;
	}

	@Override
	public void onNrcConnectionLost(int status) {
		this.status = 1;
	}

	@Override
	public void onComplete(NRCPackageHelper packHelper, int flags) {
		NRCRequestPackage request = packHelper.getRequest();
		packHelper.getEvent();
		NRCResponsePackage response;

		if (request != null) {
			String message;

			// 1 = success, 2 = timeout, 4 = exception
			if (flags != 1) {
				// Flags other than 2 and 4 keep this "Error(n): " text.
				message = "Error(" + flags + "): ";
				if (flags == 4)
					message = "EXCEPTION";
				else if (flags == 2)
					message = "TIMEOUT";

				Log.e("NrcBoxDev::onComplete", message);

				// A failed connect request ends the stage-2 wait with `status` 1, so
				// doStage2Connect returns false.
				if (request.getClass().equals(
						NRCRequestPackage_ActionConnectSecured.class)) {
					status = 1;
					connecting = false;
				} else if (request.getClass().equals(
						NRCRequestPackage_ActionDisconnect.class)) {
					this.status = 1;
					disconnecting = false;
				}
				return;
			}
			response = request.getResponse();
			if (request.getClass().equals(
					NRCRequestPackage_ActionConnectSecured.class)) {
				// A positive reply sets `status` 3, which doStage2Connect treats as success.
				if (response.isRespOk()) {
					this.status = 3;
					Log.i("NrcBoxDev::onComplete", "NRC Connect : OK");
				} else {
					this.status = 1;
					Log.i("NrcBoxDev::onComplete", "NRC Connect failed: OK");
				}
				connecting = false;
			} else if (request.getClass().equals(
					NRCRequestPackage_ActionDisconnect.class)) {
				if (response.isRespOk()) {
					Log.e("NrcBoxDev::onComplete", "NRC Disconnect : OK");
				} else {
					Log.e("NrcBoxDev::onComplete", "NRC Disconnect : Failed ("
							+ response.getResponse() + ")");
				}
				this.status = 1;
				disconnecting = false;
			}
		}
	}

	@Override
	public String getBoxAddress() {
		return (btDevice != null) ? btDevice.getAddress() : null;
	}
}
