/*
 * Reset action with a fixed op code and default timeout.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionReset extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionReset() {
		super(28928L);
	}
}
