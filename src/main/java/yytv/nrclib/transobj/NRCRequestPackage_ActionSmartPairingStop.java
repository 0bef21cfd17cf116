package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionSmartPairingStop extends
		NRCRequestPackage_Action {

	/**
	 * Opcode 0x7221 (HOST_NRC_OPT_SMART_PAIRING_STOP); leaves neededIrState at its inherited value.
	 */
	public NRCRequestPackage_ActionSmartPairingStop() {
		super(0x7221);
	}
}
