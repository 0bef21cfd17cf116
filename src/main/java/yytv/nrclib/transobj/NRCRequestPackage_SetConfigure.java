/*
 * Opcode 0x1000 request carrying an NrcConfig serialized through its encode method into a fresh
 * buffer.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcBoxConfigiration;

public class NRCRequestPackage_SetConfigure extends NRCRequestPackage_Set {
	public NRCRequestPackage_SetConfigure(NrcBoxConfigiration.NrcConfig data) {
		super(0x1000);
		
		NrcByteBuffer b = new NrcByteBuffer();
		data.encode(b);
		
		setPayload(b.copyByteBuffer());
		
	}
}
