/*
 * Request with header type 2 that writes a value by opcode; subclasses fill the payload.
 * onResponse decodes the reply as NRCResponsePackage_Set and stores it with setResponse.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_Set extends NRCRequestPackage_Complex {
	
	public NRCRequestPackage_Set() {
		
	}
	
	public NRCRequestPackage_Set(long opCode) {
		setOpCode(opCode);
		composeHeader(2);
	}

	public int getLength() {
		return super.getLength();
	};

	public int encode(NrcByteBuffer b) {
		return super.encode(b);
	}

	public int decode(NrcByteBuffer b) {
		return super.decode(b);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_Set resp = new NRCResponsePackage_Set();
		resp.decode(buf);
		setResponse(resp);
	}
	
}
