/*
 * Carries opcode 0x7401 alone; this class sets no payload or IR state.
 */
package yytv.nrclib.transobj;

/**
 * APP → BOX: unload protocol
 */
public class NRCRequestPackage_ActionUnloadProtocol extends
		NRCRequestPackage_Action {

	public NRCRequestPackage_ActionUnloadProtocol() {
			super(0x7401);
	}
}
