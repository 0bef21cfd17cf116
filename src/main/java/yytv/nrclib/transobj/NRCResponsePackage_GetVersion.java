/*
 * Lazily decodes a 15-byte payload into an NrcVersion and caches it in data. Any other size leaves
 * data null, so getVersion returns null and tries again on the next call.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcBoxConfigiration;

public class NRCResponsePackage_GetVersion extends NRCResponsePackage_Get {
    
    private NrcBoxConfigiration.NrcVersion data = null;
    
    public NrcBoxConfigiration.NrcVersion getVersion() {
        if (data == null) {
            byte[] p = getPayload();
            if (p != null && p.length == 15) {
                NrcByteBuffer b = new NrcByteBuffer();
                b.put(p);
                // NrcVersion is a non-static inner class, so it needs an enclosing
                // NrcBoxConfigiration instance.
                data = (new NrcBoxConfigiration()).new NrcVersion();
                data.decode(b);
            }
        }
        return data;
    }
    
}
