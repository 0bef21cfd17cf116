/*
 * IR receive stop action with no IR state requirement.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionRxStop extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionRxStop() {
		super(29697L);
	}
}
