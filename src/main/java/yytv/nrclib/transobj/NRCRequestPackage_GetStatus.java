/*
 * Get request with opcode 0x4002; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetStatus.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetStatus extends NRCRequestPackage_Get {

	public NRCRequestPackage_GetStatus() {
		super(0x4002);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetStatus resp = new NRCResponsePackage_GetStatus();
		super.onResponse(buf, resp);
	}
}
