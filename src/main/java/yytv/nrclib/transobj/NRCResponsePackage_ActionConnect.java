/*
 * Response with no fields of its own: getLength, encode and decode pass straight through to
 * NRCResponsePackage_Action. Its wire form is therefore the shared header, a 4-byte transaction id
 * and a 4-byte result. It has only the implicit no-argument constructor, so its header comes from
 * one of the decode methods.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCResponsePackage_ActionConnect extends NRCResponsePackage_Action {

	/*******************************************************************************
		* int getLength()
	******************************************************************************/
	public int getLength() {
		return 	super.getLength();
	};

	/*******************************************************************************
		* int encode(NrcByteBuffer)
	******************************************************************************/
	public int encode(NrcByteBuffer b) {
		return super.encode(b);
	}

	/*******************************************************************************
		* int decode(NrcByteBuffer)
	******************************************************************************/
	public int decode(NrcByteBuffer b) {
		return super.decode(b);
	}
}
