/*
 * Base of the key signals written to an NrcByteBuffer: a six-byte header of protocol id and
 * sub-protocol id as shorts, then flag and send count as single bytes. Subclasses extend encode,
 * decode and getLength with their own payload, and getEncodedBuffer relies on getLength to size
 * the buffer before encode fills it.
 */
package yytv.nrclib.helperobj;

import yytv.nrclib.helper.NrcByteBuffer;

public abstract class NrcKeySignal {

	protected long protocolId = 0 ;
	private long subProtocolId = 0 ;
	private long flag = 0 ;
	/**
	 * Defaults to 1 until set or decoded.
	 */
	private long sendNum = 1 ;	

	private final static int l_protocolId = 2;
	private final static int l_subProtocolId = 2;
	private final static int l_flag = 1;
	private final static int l_repeatNum = 1;
	public NrcKeySignal()
	{
		// NOP
	}
	public NrcKeySignal(long nProtocolId, long nSubProtocolId)
	{
		setProtocolId(nProtocolId);
		setSubProtocolId(nSubProtocolId);
	}
	
	public NrcByteBuffer getEncodedBuffer() {
		int len = getLength();
		NrcByteBuffer buf = new NrcByteBuffer(len);
		encode(buf);
		return buf;
	}
	
	public int encode(NrcByteBuffer b)
	{
		b.putShort(getProtocolId());
		b.putShort(getSubProtocolId());
		b.putByte(getFlag());
		b.putByte(getSendNum());
		return 0 ; // success;
	}
	
	public int decode(NrcByteBuffer b)
	{
		setProtocolId((int) b.getShort());
		setSubProtocolId((int) b.getShort());
		setFlag((int) b.getByte());
		setSendNum((int) b.getByte());
		return 0 ; // success;
	}

	/**
	 * 2 + 2 + 1 + 1 = 6 bytes; it must match what encode writes, since getEncodedBuffer sizes the
	 * buffer from it.
	 */
	public int getLength() {
		return l_protocolId+l_subProtocolId+l_flag+l_repeatNum;
	}
	
	public long getProtocolId() {
		return protocolId;
	}
	public void setProtocolId(long protocolId) {
		this.protocolId = protocolId;
	}
	public long getSubProtocolId() {
		return subProtocolId;
	}
	public void setSubProtocolId(long subProtocolId) {
		this.subProtocolId = subProtocolId;
	}
	public long getFlag() {
		return flag;
	}
	public void setFlag(long flag) {
		this.flag = flag;
	}

	public long getSendNum() {
		return sendNum;
	}
	public void setSendNum(long sendNum) {
		this.sendNum = sendNum;
	}
}
