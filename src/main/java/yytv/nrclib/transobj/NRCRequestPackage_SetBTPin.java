/*
 * Opcode 0x1100 request whose payload is the NrcStringWithLength argument as written by its encode
 * method.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcBoxConfigiration;

public class NRCRequestPackage_SetBTPin
	extends
		NRCRequestPackage_Set {
	
	public NRCRequestPackage_SetBTPin(NrcBoxConfigiration.NrcStringWithLength data) {
		super(0x1100);
		
		NrcByteBuffer b = new NrcByteBuffer();
		data.encode(b);
		
		setPayload(b.copyByteBuffer());
	}
}
