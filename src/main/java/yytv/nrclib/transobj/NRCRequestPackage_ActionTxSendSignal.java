/*
 * Base for single-signal transmit requests: the constructor keeps the signal, takes its length and
 * sets the payload to encrypt1 of its encoded bytes.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.YytvNativeHelper;
import yytv.nrclib.helperobj.NrcKeySignal;

public abstract class NRCRequestPackage_ActionTxSendSignal extends NRCRequestPackage_Action {
	NrcKeySignal bs = null;
	
	public NRCRequestPackage_ActionTxSendSignal(long optCode, NrcKeySignal bs) {
		super(optCode);
		neededIrState = 20;
		this.bs = bs;
		
		setPayloadLength(bs.getLength());
		setPayload((new YytvNativeHelper()).encrypt1(bs.getEncodedBuffer().copyByteBuffer()));
	}
}
