/*
 * Decodes the payload as an NrcStringWithLength and returns its strValue as a String. Nothing is
 * cached, so each call decodes again. It returns null when there is no payload or no decoded
 * string.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcBoxConfigiration;

public class NRCResponsePackage_GetDevName extends NRCResponsePackage_Get {
    
    public String getName() {
        byte[] p = getPayload();
        if (p != null) {
            // NrcStringWithLength is a non-static inner class and needs an enclosing
            // NrcBoxConfigiration.
            NrcBoxConfigiration.NrcStringWithLength data = (new NrcBoxConfigiration()).new NrcStringWithLength();
            NrcByteBuffer b = new NrcByteBuffer();
            b.put(p);
            data.decode(b);
            if (data.strValue != null) {
                return new String(data.strValue);
            }
        }
        return null;
    }
    
}
