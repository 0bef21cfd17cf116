/*
 * Splits a 2-byte payload into two unsigned values. Byte 0 is the error code and byte 1 is the
 * status, so payload {0x02, 0x01} gives error 2 and status 1. Any other length makes both getters
 * return 204 (0xCC).
 */
package yytv.nrclib.transobj;

public class NRCResponsePackage_GetStatus extends NRCResponsePackage_Get {

    public int getStatus() {
        int l;
        byte[] p = getPayload();
        if (p != null && p.length == 2) {
            l = p[1] & 0xFF;
        }
        else {
            l = NrcDefines.UNINITIALIZED_BYTE & 0xFF;
        }
        return l;
    }
    
    public int getErrorCode() {
        int l;
        byte[] p = getPayload();
        if (p != null && p.length == 2) {
            l = p[0] & 0xFF;
        }
        else {
            l = NrcDefines.UNINITIALIZED_BYTE & 0xFF;
        }
        return l;
    }
    
}
