// Stand-in for a remote Bluetooth device as the phone sees it.
package box;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for a remote Bluetooth device as the phone sees it: an NRC box in reach answers
 * with its name and its bond with the phone; pairing (createBond, then the PIN through setPin
 * on the pairing request) bonds when the PIN is the box's; the channel-based RFCOMM sockets
 * come as ShadowBoxSocket that attach the box on connect.
 */
@Implements(BluetoothDevice.class)
public class ShadowBoxDevice extends ShadowBluetoothDevice {
	@RealObject
	private BluetoothDevice device;

	private NrcBox box() {
		return NrcBox.at(device.getAddress());
	}

	@Implementation
	protected String getName() {
		return box() != null ? box().name : super.getName();
	}

	@Implementation
	protected int getBondState() {
		return box() != null ? box().bondState : super.getBondState();
	}

	@Implementation
	protected boolean createBond() {
		NrcBox box = box();
		if (box == null || box.bondState != BluetoothDevice.BOND_NONE) {
			return false;
		}
		box.bondState = BluetoothDevice.BOND_BONDING;
		Air.later(new Runnable() {
			public void run() {
				Air.broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
						.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
						.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
			}
		});
		return true;
	}

	@Implementation
	protected boolean setPin(byte[] pin) {
		super.setPin(pin);
		final NrcBox box = box();
		if (box != null && box.bondState == BluetoothDevice.BOND_BONDING) {
			box.bondState = new String(pin).equals(box.pin) ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE;
			Air.later(new Runnable() {
				public void run() {
					Air.broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
							.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
							.putExtra(BluetoothDevice.EXTRA_BOND_STATE, box.bondState)
							.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
				}
			});
		}
		return true;
	}

	@Implementation
	protected boolean removeBond() {
		if (box() != null) {
			box().bondState = BluetoothDevice.BOND_NONE;
		}
		return true;
	}

	@Implementation
	public BluetoothSocket createRfcommSocket(int channel) {
		return socket(channel);
	}

	@Implementation
	public BluetoothSocket createInsecureRfcommSocket(int channel) {
		return socket(channel);
	}

	private BluetoothSocket socket(int channel) {
		BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
				ClassParameter.from(BluetoothDevice.class, device));
		ShadowBoxSocket s = Shadow.extract(socket);
		s.address = device.getAddress();
		s.channel = channel;
		return socket;
	}
}
