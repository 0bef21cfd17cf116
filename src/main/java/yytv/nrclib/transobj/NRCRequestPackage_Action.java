/*
 * Action request: the op-code constructor composes an action-type header, while the no-argument
 * one leaves opCode at 0 and keeps the initial header. onResponse decodes the reply into a new
 * NRCResponsePackage_Action but leaves respStatus unchanged.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_Action extends NRCRequestPackage_Complex {
	
	public NRCRequestPackage_Action() {
		
	}
	
	public NRCRequestPackage_Action(long opCode) {
		this.setOpCode(opCode);
		// operation type 2: action
		composeHeader(2L);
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
		NRCResponsePackage_Action resp = new NRCResponsePackage_Action();
		resp.decode(buf);
		setResponse(resp);
	}
}
