/*
 * Models a get-type response: after the base header from NRCResponsePackage, an OK response
 * carries a 2-byte payload length, that many payload bytes and a CRC whose byte width l_crcValue
 * supplies. getLength, encode and decode use the same widths, so the computed size matches the
 * bytes written. Subclasses interpret the decoded bytes through getPayload.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCResponsePackage_Get extends NRCResponsePackage {
    
    private static final int l_payloadLength = 2;
    private long payloadLength = NrcDefines.UNINITIALIZED_LONG;
    private byte[] payload = null;
    private long crcValue = NrcDefines.UNINITIALIZED_LONG;
    
    /**
     * Follows payloadLength, not payload.length, so the two must be set to agree for getLength to
     * match what encode writes.
     */
    private int l_payload() {
        return (int)getPayloadLength();
    }
    
    /**
     * Returns 0, so the CRC adds no bytes to getLength and no CRC branch in encode or decode runs.
     */
    private int l_crcValue() {
        int l = 0;
        return l;
    }

    public long getPayloadLength() {
        return payloadLength;
    }

    public void setPayloadLength(long payloadLength) {
        this.payloadLength = payloadLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public int getLength() {
        return super.getLength() +
                l_payloadLength + l_payload() + l_crcValue();
    }

    @Override
    public int encode(NrcByteBuffer b) {
        super.encode(b);
        b.putShort(payloadLength);
        b.put(payload);
        if (l_crcValue() == 1)
            b.putByte(crcValue);
        else if (l_crcValue() == 2) {
            b.putShort(crcValue);
        }
        else if (l_crcValue() == 4) {
            b.putInt(crcValue);
        }
        return 0;
    }

    @Override
    public int decode(NrcByteBuffer b) {
        super.decode(b);
        // Any other response code leaves payload and payloadLength at their prior values,
        // initially null and the sentinel.
        if (getResponse() == NrcDefines.NRC_RESPONSE_OK) {
            payloadLength = b.getShort();
            payload = b.get((int)payloadLength);
            if (l_crcValue() == 1)
                crcValue = b.getByte();
            else if (l_crcValue() == 2) {
                crcValue = b.getShort();
            }
            else if (l_crcValue() == 4) {
                crcValue = b.getInt();
            }
        }
        return 0;
    }
    
}
