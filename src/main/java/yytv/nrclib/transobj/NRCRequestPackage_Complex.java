/*
 * Adds the request body used by the get and set request classes. After the parent header, encode
 * writes a 4-byte transaction id, a 2-byte payload length, the payload bytes and a CRC sized by
 * l_crcValue(). decode reads the same fields back in the same order. The transaction id is drawn
 * from NrcBoxDev on each encode, so the stored value is the one last sent. setPayload keeps
 * payloadLength in step with the array.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcBoxDev;
import yytv.nrclib.helper.NrcByteBuffer;

public abstract class  NRCRequestPackage_Complex extends NRCRequestPackage {
	private long vendorId;
	
	private static final int l_vendorId = 2;
	
	private long deviceId;
	
	private static final int l_deviceId = 2;
	
	private long sendor;
	
	private static final int l_sendor = 2;
	
	private static final boolean LONG_COMMAND = false;
	
	private long transId;
	
	/**
	 * Width in bytes of the transaction id that encode writes and decode reads.
	 */
	private static final int l_transId = 4;
	
	private long payloadLength;
	
	/**
	 * Width in bytes of the payload length field on the wire.
	 */
	private static final int l_payloadLength = 2;
	
	/**
	 * Payload size for getLength, taken from payloadLength rather than the array, so it matches
	 * the array only after setPayload or decode has set both.
	 */
	private int l_payload() {
		return (int) getPayloadLength();
	}
	
	private byte [] payload;
	
	private long crcValue;
	
	/**
	 * CRC width in bytes; returning 0 means encode writes no CRC, decode reads none and getLength
	 * adds nothing for it.
	 */
	private int l_crcValue() {
		return 0;
	}
	
	{
		// Fields keep these start values until set or decoded; an untouched payload encodes as a
		// zero length followed by no bytes.
		vendorId = -858996736L;
		deviceId = -858996736L;
		sendor = -858996736L;
		transId = -858996736L;
		payloadLength = 0;
		payload = null;
		crcValue = -858996736L;
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.vendorId
	 */
	public long getVendorId() {
		return vendorId;
	}

	/**
	 * @param vendorId @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.vendorId
	 */
	public void setVendorId(long vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.deviceId
	 */
	public long getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.deviceId
	 */
	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.sendor
	 */
	public long getSendor() {
		return sendor;
	}

	/**
	 * @param sendor @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.sendor
	 */
	public void setSendor(long sendor) {
		this.sendor = sendor;
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.transId
	 */
	public long getTransId() {
		return transId;
	}

	/**
	 * @param transId @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.transId
	 */
	public void setTransId(long transId) {
		this.transId = transId;
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.payloadLength
	 */
	public long getPayloadLength() {
		return payloadLength;
	}

	/**
	 * @param payloadLength @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.payloadLength
	 */
	public void setPayloadLength(long payloadLength) {
		this.payloadLength = payloadLength;
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.payload
	 */
	public byte [] getPayload() {
		return payload;
	}

	/**
	 * @param payload @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.payload
	 */
	public void setPayload(byte [] payload) {
		// Also overwrites payloadLength with the array size, replacing any earlier
		// setPayloadLength call; a null payload leaves the old length in place.
		this.payload = payload;
		if (payload != null) {
			payloadLength = payload.length;
		}
	}

	/**
	 * @return @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.crcValue
	 */
	public long getCrcValue() {
		return crcValue;
	}

	/**
	 * @param crcValue @ID yytv.nrclib.transobj.NRCRequestPackage_Complex.crcValue
	 */
	public void setCrcValue(long crcValue) {
		this.crcValue = crcValue;
	}
	
	/*******************************************************************************
		* int getLength()
	******************************************************************************/
	public int getLength() {
		// Parent header length plus 4 bytes of transaction id, 2 of length and the payload; a
		// 4-byte payload adds 4 + 2 + 4 + 0 = 10 bytes.
		return 	super.getLength() +
				l_transId +
				l_payloadLength + l_payload() + l_crcValue();
	};

	/*******************************************************************************
		* int encode(NrcByteBuffer)
	******************************************************************************/
	public int encode(NrcByteBuffer b) {
		super.encode(b);

		// Encoding the same request twice sends two different ids; getTransId afterwards returns
		// the id actually written.
		transId = NrcBoxDev.getTransId();
		
		b.putInt(transId);
		
		b.putShort(payloadLength);
		// Payload bytes are written only when the length is non-zero and the array exists.
		if (payloadLength != 0 && payload != null) {
			b.put(payload);
		}

		if (l_crcValue() == 1) {
			b.putByte(crcValue);
		} else if (l_crcValue() == 2) {
			b.putShort(crcValue);
		} else if (l_crcValue() == 4) {
			b.putInt(crcValue);
		}

		return 0;
	}
	
	/*******************************************************************************
		* int decode(NrcByteBuffer)
	******************************************************************************/
	public int decode(NrcByteBuffer b) {
		super.decode(b);

		// Unlike encode, the transaction id here comes from the buffer, not from NrcBoxDev.
		transId = b.getInt();

		// The 2-byte length sets how many payload bytes are read next, so it must match the bytes
		// that follow.
		payloadLength = b.getShort();
		payload = b.get((int) payloadLength);

		if (l_crcValue() == 1) {
			crcValue = b.getByte();
		} else if (l_crcValue() == 2) {
			crcValue = b.getShort();
		} else if (l_crcValue() == 4) {
			crcValue = b.getInt();
		}	

		return 0;
	}
	
}
