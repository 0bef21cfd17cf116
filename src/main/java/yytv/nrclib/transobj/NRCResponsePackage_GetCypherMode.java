/*
 * Returns the first payload byte read unsigned (0 to 255), or 204 (0xCC) when no payload was
 * decoded.
 */
package yytv.nrclib.transobj;

public class NRCResponsePackage_GetCypherMode extends NRCResponsePackage_Get {
    
    public int getCypherMode() {
        int l;
        byte[] p = getPayload();
        if (p != null)
            l = p[0] & 0xFF;
        else
            l = NrcDefines.UNINITIALIZED_BYTE & 0xFF;
        return l;
    }
    
}
