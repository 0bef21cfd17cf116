/*
 * Reset-cypher-mode action with a fixed op code and default timeout.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionResetCypherMode extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionResetCypherMode() {
		super(28931L);
	}
}
