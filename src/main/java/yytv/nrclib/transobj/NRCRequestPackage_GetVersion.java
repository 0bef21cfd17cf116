/*
 * Get request with opcode 0x4001; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetVersion.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetVersion extends NRCRequestPackage_Get {
	public NRCRequestPackage_GetVersion() {
		super(0x4001);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetVersion resp = new NRCResponsePackage_GetVersion();
		super.onResponse(buf, resp);
	}	
}
