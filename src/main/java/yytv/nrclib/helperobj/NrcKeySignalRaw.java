/*
 * Raw key timing signal: code holds byte pairs, low byte first, and codeLength counts pairs. After
 * the base header it encodes a two-byte byte count plus the bytes, and it offers decoded timings
 * and several text forms of the pairs.
 */
package yytv.nrclib.helperobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helper.NrcUtility;
import yytv.nrclib.helper.YytvNativeHelper;

public class NrcKeySignalRaw extends NrcKeySignal {

	private byte[] code = null;
	private int codeLength = 0;
	private final static int l_codeLength = 2;
	
	public NrcKeySignalRaw()
	{
		// NOP
	}
	public NrcKeySignalRaw(byte[] code)
	{
		super(2L, 0);
		// Odd-length input is refused: code stays null and codeLength zero, and only the ids 2 and
		// 0 are set.
		if ( (code.length % 2) == 0 ) {
			codeLength = code.length/2;
			setCode(code);
		}
	}
	
	private int l_code()
	{
		return getCode() == null ? 0 : getCode().length;
	}
	
	/**
	 * In each pair, bit 6 of the high byte multiplies the value by 100, and the high byte's low
	 * six bits with the low byte form a 14-bit value. For pair {0x10, 0x41}: bit 6 is set, the
	 * value is 0x0110 = 272, and the result is 27200.
	 */
	public int[] getIntArrayCode()
	{
		int[] arr = new int[codeLength];
		for (int i = 0; i<codeLength; i++ ) {
			int highOrLow = ((getCode()[i*2+1]>>7) &0x01);
			int msOr100us = ((getCode()[i*2+1]>>6) &0x01);
			int data1 = (getCode()[i*2+1] & 0x3F) << 8;
			int data2 = getCode()[i*2]&0xff;
			int data = data1+data2;
			if ( msOr100us == 1 ) {
				data = data * 100 ;
			}
			arr[i] = data;
		}
		return arr;
		
	}
	public String getString_Cooked()
	{
		String str = "Key len:" + codeLength + "\n";
		for (int i = 0; i<codeLength; i++ ) {
			int highOrLow = ((getCode()[i*2+1]>>7) &0x01);
			int msOr100us = ((getCode()[i*2+1]>>6) &0x01);
			int data1 = (getCode()[i*2+1] & 0x3F) << 8;
			int data2 = getCode()[i*2]&0xff;
			int data = data1+data2;
			
			str += i+":"+"("+highOrLow+","+msOr100us+","+data+")";
		}
		return "NRCRECV:\n" + str;
	}

	public String getString4PairLearn()
	{
		String str = "";
		for (int i = 0, n = this.codeLength; i<n; i++ ) {
			String s1 = NrcUtility.byte2HexString(getCode()[i*2]&0xff);
			String s2 = NrcUtility.byte2HexString(getCode()[i*2+1]&0xff);
			str += s1+s2;
		}
		return str;
	}
	
	/**
	 * Each pair becomes a 16-bit hex value with the high byte first: {0x34, 0x12} gives "0x1234,".
	 */
	public String getString()
	{
		String str = "";
		for (int i = 0; i<codeLength; i++ ) {
			int data1 = (getCode()[i*2+1]&0xff) << 8;
			int data2 = getCode()[i*2]&0xff;
			int data = data1+data2;
			
			str += "0x"+Integer.toHexString(0xFFFF&data)+",";
		}
		return str;
	}
	
	public int encode(NrcByteBuffer b)
	{
		super.encode(b);
		b.putShort(codeLength*2);
		if (codeLength > 0) b.put(getCode());
		return 0 ; // success;
	}

	/**
	 * Sets protocol id to 2 and takes the bytes from b.get() as the code; an odd byte count drops
	 * the code to null.
	 */
	public int decode(NrcByteBuffer b)
	{
		protocolId = 2L;
		
		setCode( b.get() );
		
		if ( (getCode().length%2) == 0 ) 
			codeLength = getCode().length/2;
		else
			setCode(null);
		
		return 0 ; // success;
	}
	
	private NrcByteBuffer decrypt(NrcByteBuffer b)
	{
		byte[] encryptedData = b.get();
		YytvNativeHelper h = new YytvNativeHelper();
		byte[] d = h.decrypt1(encryptedData);
		NrcByteBuffer b1 = new NrcByteBuffer();
		b1.put(d);
		return b1;
	}

	private byte[] decrypt(byte[] b)
	{
		YytvNativeHelper h = new YytvNativeHelper();
		byte[] d = h.decrypt1(b);
		return d;
	}
	
	/**
	 * A null code counts as zero bytes in l_code.
	 */
	public int getLength() {
		return super.getLength() + l_codeLength + l_code();
	}

	public byte[] getCode() {
		return code;
	}
	public void setCode(byte[] code) {
		this.code = code;
	}
}
