/*
 * Action with no constructor of its own, so opCode stays 0.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionLoadProtocol extends NRCRequestPackage_Action {
}
