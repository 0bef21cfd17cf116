/*
 * Uses the same payload as the add-protocol request, an encoded NrcIrProtocol with
 * encryptFullPayload off, but sends it under opcode 0x1001.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcIrProtocol;

public class NRCRequestPackage_SetCurrentProtocol
	extends
		NRCRequestPackage_Set {
	
	public NRCRequestPackage_SetCurrentProtocol(NrcIrProtocol protocol) {
		super(0x1001);
		
		encryptFullPayload = false;
		
		NrcByteBuffer b = new NrcByteBuffer();
		protocol.encode(b);
		
		setPayload(b.copyByteBuffer());
	}
	
}
