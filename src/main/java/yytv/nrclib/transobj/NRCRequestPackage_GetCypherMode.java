/*
 * Get request with opcode 0x4200; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetCypherMode.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetCypherMode extends NRCRequestPackage_Get {
	public NRCRequestPackage_GetCypherMode() {
		super(0x4200);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetCypherMode resp = new NRCResponsePackage_GetCypherMode();
		super.onResponse(buf, resp);
	}
}
