/*
 * Reads the extended combo delay as the single unsigned payload byte, or returns 204 (0xCC) when
 * the payload is missing or is not one byte.
 */
package yytv.nrclib.transobj;

public class NRCResponsePackage_GetComboExtDelay extends NRCResponsePackage_Get {
    
    public int getExtDelay() {
        byte[] p = getPayload();
        if (p != null && p.length == 1)
            return p[0]&0xFF;
        else
            return NrcDefines.UNINITIALIZED_BYTE&0xFF;
    }
    
}
