// Stand-in for an RFCOMM link to an NRC box.
package box;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stands in for an RFCOMM link to an NRC box: connect succeeds only to a box in reach that is
 * bonded with the phone, on channel 1 (the serial port), and attaches the box to the streams of
 * this socket; close drops the link.
 */
@Implements(BluetoothSocket.class)
public class ShadowBoxSocket extends ShadowBluetoothSocket {
	String address;
	int channel;

	@Implementation
	protected void connect() throws IOException {
		NrcBox box = address == null ? null : NrcBox.at(address);
		if (box == null || box.bondState != 12 || channel != 1) {
			throw new IOException("connect failed: no bonded NRC box on channel " + channel);
		}
		super.connect();
		box.attach(getOutputStreamSink(), getInputStreamFeeder(), this);
	}

	@Implementation
	protected void close() throws IOException {
		super.close();
		NrcBox box = address == null ? null : NrcBox.at(address);
		if (box != null) {
			box.detach(this);
		}
	}
}
