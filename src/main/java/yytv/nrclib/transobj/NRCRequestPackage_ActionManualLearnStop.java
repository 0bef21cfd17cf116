/*
 * Manual-learn stop action with no IR state requirement.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionManualLearnStop extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionManualLearnStop() {
		super(29201L);
	}
}
