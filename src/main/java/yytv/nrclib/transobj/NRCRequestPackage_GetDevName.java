/*
 * Get request with opcode 0x4102; the inherited two-argument onResponse decodes its reply as
 * NRCResponsePackage_GetDevName.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetDevName extends NRCRequestPackage_Get {
	public NRCRequestPackage_GetDevName() {
		super(0x4102);
	}

	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetDevName resp = new NRCResponsePackage_GetDevName();
		super.onResponse(buf, resp);
	}
}
