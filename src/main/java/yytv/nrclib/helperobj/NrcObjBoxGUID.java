/*
 * Holds a box identifier made of a device type, a customer id, a six-byte MAC and a checksum, and
 * converts it to and from byte buffers, a hex id string and an upload JSON object. decode reads
 * the checksum after the MAC, but encode writes only the first three fields, so re-encoding a
 * decoded object produces fewer bytes. The checkDeviceType flag is state shared by equals and
 * isValidGuid, so turning it off relaxes both. Instances come from the constructors, from the
 * createGuid factories, or from calling decode on an empty object.
 */
package yytv.nrclib.helperobj;

import org.json.JSONException;
import org.json.JSONObject;

import yytv.nrclib.helper.NrcByteBuffer;

public class NrcObjBoxGUID {
	/**
	 * Device type codes accepted by isValidGuid and named by getTypeString.
	 */
	public static final int BT = 2;
	public static final int WIFI = 1;
	
	/**
	 * Byte counts: decode reads 11 (1 type + 2 customer + 6 MAC + 2 checksum) and encode writes 9,
	 * leaving out the checksum.
	 */
	public static final int LENGTH_IN = 11;
	public static final int LENGTH_OUT = 9;

	private long deviceType= 0; // unsigned byte
	private long customerId= 0; // unsigned short
	NrcObjMAC macAddress = null;
	private long checksum = 0; //unsigned short
	
	/**
	 * When false, equals and isValidGuid ignore the device type.
	 */
	private  boolean checkDeviceType = true;
	
	
	private static final String col_device_type = "device_type";
	private static final String col_customer_id = "customer_id";
	private static final String col_mac_address = "mac_address";
	private static final String col_checksum = "checksum";
	private static final String col_box_id = "box_id";
	
	
	public NrcObjBoxGUID(){
	}
	
	public NrcObjBoxGUID(long devType, long custId, byte[] mac){
		deviceType = devType;
		customerId = custId;
		macAddress = new NrcObjMAC(mac);
	}
	
	/**
	 * Writes type, customer id and MAC in the same order decode reads them, so macAddress must
	 * already be set.
	 */
	public void encode(NrcByteBuffer b){
		b.putByte(deviceType);
		b.putShort(customerId);
		b.put(this.macAddress.getMac());
	}
	
	public int getOutLength(){
		return 9;
	}
	
	/**
	 * Compares device type (only if this object's checkDeviceType is set), then customer id, then
	 * MAC, and skips the later checks once one differs.
	 */
	public boolean equals(NrcObjBoxGUID guid){
		boolean match = true;
		if(checkDeviceType){
			if(this.deviceType != guid.getDeviceType()){
				match = false;
			}
		}
		if(match && this.customerId != guid.getCustomerId()){
			match = false;
		}
		if(match && !this.macAddress.equals(guid.getMacAddress()) ){
			match = false;
		}
		return match;
	}
	
	/**
	 * Replaces every field from the buffer, reading six MAC bytes and then the checksum.
	 */
	public void decode(NrcByteBuffer b){
		this.deviceType = b.getByte();
		this.customerId =  b.getShort();
		this.macAddress = new NrcObjMAC(b.get(6));
		this.setChecksum(b.getShort());
	}
	
	public static NrcObjBoxGUID createGuid(int deviceType, int customerId, byte[] mac){
		NrcObjBoxGUID guid = new NrcObjBoxGUID();
		guid.setDeviceType(deviceType);
		guid.setCustomerId(customerId);
		// A null MAC, or one that is not exactly six bytes long, yields null rather than a partly
		// built object.
		if((mac == null) || (mac.length != 6)){
			guid = null;
		}else{
			guid.macAddress = new NrcObjMAC(mac);
		}
		return guid;
	}
	public static NrcObjBoxGUID createGuid(int deviceType, int customerId, String strMac){
		NrcObjBoxGUID guid = new NrcObjBoxGUID();
		guid.setDeviceType(deviceType);
		guid.setCustomerId(customerId);
		guid.macAddress = new NrcObjMAC(strMac);
		// The string constructor leaves the bytes null when any hex pair fails to parse, and in
		// that case the factory returns null.
		if(guid.macAddress.getMac() == null){
			guid = null;
		}
		return guid;
	}

	public long getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(long devcieType) {
		this.deviceType = devcieType;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public NrcObjMAC getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(NrcObjMAC macAddress) {
		this.macAddress = macAddress;
	}
	public void setMacAddress(byte[] macAddress) {
		this.macAddress =  new NrcObjMAC(macAddress);
	}

	public boolean isCheckDeviceType() {
		return checkDeviceType;
	}

	public void setCheckDeviceType(boolean checkDeviceType) {
		this.checkDeviceType = checkDeviceType;
	}

	public long getChecksum() {
		return checksum;
	}

	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}
	
	public boolean isValidGuid(){
		boolean validGuid = true;
		if(checkDeviceType){
			if(deviceType != NrcObjBoxGUID.BT && deviceType != NrcObjBoxGUID.WIFI){
				validGuid = false;
			}
		}
		// A zero customer id counts as invalid.
		if(customerId == 0){
			validGuid = false;
		}
		// Checks only that the MAC object exists, not whether it holds bytes.
		if(macAddress == null){
			validGuid = false;
		}
		return validGuid;
	}
	
	public String getTypeString()
	{
		String strType = null;
		if(deviceType ==  NrcObjBoxGUID.BT){
			strType = "BT";
		}else if(deviceType ==  NrcObjBoxGUID.WIFI){
			strType = "WIFI";
		}
		return strType;
	}
	
	/**
	 * Concatenates zero-padded upper-case hex: type 1, customer 0x12, MAC 00:11:22:33:44:55 and
	 * checksum 0xABCD give 010012001122334455ABCD, 22 characters; larger values make their part
	 * longer.
	 */
	public String getBoxGuidString(){
		String strID = null;
		if(macAddress != null){
			strID = String.format("%02X", this.deviceType);
			strID = strID + String.format("%04X", this.customerId );
			strID = strID + macAddress.getTrimmedMacString();
			strID = strID + String.format("%04X", this.checksum);
		}
		return strID;
	}
	/**
	 * Returns null when isValidGuid fails or any put throws; with device type checking off, an
	 * unknown type gives a null type string, and org.json removes a key that is put with a null
	 * value.
	 */
	public  JSONObject formUploadJson(){
		JSONObject jTelstar = null;	
		if(this.isValidGuid()){
			jTelstar = new JSONObject();
			try {
				jTelstar.put(NrcObjBoxGUID.col_device_type, this.getTypeString());
				jTelstar.put(NrcObjBoxGUID.col_customer_id, this.customerId);
				jTelstar.put(NrcObjBoxGUID.col_mac_address, this.macAddress.getMacString());
				jTelstar.put(NrcObjBoxGUID.col_checksum, this.checksum);
				jTelstar.put(NrcObjBoxGUID.col_box_id, this.getBoxGuidString());
			} catch (JSONException e) {
				e.printStackTrace();
				jTelstar = null;
			}
		}
		return jTelstar;
	}
}
