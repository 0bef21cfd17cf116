/*
 * Get request with opcode 0x4500; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetGUID.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetGUID extends NRCRequestPackage_Get {
	public NRCRequestPackage_GetGUID() {
		super(0x4500);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetGUID resp = new NRCResponsePackage_GetGUID();
		super.onResponse(buf, resp);
	}	
}
