/*
 * Base wire package: a 10-byte frame of magic number, pack length, header and op code, in that
 * order, which encode writes and decode reads back. Subclasses extend getLength, encode and decode
 * for their extra fields. getEncodedBuffer sizes a buffer from getLength, updates packLength with
 * calPackLength, then encodes.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public abstract class NRCPackage {
	private int timeout = 3000; // millisecond

	/**
	 * Byte widths of the four frame fields; getLength and calPackLength rely on them matching what
	 * encode writes.
	 */
	private static final int l_magicNumber = 4;
	private static final int l_packLength = 2;
	private static final int l_header = 2;
	private static final int l_opCode = 2;
	
	public static final int CCRMODE_NONE = 0x0;
	public static final int CCRMODE_8BITS = 0x1;
	public static final int CCRMODE_16BITS = 0x2;
	public static final int CCRMODE_32BITS = 0x4;
	
	public static final int CLIPHER_NONE = 0x0;
	
	public static final int defaultCipherMode =  CLIPHER_NONE;
	public static final int defaultCcrMode =  CCRMODE_NONE;

	// "YYTV" in ASCII
	private long magicNumber = 1499026518L;
	
	//From header to payLoad inclusive.
	private long packLength = 0;
	
	/*
	 * Bits:
	 *   12 - 15   operation type
	 *    8 - 11   CRC mode
	 *    0 - 7    cipher mode
	 */
	private long header = -858996736L;
	
	private long opCode = 0;

	public long getHeader() {
		return header;
	}

	public void setHeader(long header) {
		this.header = header;
	}

	public long getMagicNumber() {
		return magicNumber;
	}

	public void setMagicNumber(long magicNumber) {
		this.magicNumber = magicNumber;
	}

	public long getOpCode() {
		return opCode;
	}

	public void setOpCode(long opCode) {
		this.opCode = opCode;
	}
	
	public void composeHeader(long opType) {
		composeHeader(opType, defaultCcrMode, defaultCipherMode);
	}
	/**
	 * Packs only the low 4 bits of opType and crcMode and the low 8 bits of cipherMode, replacing
	 * the initial header. Example: opType 2 with both modes 0 gives 2<<12 = 8192.
	 */
	public void composeHeader(long opType, long crcMode, long cipherMode) {
		
		long l = (0xF&opType)<<12 | (0xF&crcMode)<<8 | (0xFF&cipherMode);
		
		l &= 0xFFFF;
		header = l;
	}
	
	public long getOpType() {
		long l = (header>>12) & 0xF;
		return l;
	}
	
	public long getCrcMode() {
		long l = (header>>8) & 0xF;
		return l;
	}
	
	public long getCipherMode() {
		long l = header & 0xFF;
		return l;
	}
	
	/**
	 * 4+2+2+2 = 10 bytes for this class; subclasses add their own field sizes.
	 */
	public int getLength() {
		int len = l_magicNumber+l_packLength+l_header+l_opCode;
		return len;
	}
	
	public int encode(NrcByteBuffer b) {
		b.putInt(magicNumber);
		b.putShort(packLength);
		b.putShort(header);
		b.putShort(opCode);
		return 0;
	}
	
	public NrcByteBuffer getEncodedBuffer() {
		int len = getLength();
		
		// Must run before encode so that the packLength field written into the buffer is current.
		calPackLength();
		
		NrcByteBuffer buf = new NrcByteBuffer(len);
		encode(buf);
		
		return buf;
	}
	
	public int decode(NrcByteBuffer b) {
		magicNumber = b.getInt();
		packLength = b.getShort();
		header = b.getShort();
		opCode = b.getShort();
		return 0;
	}

	

	
	public long getPackLength() {
		return packLength;
	}

	public void setPackLength(long packLength) {
		this.packLength = packLength;
	}

	/* return the pack length */
	public long calPackLength() {
		/*
		 * pack length counts from start of Header field.
		 */
		packLength = getLength()-l_magicNumber-l_packLength;
		// Example: with only the base fields, getLength is 10, so packLength is 10-4-2 = 4.
		return packLength;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
