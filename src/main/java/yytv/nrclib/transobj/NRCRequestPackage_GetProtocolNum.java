/*
 * Get request with opcode 0x4100; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetProtocolNum.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetProtocolNum
	extends
		NRCRequestPackage_Get {
	public NRCRequestPackage_GetProtocolNum() {
		super(0x4100);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetProtocolNum resp = new NRCResponsePackage_GetProtocolNum();
		super.onResponse(buf, resp);
	}
}
