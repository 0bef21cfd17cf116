/*
 * Builds a transmit request for several key signals: a count byte, then each signal's encoded
 * bytes, goes through YytvNativeHelper.encrypt1 into the payload, with needed IR state 20 and a
 * 60-second timeout.
 */
package yytv.nrclib.transobj;

import java.util.List;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helper.YytvNativeHelper;
import yytv.nrclib.helperobj.NrcKeySignal;

public class NRCRequestPackage_ActionTxSendCombo extends NRCRequestPackage_Action {
	List<NrcKeySignal> signals = null;
	
	public NRCRequestPackage_ActionTxSendCombo(List<NrcKeySignal> signals) {
		super(0x7313);
		neededIrState = 20;
		setTimeout(60000);

		this.signals = signals;
		int payloadLength = 1;
				
		NrcByteBuffer nbb = new NrcByteBuffer();
		
		// signal count, followed by each encoded signal
		nbb.putByte(signals.size());

		for (int i = 0; i < signals.size(); i++) {
			payloadLength += signals.get(i).getLength();
			nbb.put(signals.get(i).getEncodedBuffer().get());
		}
		
		// When encrypt1 returns an array, setPayload below replaces this summed length with that
		// array's size.
		setPayloadLength(payloadLength);
		setPayload((new YytvNativeHelper()).encrypt1(nbb.copyByteBuffer()));
	}
}
