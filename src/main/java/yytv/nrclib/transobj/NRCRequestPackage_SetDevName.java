package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_SetDevName extends NRCRequestPackage_Set {
	public NRCRequestPackage_SetDevName(String name) {
		super(0x1101);

		// A null or empty name, or one over 16 characters, leaves no payload set. The length byte
		// counts characters, not the encoded bytes that follow.
		if (name == null || name.length() > 16 || name.length() == 0) {
			return;
		}
		
		NrcByteBuffer b = new NrcByteBuffer();
		b.putByte(name.length());
		b.put(name.getBytes());
		
		setPayload(b.copyByteBuffer());
	}
}
