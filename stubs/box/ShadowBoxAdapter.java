// Stand-in for the phone's Bluetooth adapter.
package box;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stands in for the phone's Bluetooth adapter with the NRC boxes in reach: enable and disable
 * broadcast the state change, discovery broadcasts its start, each box in reach as found and
 * its end; cancelling a discovery broadcasts its end.
 */
@Implements(BluetoothAdapter.class)
public class ShadowBoxAdapter extends ShadowBluetoothAdapter {

	@Implementation
	protected boolean enable() {
		changeState(BluetoothAdapter.STATE_ON);
		return true;
	}

	@Implementation
	protected boolean disable() {
		changeState(BluetoothAdapter.STATE_OFF);
		return true;
	}

	private void changeState(final int state) {
		Air.later(new Runnable() {
			public void run() {
				int previous = getState();
				setState(state);
				Air.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
						.putExtra(BluetoothAdapter.EXTRA_STATE, state)
						.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
			}
		});
	}

	@Implementation
	protected boolean startDiscovery() {
		if (!isEnabled()) {
			return false;
		}
		super.startDiscovery();
		Air.later(new Runnable() {
			public void run() {
				Air.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
				for (NrcBox box : NrcBox.inReach()) {
					if (!isDiscovering()) {
						break;
					}
					BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(box.address);
					Air.broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
							.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
							.putExtra(BluetoothDevice.EXTRA_NAME, box.name));
				}
				Air.later(new Runnable() {
					public void run() {
						if (isDiscovering()) {
							ShadowBoxAdapter.super.cancelDiscovery();
							Air.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
						}
					}
				});
			}
		});
		return true;
	}

	@Implementation
	protected boolean cancelDiscovery() {
		if (isDiscovering()) {
			super.cancelDiscovery();
			Air.later(new Runnable() {
				public void run() {
					Air.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
				}
			});
		}
		return true;
	}
}
