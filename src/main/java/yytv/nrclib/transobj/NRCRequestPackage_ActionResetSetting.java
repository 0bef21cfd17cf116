/*
 * Reset-settings action with a fixed op code and default timeout.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionResetSetting extends NRCRequestPackage_Action {
	public NRCRequestPackage_ActionResetSetting() {
		super(28930L);
	}
}
