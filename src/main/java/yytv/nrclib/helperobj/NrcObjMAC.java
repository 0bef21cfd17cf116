/*
 * Holds a six-byte MAC address, built from raw bytes or parsed from a colon-separated hex string,
 * and renders it back as colon-separated or plain upper-case hex. Parsing upper-cases the string,
 * takes its bytes, and decodes two characters at a time through convertString2Byte and
 * convertChar2Int. A failure leaves the stored array null, and the string getters then return null
 * while equals returns false.
 */
package yytv.nrclib.helperobj;

public class NrcObjMAC {
	/**
	 * Either null or exactly six bytes, since setMac rejects any other length and the parser
	 * yields null on failure.
	 */
	byte []mac = null;
	
	public NrcObjMAC(){
		
	}
	public NrcObjMAC(String strMac){
		this.mac = this.convertString2Mac(strMac);
	}
	
	public NrcObjMAC(byte[] _mac){
		this.setMac(_mac);
	}

	public byte[] getMac() {
		return mac;
	}
	/**
	 * %02X on a byte always prints two digits, even above 0x7F: (byte)0xAB gives AB.
	 */
	public String getMacString(){
		String macString = null;
		if(mac != null){
			macString = String.format("%02X", mac[0]) + ":" +
					String.format("%02X", mac[1]) + 
					":" + 
					String.format("%02X", mac[2])+
					":"+
					String.format("%02X", mac[3])+
					":"+
					String.format("%02X", mac[4])+
					":"+
					String.format("%02X", mac[5])
					;
		}
		return macString;
	}
	public String getTrimmedMacString(){
		String macString = null;
		if(mac != null){
			macString = String.format("%02X", mac[0]) + 
					String.format("%02X", mac[1]) + 
					String.format("%02X", mac[2])+
					String.format("%02X", mac[3])+
					String.format("%02X", mac[4])+
					String.format("%02X", mac[5])
					;
		}
		return macString;
	}
	/**
	 * Keeps the caller's array itself rather than a copy; a null or wrongly sized array leaves the
	 * current value unchanged and returns false.
	 */
	public boolean setMac(byte[] _mac) {
		boolean setup = false;
		if(_mac != null && _mac.length == 6){
			mac = _mac;
			setup = true;
		}
		return setup;
	}
	
	public boolean equals(NrcObjMAC _mac){
		return this.equals(_mac.getMac());
	}
	
	/**
	 * Returns false when no address is held; otherwise compares the argument's first six bytes and
	 * stops at the first difference.
	 */
	public boolean equals(byte []_mac){
		boolean equal = false;
		if(mac != null){
			equal = true;
			for(int i=0;i<6;i++){
				if((int)mac[i] != (int)_mac[i]){
					equal = false;
					break;
				}
			}
		}
		return equal; 
	}

	

	/**
	 * Maps '0'-'9' to 0-9 and 'A'-'F' to 10-15, and anything else to -1; lower case works because
	 * the caller upper-cases the string first.
	 */
	private int convertChar2Int( byte c){
		int val = -1;
		if(c >= 0x41 && c <= 0x46){
			val = c - 0x41 + 10;
		}else if(c >= 0x30 && c <= 0x39){
			val = c - 0x30;
		}
		return val;
	}

	/**
	 * Combines two hex characters, so "1A" gives 1*16+10 = 26; returns -1 if either character is
	 * invalid.
	 */
	private int convertString2Byte(byte[] data, int offset){
		int val = -1;
		int hi = this.convertChar2Int(data[offset]);
		int lo = this.convertChar2Int(data[offset+1]);
		if( hi != -1 && lo != -1 ){
			val = hi * 0x10 + lo;
		}
		return val;
	}
	
	// expects "XX:XX:XX:XX:XX:XX"; returns null if any byte is not valid hex
	private byte[] convertString2Mac(String _strMac){
		byte[] mac = new byte[6];
		
		// The string needs at least 17 characters, or indexing past the end throws, and a null
		// argument throws here; the characters at positions 2, 5, 8, 11 and 14 are never examined,
		// so any separator is accepted.
		String strMac = _strMac.toUpperCase();
		byte [] bMac = strMac.getBytes();
			
		boolean valid = true;
		int resmac;
		resmac =this.convertString2Byte(bMac, 0);
		if(resmac!=-1){
			mac[0] = (byte)resmac;
		}else{
			valid = false;
		}
		resmac =this.convertString2Byte(bMac, 3);
		if(resmac!=-1){
			mac[1] = (byte)resmac;
		}else{
			valid = false;
		}
		resmac =this.convertString2Byte(bMac, 6);
		if(resmac!=-1){
			mac[2] = (byte)resmac;
		}else{
			valid = false;
		}
		resmac =this.convertString2Byte(bMac, 9);
		if(resmac!=-1){
			mac[3] = (byte)resmac;
		}else{
			valid = false;
		}
		resmac =this.convertString2Byte(bMac, 12);
		if(resmac!=-1){
			mac[4] = (byte)resmac;
		}else{
			valid = false;
		}
		resmac =this.convertString2Byte(bMac, 15);
		if(resmac!=-1){
			mac[5] = (byte)resmac;
		}else{
			valid = false;
		}
		if(!valid){
			mac = null;
		}
	    
		// Prints the parsed bytes to standard output only when parsing succeeded.
		if(mac != null){
			System.out.println( strMac + "==>" + Integer.toHexString(mac[0]) + ":" + Integer.toHexString(mac[1]) + ":" + Integer.toHexString(mac[2]) + ":" + Integer.toHexString(mac[3]) + ":" + Integer.toHexString(mac[4]) + ":" + Integer.toHexString(mac[5]));
		}
		return mac;
	}

}
