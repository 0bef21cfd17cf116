/*
 * IR receive start action that requires the IR idle state.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionRxStart extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionRxStart() {
		super(29696L);
		neededIrState = 10;
	}
}
