package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionSmartPairingStart extends
		NRCRequestPackage_Action {

	/**
	 * Opcode 0x7220 (HOST_NRC_OPT_SMART_PAIRING_START); only this start form sets neededIrState, to 10.
	 */
	public NRCRequestPackage_ActionSmartPairingStart() {
		super(0x7220);
		neededIrState = 10;
	}

}
