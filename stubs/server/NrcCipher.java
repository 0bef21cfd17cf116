// Stand-in for the ciphers of the native library "nrcc", on the server stand-in's side.
package server;

/**
 * Java side of the ciphers of the stand-in native library stubs/nrcc/nrcc.c (which stands in for
 * "nrcc"), for the stand-ins of the NRC server and the NRC box.
 * Cipher 1 (box payloads, same length): c[i] = ((p[i] ^ K1[i % 8]) + i) & 0xff.
 * Cipher 2 (server replies): lowercase hex of p[i] ^ K2[i % 16] ^ (i & 0xff); even byte count.
 */
public class NrcCipher {
	/** The passcode the stand-in library's getNrcCode returns (the app sends encrypt1 of it). */
	public static final String PASSCODE = "yytv-standin-01";

	private static final int[] K1 = { 0x5a, 0x3c, 0x96, 0x0f, 0xa5, 0x71, 0xc3, 0x18 };
	private static final int[] K2 = { 0x13, 0x57, 0x9b, 0xdf, 0x24, 0x68, 0xac, 0xe0,
		0x35, 0x79, 0xbd, 0xf1, 0x46, 0x8a, 0xce, 0x02 };
	private static final String HEX = "0123456789abcdef";

	public static byte[] encrypt1(byte[] p) {
		byte[] c = new byte[p.length];
		for (int i = 0; i < p.length; i++) {
			c[i] = (byte) (((p[i] & 0xff) ^ K1[i % 8]) + i);
		}
		return c;
	}

	public static byte[] decrypt1(byte[] c) {
		byte[] p = new byte[c.length];
		for (int i = 0; i < c.length; i++) {
			p[i] = (byte) (((c[i] - i) & 0xff) ^ K1[i % 8]);
		}
		return p;
	}

	public static byte[] encrypt2(byte[] p) {
		byte[] c = new byte[2 * p.length];
		for (int i = 0; i < p.length; i++) {
			int b = (p[i] & 0xff) ^ K2[i % 16] ^ (i & 0xff);
			c[2 * i] = (byte) HEX.charAt(b >> 4);
			c[2 * i + 1] = (byte) HEX.charAt(b & 0x0f);
		}
		return c;
	}

	public static byte[] decrypt2(byte[] c) {
		if (c.length % 2 != 0) {
			return new byte[0];
		}
		byte[] p = new byte[c.length / 2];
		for (int i = 0; i < p.length; i++) {
			int hi = Character.digit(c[2 * i], 16);
			int lo = Character.digit(c[2 * i + 1], 16);
			if (hi < 0 || lo < 0) {
				return new byte[0];
			}
			p[i] = (byte) (((hi << 4) | lo) ^ K2[i % 16] ^ (i & 0xff));
		}
		return p;
	}
}
