/*
 * Builds a new NrcObjBoxGUID from an 11-byte payload on every call, with no caching. Any other
 * size, or a null payload, yields null.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcObjBoxGUID;

public class NRCResponsePackage_GetGUID extends NRCResponsePackage_Get {
 
    public NrcObjBoxGUID getNrcGUID() {
        byte[] p = getPayload();
        NrcObjBoxGUID guid = null;
        if (p != null && p.length == 11) {
            guid = new NrcObjBoxGUID();
            NrcByteBuffer nbb = new NrcByteBuffer();
            nbb.put(p);
            guid.decode(nbb);
        }
        return guid;
    }
    
}
