// Stand-in for the time the phone's Bluetooth radio takes to announce what happens.
package box;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the time the Bluetooth radio takes: what the adapter and the remote device
 * announce (state changes, discovery, pairing) is broadcast a little later on the main looper,
 * as the platform's Bluetooth service would, after the caller has gone on.
 */
class Air {
	static final long DELAY_MS = 100;

	static void later(final Runnable r) {
		Thread t = new Thread("bt-air") {
			public void run() {
				try {
					Thread.sleep(DELAY_MS);
				} catch (InterruptedException e) {
				}
				new Handler(Looper.getMainLooper()).post(r);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}
}
