/*
 * Get request with opcode 0x4000; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetConfig.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetConfig extends NRCRequestPackage_Get {
	public NRCRequestPackage_GetConfig() {
		super(0x4000);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetConfig resp = new NRCResponsePackage_GetConfig();
		super.onResponse(buf, resp);
	}
}
