/*
 * Connect action with a 10-second timeout that also holds the thread waiting for its reply, which
 * callers set and read.
 */
package yytv.nrclib.transobj;

public class NRCRequestPackage_ActionConnect extends NRCRequestPackage_Action {
	
	private Thread threadWaitingforResp = null;
	
	public NRCRequestPackage_ActionConnect() {
		super(28672L);
		setTimeout(10000);
	}

	public Thread getThreadWaitingforResp() {
		return threadWaitingforResp;
	}

	public void setThreadWaitingforResp(Thread threadWaitingforResp) {
		this.threadWaitingforResp = threadWaitingforResp;
	}
	
	
}
