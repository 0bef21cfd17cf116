/*
 * Builds a protocol query in one of two forms. One uses protocol and sub-protocol ids as two
 * 2-byte fields under opcode 0x4101. The other uses a one-byte index under opcode 0x4103 with
 * encryptFullPayload cleared. Either way the reply decodes as NRCResponsePackage_GetProtocol.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCRequestPackage_GetProtocol extends NRCRequestPackage_Get {

	private long protocolIndex = 0xffffffff;
	
	private static final int l_protocolIndex = 1;
	
	public NRCRequestPackage_GetProtocol(int protocolId, int subProtocolId) {
		super(0x4101);

		NrcByteBuffer b = new NrcByteBuffer(4);
		b.putShort(protocolId);
		b.putShort(subProtocolId);
		
		setPayload(b.copyByteBuffer());
	}

	public NRCRequestPackage_GetProtocol(long protocolIndex) {
		super(0x4103);
		
		encryptFullPayload = false;

		NrcByteBuffer b = new NrcByteBuffer(1);
		b.putByte(protocolIndex);
		
		setPayload(b.copyByteBuffer());
	}
	
	//inherited from NRCRequestPackage_Get
	public void onResponse(NrcByteBuffer buf) {
		NRCResponsePackage_GetProtocol resp = new NRCResponsePackage_GetProtocol();
		super.onResponse(buf, resp);
	}
}
