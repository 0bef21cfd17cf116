/*
 * Carries one IR protocol: a protocol id, a sub-protocol id and a body of bytes, set by
 * constructor or setters, loaded from JSON with a hex-encoded body, or written to and read back
 * from an NrcByteBuffer. encode and decode must keep the same order: protocol id, sub-protocol id,
 * then body.
 */
package yytv.nrclib.helperobj;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import yytv.nrclib.helper.NrcByteBuffer;
import yytv.nrclib.helper.NrcUtility;

public class NrcIrProtocol extends NrcBaseObj {

	private long protocolId = 0, subProtocolId = 0;
	private byte[] protocolBody = null;

	public NrcIrProtocol() {
		super();
	}
	
	public NrcIrProtocol(long proto_id, long sub_proto_id, byte[] data) {
		protocolId = proto_id;
		subProtocolId = sub_proto_id;
		protocolBody = data;
	}
	
	/**
	 * Valid only when both ids are above zero and a body is present, so an object from the
	 * no-argument constructor is invalid until filled.
	 */
	public boolean isValid() {
		return ((protocolId > 0) && (subProtocolId > 0) && (protocolBody != null) );
	}
	
	public long getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public long getSubProtocolId() {
		return subProtocolId;
	}

	public void setSubProtocolId(int subProtocolId) {
		this.subProtocolId = subProtocolId;
	}

	public byte[] getEncrypteddata() {
		return protocolBody;
	}

	public void setEncrypteddata(byte[] encrypteddata) {
		this.protocolBody = encrypteddata;
	}

	public void encode(NrcByteBuffer b) {
		b.putShort(protocolId);
		b.putShort(subProtocolId);
		b.put(protocolBody);
	}
	
	public void decode(NrcByteBuffer b) {
		protocolId = (int) b.getShort();
		subProtocolId = (int) b.getShort();
		protocolBody = b.get();
	}

	public void fromXML(XmlPullParser parser) {
	}

	public void toXml(XmlSerializer serializer) {
	}

	public void fromJson(JSONObject jProtocol) {
		protocolId = NrcUtility.getLongFromJsonObj(jProtocol, "protocol_id");
		subProtocolId = NrcUtility.getLongFromJsonObj(jProtocol, "sub_protocol_id");
		String strProtocolBody = NrcUtility.getStringFromJsonObj(jProtocol, "protocol_body");
		// When protocol_body is absent the body keeps its previous value, which is null for a new
		// object.
		if ( strProtocolBody != null )
			protocolBody = NrcUtility.hexString2ByteArray(strProtocolBody);
	}
	
	@Override
	public String getTableName() { return null;} // dummy

}
