package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

/**
 * getEncodedBuffer always returns null here, so callers get no frame to send.
 */
public class NRCPeekPackage extends NRCPackage {

	@Override
	public NrcByteBuffer getEncodedBuffer() {
		return null;
	}
}
