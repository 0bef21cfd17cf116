/*
 * Adds to the base header a two-byte length and that many code bytes.
 */
package yytv.nrclib.helperobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NrcKeySignalCooked extends NrcKeySignal {

	private int length = 0;
	private byte[] code = null;
	

	
	public NrcKeySignalCooked()
	{
		// NOP
	}
	public NrcKeySignalCooked(long nProtocolId,
							  long nSubProtocolId,
							  byte[] code)
	{
		super(nProtocolId, nSubProtocolId);
		// The first input byte is the send count and the rest is the code: for {3, a, b} the send
		// count is 3, the code is {a, b} and the length 2. With one input byte, only the ids are
		// set and code stays null.
		int codeLen = code.length - 1;
		if (codeLen > 0)
		{
			setLength(codeLen);
			setSendNum((long)code[0]);
			this.code = new byte[codeLen];
			for (int i = 0; i < codeLen; i++) {
				this.code[i] = code[i+1];
			}
		}
	}

	public int encode(NrcByteBuffer b)
	{
		super.encode(b);
		b.putShort(length);
		b.put(getCode());
		return 0 ; // success;
	}
	
	public int decode(NrcByteBuffer b)
	{
		super.decode(b);
		length = (int) b.getShort();
		code = b.get(length);
		return 0 ; // success;
	}
	
	public int getLength() {
		return super.getLength() + 2 + length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getCode() {
		return code;
	}
	public void setCode(byte[] code) {
		this.code = code;
	}
}
