/*
 * Request with header type 1 that reads a value by opcode; subclasses pass their opcode to the
 * one-argument constructor. The base onResponse decodes the reply as NRCResponsePackage_Get and
 * stores it with setResponse.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_Get extends NRCRequestPackage_Complex {

	public NRCRequestPackage_Get() {

	}

	public NRCRequestPackage_Get(long opCode) {
		setOpCode(opCode);
		composeHeader(1);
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
	
	// inherited from NRCRequestPackage
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_Get resp = new NRCResponsePackage_Get();
		resp.decode(buf);
		setResponse(resp);
	}
}
