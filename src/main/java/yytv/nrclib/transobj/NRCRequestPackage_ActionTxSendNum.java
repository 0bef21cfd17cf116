/*
 * Sends one numeric key signal under opcode 0x7310, needing IR state 20, with a 30-second timeout.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helperobj.NrcKeySignal;

public class NRCRequestPackage_ActionTxSendNum extends NRCRequestPackage_ActionTxSendSignal {
	public NRCRequestPackage_ActionTxSendNum(NrcKeySignal bs) {
		super(0x7310, bs);
		neededIrState = 20;
		setTimeout(30000);
	}
}
