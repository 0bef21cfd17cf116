/*
 * Base for request packages: tracks the IR state a request needs, whether a reply is expected, the
 * decoded reply and a canceled flag. isFinished becomes true once a reply is recorded through
 * onResponse(buf, resp) or setResonseCode with a nonzero code, or right away when needResponse is
 * false.
 */
package yytv.nrclib.transobj;

import yytv.nrclib.helper.NrcByteBuffer;

public abstract class NRCRequestPackage extends NRCPackage {
	// 10: idle, 20: tx, 30: rx
	protected int neededIrState = 0;

	protected boolean encryptFullPayload = true;
	private boolean needResponse = true;
	private long respStatus = 0;
	private NRCResponsePackage response = null;
	private boolean canceled = false;
	
	public boolean neededIrTxState() {
		return neededIrState==20;
	}
	
	public boolean neededIrRxState() {
		return neededIrState==30;
	}
	
	public boolean neededIrIdleState() {
		return neededIrState==10;
	}
	
	abstract public void onResponse(NrcByteBuffer b);
	
	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public void setResonseCode(long respCode) {
		respStatus = respCode;
	}
	
	/**
	 * respStatus 0 means no reply yet; any nonzero code counts as finished.
	 */
	public boolean isFinished() {
		return (!needResponse || respStatus != 0);
	}
	
	public boolean isNeedResponse() {
		return needResponse;
	}

	public void setNeedResponse(boolean needResponse) {
		this.needResponse = needResponse;
	}
	
	public NRCResponsePackage getResponse() {
		return response;
	}

	public void setResponse(NRCResponsePackage response) {
		this.response = response;
	}

	/**
	 * Decodes into the caller-supplied resp and sets respStatus to 1, so isFinished becomes true.
	 */
	public void onResponse(NrcByteBuffer buf, NRCResponsePackage resp) {
		
		resp.decode(buf);
		this.setResponse(resp);
		respStatus = 1;
	}
	
	@Override
	public int getLength() {
		return super.getLength();
	}

	@Override
	public int encode(NrcByteBuffer b) {
		return super.encode(b);
	}

	@Override
	public int decode(NrcByteBuffer b) {
		return super.decode(b);
	}
	
	public boolean isEncryptFullPayload() {
		return encryptFullPayload;
	}

}
