/*
 * Opcode 0x1200 request whose payload is the cypherMode argument written as a single byte.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_SetCypherMode extends NRCRequestPackage_Set {
	public NRCRequestPackage_SetCypherMode(short cypherMode) {
		super(0x1200);
		
		NrcByteBuffer b = new NrcByteBuffer();
		b.putByte(cypherMode);
		
		setPayload(b.copyByteBuffer());
	}
}
