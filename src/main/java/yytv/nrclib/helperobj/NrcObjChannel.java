/*
 * Describes one TV channel row: it fills its fields from a JSON object on top of the base name and
 * id, and turns its channel number into an infrared request that presses the number's digit keys.
 * The digit codes are looked up as "key0" to "key9" in the supplied code set and wrapped with the
 * protocol's ids. Numbers below 10 become a single-key package and larger numbers a combo package.
 * A missing JSON key leaves that field's default in place, and a missing digit code makes the
 * request null.
 */
package yytv.nrclib.helperobj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.star.yytv.Log;
import yytv.nrclib.helper.NrcUtility;
import yytv.nrclib.transobj.NRCRequestPackage_Action;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxSendCombo;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxSendNum;

public class NrcObjChannel extends NrcBaseObjWithNameId {
	public final static String TBLNAME = "ChannelMapping";
	
	private final static String col_short_name = "name_s";
	private final static String col_channel_number = "channel_number";
	private final static String col_channel_type = "type";
	private final static String col_channel_logo = "logo";
	private final static String col_channel_category = "cat";
	private final static String col_channel_recommend = "rec";
	private final static String col_channel_replaceof = "rep";

	/**
	 * Only the lowest four digits of a channel number are sent as key presses.
	 */
	public final static long MAX_CHANNEL_DIGITS = 4;
	
	private String shortName = null;
	private long channelNumber = 0;
	private String channelType = null;
	private String logoPath = null;
	/**
	 * fromJson only ever sets this to true, so on a reused object an earlier true survives a later
	 * rec of 0.
	 */
	private Boolean recommended = false; 
	private long replaceof = 0;	// replaced by something else
	/**
	 * Kept when the JSON has no usable cat value.
	 */
	private String category = "其他";
	
	public final static String LOCAL = "local";
	public final static String CCTV = "cctv";
	public final static String SATELLITE = "satellite";
	
	public NrcObjChannel() {
	}
	public NrcObjChannel(long id, String name) {
		super(id, name);
	}

	@Override
	public String getTableName() {
		return NrcObjChannel.TBLNAME;
	}

	@Override
	public void fromJson(JSONObject jObj) {
		if(jObj != null){
			super.fromJson(jObj);
			if(jObj.has(col_short_name)){
				try {
					this.shortName = jObj.getString(col_short_name);
				} catch (JSONException e) {
				}
			}
			if(jObj.has(col_channel_number)){
				try {
					this.channelNumber = jObj.getLong(col_channel_number);
				} catch (JSONException e) {
				}
			}
			if(jObj.has(col_channel_type)){
				try {
					this.channelType = jObj.getString(col_channel_type);
				} catch (JSONException e) {
				}
			}
			if(jObj.has(col_channel_logo)){
				try {
					this.setLogoPath(jObj.getString(col_channel_logo));
				} catch (JSONException e) {
				}
			}
			
			if(jObj.has(col_channel_recommend)){
				try {
					// Any nonzero rec counts as recommended; zero leaves the flag unchanged.
					int d = jObj.getInt(col_channel_recommend);
					if(d != 0){
						this.setRecommended(true);
					}
				} catch (JSONException e) {
				}
			}
			
			if(jObj.has(col_channel_replaceof)){
				try {
					this.setReplaceof(jObj.getLong(col_channel_replaceof));
				} catch (JSONException e) {
				}
			}
			
			if(jObj.has(col_channel_category)){
				try {
					String s = jObj.getString(col_channel_category);
					if(s != null){
						this.setCategory(s);
					}
				} catch (JSONException e) {
				}
			}
			
		}
	}


	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public long getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(long channelNumber) {
		this.channelNumber = channelNumber;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public Boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(Boolean recommended) {
		this.recommended = recommended;
	}

	public long getReplaceof() {
		return replaceof;
	}

	public void setReplaceof(long replaceof) {
		this.replaceof = replaceof;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * This is not a single digit: for 1234 it gives 12, while getDecades gives 3 and getUnits
	 * gives 4; for 256 the three give 2, 5 and 6.
	 */
	public long getHundreds(){
		return (channelNumber / 100);
	}
	public long getDecades(){
		return ((channelNumber% 100) / 10);
	}
	public long getUnits(){
		return (channelNumber % 10);
	}
	
	public NRCRequestPackage_Action assembleSwitchChannelTxPackage(NrcIrProtocol protocol, NrcDevKeycodeSet codeset)
	{
		NRCRequestPackage_Action reqPackage = null;
		
		// get the key codes of the 1~4 digits and assemble the request
		if(channelNumber < 0){
			reqPackage = null;
		}else {
			// Numbers of 10 and up are sent digit by digit as a combo; 0 to 9 take the single-key
			// branch below.
			if(channelNumber >= 10){
				// multiple keys required
				long divisor = (long)Math.pow(10.0f, (float)NrcObjChannel.MAX_CHANNEL_DIGITS);
				List<NrcKeySignal> keysignals = null;
				// Works down from the thousands digit with divisors 10000, 1000, 100 and 10: for
				// 205 the quotients are 0, 2, 0, 5, so the leading 0 is skipped, the inner 0 is
				// kept, and keys 2, 0, 5 are sent; for 12345 the first modulo drops the 1 and keys
				// 2, 3, 4, 5 are sent.
				for(int i = 0;i<NrcObjChannel.MAX_CHANNEL_DIGITS; i++){
					long yuShu = channelNumber % divisor;
					long quotient = yuShu / (divisor/10);
					// leading zeros are skipped
					if(quotient != 0 ||(keysignals != null)){
						if(keysignals == null){
							keysignals = new ArrayList<NrcKeySignal>();
						}
						
						byte []keycode = codeset.getKeyCode("key" + quotient);
						if(keycode != null){
							NrcKeySignalCooked bsRcooked = new NrcKeySignalCooked(protocol.getProtocolId(), protocol.getSubProtocolId(), keycode);
							keysignals.add(bsRcooked);
						}else{
							if(NrcUtility.DEBUG){
								Log.e("assembleTxPackage", "No code found for key" + quotient);
							}
							// One missing digit code aborts the whole package, so a partial combo
							// is never sent.
							return null;
						}
					}
					divisor = divisor / 10;

				}
				
				reqPackage = new NRCRequestPackage_ActionTxSendCombo(keysignals);

			}else{
				// A single digit from 0 to 9 maps directly to the code named key0 to key9.
				byte []keycode = codeset.getKeyCode("key" + channelNumber);
				if(keycode != null){
					NrcKeySignalCooked bsRcooked = new NrcKeySignalCooked(protocol.getProtocolId(), protocol.getSubProtocolId(), keycode);
					reqPackage = new NRCRequestPackage_ActionTxSendNum(bsRcooked);
				}else{
					reqPackage = null;
				}
			}
		}
		
		return reqPackage;

	}

	@Override
	public String toString(){
		return super.toString() + ": channel number is " + this.channelNumber + ": channel_type is " + this.getChannelType() + ": logo is " + this.getLogoPath();
	}
	
}
