/*
 * Built directly on NRCRequestPackage with header type 4, opcode 0xf000 and needResponse false;
 * onResponse ignores any buffer it is given.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

/**
 * APP → BOX: heart beat request
 *
 */
public class NRCRequestPackage_HeartBeat extends NRCRequestPackage {
	
	public NRCRequestPackage_HeartBeat() {
		composeHeader(4);
		setOpCode(0xf000);
		setNeedResponse(false);
	}
	
	public void onResponse(NrcByteBuffer buf) {
	}
}
