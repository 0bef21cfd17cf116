/*
 * Disconnect action with a fixed op code and default timeout.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionDisconnect extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionDisconnect() {
		super(28673L);
	}
}
