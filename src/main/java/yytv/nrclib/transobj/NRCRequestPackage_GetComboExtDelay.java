/*
 * Get request with opcode 0x4110 whose reply is decoded as NRCResponsePackage_GetComboExtDelay by
 * the inherited two-argument onResponse.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetComboExtDelay extends NRCRequestPackage_Get {
	public NRCRequestPackage_GetComboExtDelay() {
		super(0x4110);
	}
	
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetComboExtDelay resp = new NRCResponsePackage_GetComboExtDelay();
		super.onResponse(buf, resp);
	}
}
