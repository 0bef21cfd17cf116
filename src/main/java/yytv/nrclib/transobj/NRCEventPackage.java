/*
 * Base for event packages: the constructor sets the op code and composes an event-type header with
 * the default CRC and cipher modes, and onResponse ignores any reply buffer.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCEventPackage extends NRCRequestPackage_Complex {
	
	public NRCEventPackage(long opCode) {
		this.setOpCode(opCode);
		// operation type 3: event
		composeHeader(3L);
	}
	
	
	@Override
	public int getLength() {
		return super.getLength();
	}

	@Override
	public int encode(NrcByteBuffer b) {
		return super.encode(b);
	}

	@Override
	public int decode(NrcByteBuffer b) {
		return super.decode(b);
	}


	@Override
	public void onResponse(NrcByteBuffer buf) {
	}
}
