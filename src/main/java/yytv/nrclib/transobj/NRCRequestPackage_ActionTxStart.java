/*
 * Action with opcode 0x7300 and no payload, requiring IR state 10.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionTxStart extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionTxStart() {
		super(0x7300);
		neededIrState = 10;
	}
}
