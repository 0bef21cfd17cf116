package yytv.nrclib.transobj;

/**
 * Bookkeeping for one request in flight: the request package, an optional event package, the
 * single completion listener, a status code and two timestamps. Status starts as NOTASSIGNED and
 * can take the FINISHED, TIMEOUT, CANCELED and EXCEPTION values. The WAITING_* constants form a
 * separate set that reuses the same numbers.
 */
public class NRCPackageHelper {
	
	public static final int NOTASSIGNED = 0x0;
	public static final int FINISHED = 0x1;
	public static final int TIMEOUT = 0x2;
	public static final int CANCELED = 0x3;
	public static final int EXCEPTION = 0x4;
	
	public static final int WAITING_RESP = 0x1;
	public static final int WAITING_EVENT = 0x2;
	public static final int WAITING2SEND = 0x0;
	
	/**
	 * Stored as given; the setters apply no unit or ordering check between creation and start
	 * time.
	 */
	private long taskCreatedTime = 0;
	private long taskStartedTime = 0;
	
	/**
	 * Receives a connection-loss reason, one of the constants declared here.
	 */
	public interface NRCConnectionLostListener {
		public static final int DISCONNECTED_ELSEWHERE = 0x0;	
		public static final int HEARTBEAT_TIMEOUT = 0x1;
		
		public static final int NETWORK_READ_EXCEPTION = 0x2;
		public static final int NETWORK_WRITE_EXCEPTION = 0x4;
		
		public static final int OTHER_ERRROR = 0x64; // 100
		
		public void onNrcConnectionLost(int reason);
	}
	public interface NRCRequestListener {
		public void onComplete(NRCPackageHelper pkg, int status);
	}
	
	private NRCRequestPackage request = null;
	private NRCEventPackage	event = null;
	
	//to a request, there should only be one listener
	private NRCRequestListener listener = null;
	
	/**
	 * Held independently of the request's own canceled and finished flags; nothing here keeps them
	 * in step.
	 */
	private int status = NOTASSIGNED;

	public NRCRequestPackage getRequest() {
		return request;
	}

	public void setRequest(NRCRequestPackage request) {
		this.request = request;
	}


	public NRCRequestListener getListener() {
		return listener;
	}

	public void setListener(NRCRequestListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public NRCEventPackage getEvent() {
		return event;
	}

	public void setEvent(NRCEventPackage event) {
		this.event = event;
	}

	public long getTaskStartedTime() {
		return taskStartedTime;
	}

	public void setTaskStartedTime(long taskStartedTime) {
		this.taskStartedTime = taskStartedTime;
	}

	public long getTaskCreatedTime() {
		return taskCreatedTime;
	}

	public void setTaskCreatedTime(long taskCreatedTime) {
		this.taskCreatedTime = taskCreatedTime;
	}
}
