package yytv.nrclib.helper;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the pairing methods of a Bluetooth device by reflection (some of them are hidden) and
 * returns the boolean they give.
 */
public class BluetoothUtil {

	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin)
			throws Exception {
		Method method = btClass.getMethod("setPin", byte[].class);
		return (Boolean) method.invoke(btDevice, pin.getBytes());
	}

	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice)
			throws Exception {
		Method method = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) method.invoke(btDevice);
	}

	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method method = btClass.getMethod("createBond");
		return (Boolean) method.invoke(btDevice);
	}

	public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method method = btClass.getMethod("removeBond");
		return (Boolean) method.invoke(btDevice);
	}

}
