/*
 * Action with opcode 0x7301 only, leaving the inherited needed IR state.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionTxStop extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionTxStop() {
		super(0x7301);
	}
}
