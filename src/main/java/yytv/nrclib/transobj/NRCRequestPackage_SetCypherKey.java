/*
 * Opcode 0x1201 request carrying an NrcStringWithLength serialized by its own encode method.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcBoxConfigiration;

public class NRCRequestPackage_SetCypherKey extends NRCRequestPackage_Set {
	public NRCRequestPackage_SetCypherKey(NrcBoxConfigiration.NrcStringWithLength data) {
		super(0x1201);
		
		NrcByteBuffer b = new NrcByteBuffer();
		data.encode(b);
		setPayload(b.copyByteBuffer());
	}
}
