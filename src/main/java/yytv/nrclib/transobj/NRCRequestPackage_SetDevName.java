package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_SetDevName extends NRCRequestPackage_Set {
	public NRCRequestPackage_SetDevName(String name) {
		super(0x1101);

		// A null or empty name, or one over 16 encoded bytes, leaves no payload set. The length byte
		// counts the encoded bytes that follow.
		if (name == null || name.getBytes().length > 16 || name.length() == 0) {
			return;
		}
		
		NrcByteBuffer b = new NrcByteBuffer();
		b.putByte(name.getBytes().length);
		b.put(name.getBytes());
		
		setPayload(b.copyByteBuffer());
	}
}
