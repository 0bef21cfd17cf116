package yytv.nrclib.helper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Opens RFCOMM sockets on an explicit channel through the device's hidden channel-based factories,
 * called by reflection. A factory the device class lacks gives a null socket.
 */
public class ImprovedBluetoothDevice {
	private final BluetoothDevice device;

	public ImprovedBluetoothDevice(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothSocket createRfcommSocket(int channel)
			throws IllegalAccessException, InvocationTargetException {
		return createSocket("createRfcommSocket", channel);
	}

	public BluetoothSocket createInsecureRfcommSocket(int channel)
			throws IllegalAccessException, InvocationTargetException {
		return createSocket("createInsecureRfcommSocket", channel);
	}

	private BluetoothSocket createSocket(String factory, int channel)
			throws IllegalAccessException, InvocationTargetException {
		Method method;
		try {
			method = device.getClass().getMethod(factory, int.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		return (BluetoothSocket) method.invoke(device, channel);
	}

}
