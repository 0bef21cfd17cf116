/*
 * Builds a removal request in one of two forms: protocol and sub-protocol ids as two 2-byte fields
 * under opcode 0x1003, or a one-byte index under opcode 0x1004.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_SetRemoveProtocol
	extends
		NRCRequestPackage_Set {
	
	public NRCRequestPackage_SetRemoveProtocol(int protocalId, int subProtocalId) {
		super(0x1003);
		
		NrcByteBuffer b = new NrcByteBuffer();
		b.putShort(protocalId);
		b.putShort(subProtocalId);
		
		setPayload(b.copyByteBuffer());
	}
	
	public NRCRequestPackage_SetRemoveProtocol(int index) {
		super(0x1004);
		NrcByteBuffer b = new NrcByteBuffer();
		b.putByte(index);
		setPayload(b.copyByteBuffer());
	}
}
