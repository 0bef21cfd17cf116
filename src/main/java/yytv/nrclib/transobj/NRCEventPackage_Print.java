/*
 * Fixed-op-code event whose getMessage returns the payload through String.valueOf.
 */
package yytv.nrclib.transobj;

public class NRCEventPackage_Print extends NRCEventPackage {
	
	public NRCEventPackage_Print() {
		super(45312L);
	}
	
	public String getMessage() {
		return String.valueOf(getPayload());
	}
}
