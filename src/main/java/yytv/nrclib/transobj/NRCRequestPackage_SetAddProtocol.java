/*
 * Sends an NrcIrProtocol, serialized by its own encode method, as the payload of opcode 0x1002
 * with encryptFullPayload turned off.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcIrProtocol;

public class NRCRequestPackage_SetAddProtocol extends NRCRequestPackage_Set {
	public NRCRequestPackage_SetAddProtocol(NrcIrProtocol protocol) {
		super(0x1002);
		
		encryptFullPayload = false;
		
		NrcByteBuffer b = new NrcByteBuffer();
		protocol.encode(b);
		
		setPayload(b.copyByteBuffer());
	}
}
