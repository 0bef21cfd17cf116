/*
 * Manual-learn start action that requires the IR idle state.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionManualLearnStart extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionManualLearnStart() {
		super(29200L);
		neededIrState = 10;
	}
}
