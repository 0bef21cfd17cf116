/*
 * Blind-pairing stop action; neededIrState stays 0, matching no IR state check.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionBlindPairingStop extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionBlindPairingStop() {
		super(29232L);
	}
}
