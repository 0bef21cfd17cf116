/*
 * Connect action whose payload is the password after YytvNativeHelper.encrypt1, with the payload
 * length set to that result's length.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.YytvNativeHelper;

public class NRCRequestPackage_ActionConnectSecured extends NRCRequestPackage_ActionConnect {
	
	byte[] password;
	public NRCRequestPackage_ActionConnectSecured(byte[] passwd) {
		password = new YytvNativeHelper().encrypt1(passwd);
		
		
		setPayloadLength(password.length);
		setPayload(password);
	}
}
