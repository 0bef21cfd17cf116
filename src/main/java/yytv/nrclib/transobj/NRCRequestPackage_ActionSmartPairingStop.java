package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionSmartPairingStop extends
		NRCRequestPackage_Action {

	/**
	 * Uses the same opcode 0x7220 as the start request and leaves neededIrState at its inherited
	 * value.
	 */
	public NRCRequestPackage_ActionSmartPairingStop() {
		super(0x7220);
	}
}
