/*
 * Blind-pairing start action that requires the IR idle state.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionBlindPairingStart extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionBlindPairingStart() {
		super(29232L);
		neededIrState = 10;
	}
}
