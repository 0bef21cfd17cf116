/*
 * Reads and writes the response body that follows the NRCPackage header: a 4-byte transaction id,
 * then a 4-byte result code. The request-taking decode parses nothing. It builds a reply header
 * matched to a request, copying its CRC mode, cipher mode, opcode and transaction id, and marks
 * the result as success.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

/**
 * Class NRCResponsePackage
 * - super NRCPackage
 * - available field 1: transId
 * - available field 2: response
 */
public class NRCResponsePackage extends NRCPackage {
	
	private int l_transId = 4;
	
	private long transId = 0;
	
	private int l_response = 4;
	
	private long response;
	
	/**
	 * @return @ID yytv.nrclib.transobj.NRCResponsePackage.transId
	 */
	public long getTransId() {
		return transId;
	}

	/**
	 * @param transId @ID yytv.nrclib.transobj.NRCResponsePackage.transId
	 */
	public void setTransId(long transId) {
		this.transId = transId;
	}
	
	/**
	 * @return @ID yytv.nrclib.transobj.NRCResponsePackage.response
	 */
	public long getResponse() {
		return response;
	}

	/**
	 * @param response @ID yytv.nrclib.transobj.NRCResponsePackage.response
	 */
	public void setResponse(long response) {
		this.response = response;
	}

	/**
	 * Only a result code of 0 counts as OK.
	 */
	public boolean isRespOk() {
		return 0 == response;
	}
	
	/*******************************************************************************
		* int getLength()
	******************************************************************************/
	public int getLength() {
		// The parent header length plus 4 + 4 bytes for the transaction id and result.
		return 	super.getLength() + l_transId + l_response;
	}

	/*******************************************************************************
		* int encode(NrcByteBuffer)
	******************************************************************************/
	public int encode(NrcByteBuffer b) {
		super.encode(b);
		b.putInt(transId);
		b.putInt(response);
		return 0;
	}

	/*******************************************************************************
		* int decode(NrcByteBuffer)
	******************************************************************************/
	public int decode(NrcByteBuffer b) {
		super.decode(b);

		transId = b.getInt();
		response = b.getInt();
		return 0;
	}

	// 根据不同的 request 包类型，构建不同类型的 response 包头
	public void decode(NRCRequestPackage request) {
		long crc = request.getCrcMode();
		long cipher = request.getCipherMode();
		long opType = request.getOpType();
		
		// Op types 0, 1 and 2 give header types 5, 6 and 7; for example, op type 1 composes header
		// 6. Each case casts the request, so it must be an instance of the matching class or a
		// ClassCastException is thrown. Any other op type composes no header and leaves transId
		// unchanged, but the result and opcode are still set.
		switch((int)opType) {
			case 0x0:
				composeHeader(5, crc, cipher);
				// Copies the id last written by the request's encode, so the reply pairs with the
				// request that was sent.
				transId = ((NRCRequestPackage_Set)request).getTransId();
				break;
			case 0x1:
				composeHeader(6, crc, cipher);
				transId = ((NRCRequestPackage_Get)request).getTransId();
				break;
			case 0x2:
				composeHeader(7, crc, cipher);
				transId = ((NRCRequestPackage_Action)request).getTransId();
				break;
		}
		
		// A reply built this way always reports isRespOk as true.
		setResponse(0);
		setOpCode(request.getOpCode());
	}		
}
