/*
 * Runs a request/response exchange with a box device through one shared queue of package helpers,
 * serviced by background threads. Callers enqueue request or event packages; the writer thread
 * sends the first unsent request, and the reader thread decodes incoming frames, matches them to
 * queued packages by opcode or transaction id, and completes them through their listeners. An
 * optional liveness thread enqueues heartbeat requests and stops the link when replies stop
 * arriving, while a timeout thread completes canceled or expired packages. The queue is guarded by
 * datalock. doStop hands shutdown to a separate thread that disconnects, waits for the workers,
 * then fails every package still queued.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
import java.util.ArrayList;
import java.util.List;

import yytv.nrclib.transobj.NRCEventPackage;
import yytv.nrclib.transobj.NRCPackageHelper;
import yytv.nrclib.transobj.NRCPeekPackage;
import yytv.nrclib.transobj.NRCRequestPackage;
import yytv.nrclib.transobj.NRCRequestPackage_Complex;
import yytv.nrclib.transobj.NRCRequestPackage_HeartBeat;

public class NrcBoxTransmisHelper {

	/**
	 * Created eagerly, so createInstance and getInstance always return this same object;
	 * createInstance only replaces the device it talks to.
	 */
	private static NrcBoxTransmisHelper theInstance = new NrcBoxTransmisHelper();

	/**
	 * Shared by every worker thread and by callers; it is read and changed only while holding
	 * datalock, apart from the creation check in addRequest.
	 */
	private List<NRCPackageHelper> packages = null;

	private Thread reader = null;
	private Thread writer = null;
	private Thread heartbeatChecker = null;
	private Thread reqTimeoutChecker = null;

	/**
	 * Volatile because every worker loop polls it without a lock; clearing it in doStop is what
	 * lets the loops end.
	 */
	private volatile boolean running = false;
    private final Object datalock = new Object();
    private final Object stoplock = new Object(); 
	private NrcBoxDev box = null;


	public static NrcBoxTransmisHelper createInstance(NrcBoxDev box) {
		theInstance.box = box;
		return theInstance;
	}

	public static NrcBoxTransmisHelper getInstance() {
		return theInstance;
	}
	
	private NrcBoxTransmisHelper(){
	}

	/**
	 * The device must already be set through createInstance, since the reader and writer use it at
	 * once.
	 */
	public void start() {
		running = true;
		reader = new ReaderThread();
		reader.start();

		writer = new WriterThread();
		writer.start();

		if (NrcBoxDev.HEARTBEAT_ENABLED) {
			// Resetting the receive time here makes the first liveness check measure from start
			// rather than from zero, which would look like an instant timeout.
			lastHeartbeatReceivedTime = NrcUtility.getTimeInMillis();
			heartbeatChecker = new NrcBoxAlivenessCheckThread();
			heartbeatChecker.start();
		}
		reqTimeoutChecker = new RequestTimeoutCheckThread();
		reqTimeoutChecker.start();
	}

	/**
	 * Blocks the caller until all worker threads are dead, checking every five seconds and logging
	 * which ones are still alive.
	 */
	public void stop() {

		doStop(0);

		int i = 0;
		while (true) {
			i++;

			boolean allThreadsExit;
			if (NrcBoxDev.HEARTBEAT_ENABLED) {
				if ((!writer.isAlive()) && (!reader.isAlive())
						&& (!heartbeatChecker.isAlive())
						&& (!reqTimeoutChecker.isAlive())) {
					allThreadsExit = true;
				} else {
					allThreadsExit = false;
				}
			} else {
				if ((!writer.isAlive()) && (!reader.isAlive())
						&& (!reqTimeoutChecker.isAlive())) {
					allThreadsExit = true;
				} else {
					allThreadsExit = false;
				}
			}

			if (allThreadsExit) {
				break;
			} else {
				String str = " (";

				if (writer.isAlive()) {
					str += " writer";
				}

				if (reader.isAlive()) {
					str += " reader";
				}

				if (NrcBoxDev.HEARTBEAT_ENABLED && heartbeatChecker.isAlive()) {
					str += " heartbeat";
				}

				if (reqTimeoutChecker.isAlive()) {
					str += " reqTimeout";
				}
				str += ")";
				Log.e("NrcBoxTransmisHelper::stop",
						"not stopped yet: i = " + i + str);
			}

			NrcUtility.delay(5000);
		}
	}


	/**
	 * Synchronized, and guarded by running, so only the first call starts a shutdown thread; later
	 * calls only log their reason. Reasons used here are 0 for an external or liveness stop, 2 for
	 * a failed read, 4 for a failed send and 100 for a missing out buffer.
	 */
	synchronized public void doStop(int reason) {
		Log.e("doStop", "Stop by reason: " + reason);

		if (running) {
			running = false;
			DoStopAllThreadsThread doStopThread = new DoStopAllThreadsThread(reason);
			doStopThread.start();
		}
	}

	// /////////////////////////////////////////////////////////////
	// DoStopAllThreadsThread

	class DoStopAllThreadsThread extends Thread {

		int reason = 0;

		public DoStopAllThreadsThread(int reason) {
			this.reason = reason;
		}

		public void run() {
			super.run();
			Log.e("DoStopAllThreadsThread::run", "Stop by reason: " + reason);

			// Disconnecting first gives a reader blocked in box.read a chance to return, so that
			// it can see the interrupt or the cleared running flag.
			box.disconnect(true);

			int waitTimes = 0;
			int maxWaitTimes = 60;
			while (true) {
				// Each round waits 200 ms and then interrupts all workers again, since a single
				// interrupt can be missed by a thread that was busy at the time.
				NrcUtility.delay(200);

				if (NrcBoxDev.HEARTBEAT_ENABLED) {
					heartbeatChecker.interrupt();
				}
				reqTimeoutChecker.interrupt();
				writer.interrupt();
				reader.interrupt();

				boolean allThreadsExit;
				if (NrcBoxDev.HEARTBEAT_ENABLED) {
					if ((!writer.isAlive()) && (!reader.isAlive())
							&& (!heartbeatChecker.isAlive())
							&& (!reqTimeoutChecker.isAlive())) {
						allThreadsExit = true;
					} else {
						allThreadsExit = false;
					}
				} else {
					if ((!writer.isAlive()) && (!reader.isAlive())
							&& (!reqTimeoutChecker.isAlive())) {
						allThreadsExit = true;
					} else {
						allThreadsExit = false;
					}
				}

				if (allThreadsExit) {
					Log.i("doStop", "Done: waitTimes = " + waitTimes);
					break;
				}

				waitTimes++;
				if (NrcBoxDev.HEARTBEAT_ENABLED) {
					Log.e("doStop", "Wait: waitTimes = " + waitTimes + ":"
							+ writer.isAlive() + ":" + reader.isAlive() + ":"
							+ heartbeatChecker.isAlive() + ":"
							+ reqTimeoutChecker.isAlive());
				} else {
					Log.e("doStop", "Wait: waitTimes = " + waitTimes + ":"
							+ writer.isAlive() + ":" + reader.isAlive() + ":"
							+ reqTimeoutChecker.isAlive());
				}

				// After 60 rounds, roughly 12 seconds of delays, any thread still alive is ended
				// with Thread.stop and the loop gives up waiting.
				if (waitTimes < maxWaitTimes) {
					continue;
				}

				// threads that did not exit in time are stopped forcibly
				if (writer.isAlive()) {
					Log.i("doStop", "writer thread is still alive");
					writer.stop();
				}
				if (reader.isAlive()) {
					Log.i("doStop", "reader thread is still alive");
					reader.stop();
				}
				if (NrcBoxDev.HEARTBEAT_ENABLED && heartbeatChecker.isAlive()) {
					Log.i("doStop", "hearbeat checker thread is still alive");
					heartbeatChecker.stop();
				}
				if (reqTimeoutChecker.isAlive()) {
					Log.i("doStop", "request timeout checker thread is still alive");
					reqTimeoutChecker.stop();
				}
				Log.i("doStop", "Reached maximum wait time, force exit");
				break;
			}

			// Listeners are told before the queue is drained, and each queued package is then
			// completed with code 4.
			NotifyNrcConnectionLost(reason);
			completeAllPackagesOnConnectionLost();
		}
	}

	/**
	 * start must have run first, since the writer thread is interrupted here. That interrupt is
	 * the writer's only prompt to rescan the queue other than the end of its ten-minute delay.
	 */
	public void addRequest(NRCPackageHelper pack) {
		synchronized (datalock) {
			if (packages == null) {
				packages = new ArrayList<NRCPackageHelper>();
			}
			packages.add(pack);
		}
		writer.interrupt();
	}

	public void addRequestPackage(NRCRequestPackage request,
			NRCPackageHelper.NRCRequestListener listener) {
		NRCPackageHelper ph = new NRCPackageHelper();
		ph.setListener(listener);
		ph.setRequest(request);
		addRequest(ph);
	}

	public void addEventPackage(NRCEventPackage event,
			NRCPackageHelper.NRCRequestListener listener) {

		// Sending an event pauses heartbeats. They resume when the reader matches the event's
		// reply or the timeout thread finds the event canceled.
		pauseHeartBeat();
		NRCPackageHelper ph = new NRCPackageHelper();
		ph.setListener(listener);
		ph.setEvent(event);
		addRequest(ph);
	}

	// /////////////////////////////////////////////////////////////
	// connectionLost listener

    public static final int HEARTBEAT_TIMEOUT = 3600 * 100;

	private List<NRCPackageHelper.NRCConnectionLostListener> nrcConnectionLostListeners;

	public void addConnectionLostListener(
			NRCPackageHelper.NRCConnectionLostListener listener) {
		if (nrcConnectionLostListeners == null) {
			nrcConnectionLostListeners = new ArrayList<NRCPackageHelper.NRCConnectionLostListener>();
		}

		synchronized (datalock) {
			nrcConnectionLostListeners.add(listener);
		}
	}

	/**
	 * Calls listeners in the order they were added, on whichever thread invokes this, which during
	 * shutdown is the stop thread.
	 */
	public void NotifyNrcConnectionLost(int reason) {
		if (nrcConnectionLostListeners == null) {
			return;
		}
		for (int i = 0; i < nrcConnectionLostListeners.size(); i++) {
			nrcConnectionLostListeners.get(i).onNrcConnectionLost(reason);
		}
	}

	/**
	 * The listener runs before the package is removed. The inner lock on the same monitor is
	 * reentrant and so cannot block.
	 */
	private void onPackageComplete(NRCPackageHelper ph) {
		synchronized (datalock) {
			NRCPackageHelper.NRCRequestListener listener = ph.getListener();
			if (listener != null) {
				listener.onComplete(ph, 1);
			}
			synchronized (datalock) {
				packages.remove(ph);
			}
		}
	}

	/**
	 * Unlike the other overload, this removes the package before notifying the listener.
	 */
	private void onPackageComplete(int index) {
		synchronized (datalock) {
			NRCPackageHelper nph = packages.get(index);
			packages.remove(index);
			NRCPackageHelper.NRCRequestListener listener = nph.getListener();
			if (listener != null) {
				listener.onComplete(nph, 1);
			}
		}
	}

	private void completeAllPackagesOnConnectionLost() {
		synchronized (datalock) {
			if (packages == null) {
				return;
			}
			// Walks backwards so that removing index n never shifts an entry not yet visited.
			for (int n = packages.size() - 1; n >= 0; n--) {
				NRCPackageHelper p = packages.get(n);
				packages.remove(n);
				// event packages carry no request
				if (p.getRequest() != null) {
					p.getRequest().setResonseCode(4L);
				}
				NRCPackageHelper.NRCRequestListener listener = p.getListener();
				if (listener != null) {
					listener.onComplete(p, 4);
				}
			}
		}
	}
	// /////////////////////////////////////////////////////////////
	// ReaderThread

	class ReaderThread extends Thread {

		NrcByteBuffer inBuffer = null;
		int bufferLenght = 0;

		public void run() {
			super.run();

			int stopReason = 0;
			while (running && !Thread.currentThread().isInterrupted()) {
				// Returns one frame or null. A null result is treated as a broken connection and
				// stops the link with reason 2.
				inBuffer = box.read();
				
				// An interrupt alone does not end the loop here; it also needs running to be
				// false, so a read interrupted during normal work is still processed.
				if ((Thread.currentThread().isInterrupted()) && !running) {
					break;
				}
				
				if (inBuffer == null) {
					NrcUtility.logc("ReaderThread exit: Error in reading from server, Socket may be closed or exception occurs!");
					stopReason = 2;
					break;
				}

				inBuffer.print("NRCRECV");
				NrcByteBuffer.print(inBuffer.copyByteBuffer(), bufferLenght);

				if (this.isAlive() && running) {

					// Only the fixed-length header is decoded from a peek, leaving the full frame
					// in inBuffer for the matched package to decode.
					NRCPeekPackage peekPack = new NRCPeekPackage();
					NrcByteBuffer buf_t = inBuffer.peekPack(peekPack
							.getLength());
					peekPack.decode(buf_t);
					// Op types 3, 5, 6 and 7 are replies or events matched against the queue; 4 is
					// a heartbeat reply that only refreshes the liveness time; other types are
					// ignored.
					switch ((int) peekPack.getOpType()) {
					case 3:
					case 5:
					case 6:
					case 7:
						handleServerResponseOrEvents(peekPack);
						break;

					case 4:
						handleHeartBeatResp();
						break;

					default:
						break;
					}
				} else {
					NrcUtility
							.logc("ReaderThread exit: read thread may be stopped externally!");
					stopReason = 0;
					break;
				}
			}

			if (running) {
				doStop(stopReason);
			}
		}

		private void handleHeartBeatResp() {
			lastHeartbeatReceivedTime = NrcUtility.getTimeInMillis();
		}

		/**
		 * Holds datalock for the whole search so no other thread can remove or add packages while
		 * indices are used. A frame that matches nothing leaves i equal to n and is dropped.
		 */
		private void handleServerResponseOrEvents(NRCPeekPackage peekPack) {
			synchronized (datalock) {
				int n = packages.size();
				int i = 0;
				NrcByteBuffer nbb = inBuffer;
				for (; i < n; i++) {
					NRCPackageHelper p = packages.get(i);
					// Op type 3 matches a queued event by opcode; the first match decodes the
					// frame into the event and resumes heartbeats.
					if (peekPack.getOpType() == 3L
							&& p.getEvent() != null
							&& p.getEvent().getOpCode() == peekPack.getOpCode()) {
						Log.i("NRCRECV", "Received event: "
								+ p.getEvent().getClass().getName());
						NRCEventPackage event = p.getEvent();
						event.setResonseCode(1L);
						event.decode(nbb);

						resumeHeartBeat();
						break;
					} else if (peekPack.getOpType() == 7L
							|| peekPack.getOpType() == 6L
							|| peekPack.getOpType() == 5L) {
						NRCRequestPackage req;
						// Only requests with status 1, those sent and awaiting a reply, can match
						// a response frame of type 5, 6 or 7.
						if (p.getRequest() != null
								&& p.getStatus() == 1) {
							// the transaction id follows the peeked header
							byte[] t_buf = new byte[4];
							// With a header length of L, bytes L through L+3 of the peeked buffer
							// hold the transaction id, which is compared with the one stored in
							// the request.
							System.arraycopy(
									inBuffer.peekByteBuffer(),
									peekPack.getLength(),
									t_buf,
									0, 4);
							long transId = NrcByteBuffer.byteArray2Data(t_buf,4);
							
							
							// The request is cast to the complex type to read its id; a mismatch
							// skips to the next package.
							if (((NRCRequestPackage_Complex) p.getRequest())
									.getTransId() != transId)
								continue;

							req = p.getRequest();

							req.onResponse(nbb);
							req.setResonseCode(1L);

							Log.i("NRCRECV", "Received response of: "
									+ req.getClass().getName());
							break;
						}
					}
				}

				// Reaching here with i below n means the loop broke on a match, so that package is
				// removed and completed with code 1.
				if (i < n) {
					NRCPackageHelper p = packages.get(i);
					packages.remove(i);
					NRCPackageHelper.NRCRequestListener listener = p
							.getListener();
					if (listener != null) {
						listener.onComplete(p, 1);
					}
				}
			} // synchronized : end
		}
	}

	// /////////////////////////////////////////////////////////////
	// WriterThread

	class WaitObject {
		int x = 0;
	}

	private WaitObject writeThreadWaitObject = new WaitObject();

	class WriterThread extends Thread {

		public void run() {
			// After a send, needSleep stays false, so the queue is scanned again at once and
			// back-to-back requests go out without waiting.
			boolean needSleep = true;
			int stopReason = 0;

			while (running) {
				if (needSleep) {
					NrcUtility.delay(60000 * 10);
				}

				if (!running)
					break;

				// check package is ready or not
				needSleep = true;
				NRCRequestPackage request = null;
				NRCPackageHelper p = null;
				boolean newPackageOut = false;

				synchronized (datalock) {
					// Takes the first package that has a request with status 0, that is, one not
					// yet sent.
					for (int i = 0, n = packages.size(); i < n && this.isAlive(); ++i) {
						p = packages.get(i);
						if (p.getRequest() != null
								&& p.getStatus() == 0) {
							request = p.getRequest();

							// Requests that expect no reply keep status 0 but are removed right
							// after sending, so they are not sent twice.
							if (request.isNeedResponse()) {
								p.setStatus(1);
							}
							needSleep = false;
							newPackageOut = true;

							// Marking the start time under the lock is what lets the timeout
							// thread begin counting this package.
							p.setTaskStartedTime(NrcUtility.getTimeInMillis());
							break;
						}
					}
				}

				if (request != null) {

					NrcByteBuffer buf = request.getEncodedBuffer();

					Log.i("NRCSEND", "Out package: "
							+ request.getClass().getName());

					if (buf != null) {

						if (!box.send(buf)) {
							stopReason = 4;
							NrcUtility
									.logc("WriterThread exit: failed to send data!");
							break;
						}
						// Wakes the timeout checker, which may be in a delay of up to ten minutes,
						// so the newly started package is counted.
						if (newPackageOut && reqTimeoutChecker != null)
							reqTimeoutChecker.interrupt();

						if (!request.isNeedResponse()) {
							// remove package and notify OK
							onPackageComplete(p);
						}
					} else {
						stopReason = 100;
						NrcUtility
								.logc("WriterThread exit: unexpected error: can't get the out buffer!");
						break;
					}
				}// end of send request if

			}// end of while

			if (running) {
				doStop(stopReason);
			}
		}
	}


	private long lastHeartbeatReceivedTime = 0;
	/**
	 * Starts at HEARTBEAT_TIMEOUT, 3600 * 100 = 360000 ms, or six minutes without a heartbeat
	 * reply before the link is judged lost.
	 */
	private long heartbeatTimeout = HEARTBEAT_TIMEOUT;
	private static boolean hearbeatEnabled= true;


	class NrcBoxAlivenessCheckThread extends Thread {

		public void run() {
			super.run();
			while (running) {
				NrcUtility.delay(60000);

				if (Thread.currentThread().isInterrupted() || !running) {
					break;
				}

				// Runs once a minute. While heartbeats are paused for an event no heartbeat is
				// queued, and an expired timeout is only logged.
				HeartBeatRecord.addHeartBeatIfNeeded(NrcBoxTransmisHelper.this);

				long now = NrcUtility.getTimeInMillis();
				if (now - lastHeartbeatReceivedTime <= heartbeatTimeout) {
					continue;
				} else {
					if (NrcBoxTransmisHelper.hearbeatEnabled) {
						Log.e("NrcBoxAlivenessCheckThread",
								"CONNECTION timeout detected");
						doStop(0);
						break;
					} else {
						Log.e("NrcBoxAlivenessCheckThread",
								"CONNECTION timeout detected, but heartbeat is not enabled");						
					}
				}
			}
		}
	}

	public long getHeartbeatTimeout() {
		return heartbeatTimeout;
	}

	public void setHeartbeatTimeout(long heartbeatTimeout) {
		this.heartbeatTimeout = heartbeatTimeout;
	}

	private void pauseHeartBeat() {
		hearbeatEnabled = false;
	}

	private void resumeHeartBeat() {
		hearbeatEnabled = true;
	}


	private static abstract class HeartBeatRecord {

		public static long lastHBTime = 0;
		private final static long HBINTERVAL = 10000; // 10s

		/**
		 * Returns true at most once per ten-second interval and moves the mark forward when it
		 * does.
		 */
		private static boolean needHeartBeatNow() {
			boolean res = false;
			long now = System.currentTimeMillis();
			if (now - lastHBTime >= HBINTERVAL) {
				res = true;
				lastHBTime = now;
			}
			return res;
		}

		public static void addHeartBeatIfNeeded(NrcBoxTransmisHelper transHelper) {
			// A heartbeat has no listener, so its completion only removes it from the queue.
			if (hearbeatEnabled) {
				NRCRequestPackage_HeartBeat pack = new NRCRequestPackage_HeartBeat();
				transHelper.addRequestPackage(pack, null);

			}
		}

	}


	// ///////////////////////////////////////////////////////
	// for package timeout
	class RequestTimeoutCheckThread extends Thread {

		private static final int DEFAULT_TIMEOUT = 600000;

		public void run() {
			super.run();
			// Starts at ten minutes and is then cut to the time left on the package that will
			// expire soonest.
			int nextSleepMiliseconds = DEFAULT_TIMEOUT;
			while (running) {

				NrcUtility.delay(nextSleepMiliseconds);

				if (!running)
					break;

				synchronized (datalock) {
					if (!this.isAlive() || !running) {
						break;
					}

					if (packages == null) {
						continue;
					}
					int n = packages.size();
					long now = NrcUtility.getTimeInMillis();
					nextSleepMiliseconds = DEFAULT_TIMEOUT;
					// Walks backwards so that removals keep earlier indices valid. Packages that
					// lack both a request and an event are dropped without notice.
					for (int i = n - 1; i >= 0; i--) {
						NRCPackageHelper p = packages.get(i);
						NRCRequestPackage reqPack = p.getRequest();
						if (reqPack == null)
							reqPack = p.getEvent();
						if (reqPack == null) {
							Log.i("RequestTimeoutCheckThread",
									"!!! Found empty request / event");
							packages.remove(i);
							continue;
						}

						// Cancellation is checked before timing, so a canceled package completes
						// with code 3 even if it has not started or has expired.
						if (reqPack.isCanceled()) {
							if(p.getEvent() != null)
							{
							resumeHeartBeat();
							}
							
							Log.i("RequestTimeoutCheckThread",
									reqPack.getClass().getName() + " canceled");
							reqPack.setResonseCode(3L);
							packages.remove(i);
							NRCPackageHelper.NRCRequestListener listener = p
									.getListener();
							if (listener != null) {
								listener.onComplete(p, 3);
							}
							continue;
						}

						// A start time of 0 marks a package the writer has not picked up yet; such
						// a package never times out here.
						long startTime = p.getTaskStartedTime();
						if (startTime != 0L) {
							long elapsedTime = now - startTime;
							int willTimeoutAfterMilseconds = (int) (reqPack
									.getTimeout() - (elapsedTime));

							// For example, a timeout of 30000 ms with 12000 ms elapsed leaves
							// 18000 ms; a value of zero or less completes the package with code 2.
							if (willTimeoutAfterMilseconds <= 0) {
								Log.i("RequestTimeoutCheckThread",
										reqPack.getClass().getName()
												+ " timeout: "
												+ willTimeoutAfterMilseconds);
								reqPack.setResonseCode(2L);
								packages.remove(i);
								NRCPackageHelper.NRCRequestListener listener = p
										.getListener();
								if (listener != null) {
									listener.onComplete(p, 2);
								}

							} else {
								Log.i("RequestTimeoutCheckThread",
										"nextSleepMiliseconds: "
												+ nextSleepMiliseconds);
								// Cutting the sleep to the earliest remaining time, for instance
								// 18000 ms rather than 600000, wakes the thread just as that
								// package is due.
								if (willTimeoutAfterMilseconds < nextSleepMiliseconds) {
									nextSleepMiliseconds = willTimeoutAfterMilseconds;
								}
							}
						} // startTime != 0

					} // for (n
				} // synchronized (datalock)
			}
		}
	}

}
