package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionSmartPairingStart extends
		NRCRequestPackage_Action {

	/**
	 * Shares opcode 0x7220 with the stop request; only this start form sets neededIrState, to 10.
	 */
	public NRCRequestPackage_ActionSmartPairingStart() {
		super(0x7220);
		neededIrState = 10;
	}

}
