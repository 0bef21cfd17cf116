/*
 * Opcode 0x1010 with a one-byte payload; the cast keeps only the low 8 bits of delayMultiplier.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_SetComboExtDelay
	extends
		NRCRequestPackage_Set {
	
	public NRCRequestPackage_SetComboExtDelay(int delayMultiplier) {
		super(0x1010);
		setPayload(new byte[]{(byte) delayMultiplier});
	}
	
}
