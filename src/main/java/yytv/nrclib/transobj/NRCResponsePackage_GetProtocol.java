/*
 * Lazily decodes any non-null payload into an NrcIrProtocol and caches it. No size check is made
 * here. A null payload leaves the cache empty, so later calls try again.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helperobj.NrcIrProtocol;

public class NRCResponsePackage_GetProtocol extends NRCResponsePackage_Get {
    
    private NrcIrProtocol protocol = null;
    
    public NrcIrProtocol getProtocol() {
        if (protocol == null) {
            byte[] p = getPayload();
            if (p != null) {
                NrcByteBuffer b = new NrcByteBuffer();
                b.put(p);
                protocol = new NrcIrProtocol();
                protocol.decode(b);
            }
        }
        return protocol;
    }
    
}
