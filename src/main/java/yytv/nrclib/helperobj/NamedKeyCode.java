package yytv.nrclib.helperobj;

/**
 * A key name with its code bytes; subclasses decide how the code is written as text.
 */
public abstract class NamedKeyCode {
	protected String name;
	protected byte[] code;

	public NamedKeyCode() {
	}

	public NamedKeyCode(String name, byte[] code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public abstract String getCodeString();

}
