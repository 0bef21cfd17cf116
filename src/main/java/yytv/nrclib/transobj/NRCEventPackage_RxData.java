/*
 * Event requiring IR receive state, with a 60-second timeout.
 */
package yytv.nrclib.transobj;

public class NRCEventPackage_RxData extends NRCEventPackage {
	
	
	public NRCEventPackage_RxData() {
		super(45312L);
		neededIrState = 30;
		setTimeout(60000);
	}
}
