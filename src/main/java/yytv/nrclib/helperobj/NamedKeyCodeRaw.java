/*
 * A named key code whose string form comes from wrapping its bytes in NrcKeySignalRaw and
 * returning that object's getString4PairLearn; toJson returns null.
 */
package yytv.nrclib.helperobj;

import org.json.JSONObject;

public class NamedKeyCodeRaw extends NamedKeyCode {

	public NamedKeyCodeRaw() {
		super();
	}
	
	public NamedKeyCodeRaw(String name, byte[] code) {
		super(name, code);
	}
	
	public JSONObject toJson(){
		return null;
	}
	
	@Override
	public String getCodeString() {
		NrcKeySignalRaw ksr = new NrcKeySignalRaw(code);
		return ksr.getString4PairLearn();
	}
	
}
