/*
 * Set responses add no fields: getLength, encode and decode all delegate unchanged to
 * NRCResponsePackage, so the frame holds only what the base class encodes.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCResponsePackage_Set extends NRCResponsePackage {

    @Override
    public int getLength() {
        return super.getLength();
    }

    @Override
    public int encode(NrcByteBuffer b) {
        return super.encode(b);
    }

    @Override
    public int decode(NrcByteBuffer b) {
        return super.decode(b);
    }
    
}
