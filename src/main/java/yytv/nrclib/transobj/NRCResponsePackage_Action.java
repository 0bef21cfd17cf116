/*
 * Response for action requests that adds no fields: getLength, encode and decode all defer to
 * NRCResponsePackage. The opcode constructor sets the opcode and composes header type 7, the same
 * type the request-driven decode picks for op type 2. The empty constructor leaves the header to
 * be filled in by decoding.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public class NRCResponsePackage_Action extends NRCResponsePackage {
	
	public NRCResponsePackage_Action() {

	}
	
	public NRCResponsePackage_Action(long opCode) {
		setOpCode(opCode);
		composeHeader(7);
	}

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
