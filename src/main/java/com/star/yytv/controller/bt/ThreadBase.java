/*
 * Thread base with a cooperative stop: stopThread sets the volatile cancelThread flag for the
 * subclass's run loop to check, polls isAlive every 50 ms until the timeout, and then stops the
 * thread by force.
 */
package com.star.yytv.controller.bt;

public abstract class ThreadBase extends Thread {

	private final static long DEFAULT_TIMEOUT = 5000;
	
	protected volatile boolean cancelThread = false;
	
	public void stopThread() {
		stopThread(DEFAULT_TIMEOUT);
	}
	
	public void stopThread(long milliSeconds) {
		cancelThread = true;	
		long step = 50;
		// The default 5000 ms gives 5000 / 50 + 1 = 101 polls.
		int steps = (int) (milliSeconds / step) + 1;
		int i = 0;
		while (this.isAlive() && i < steps) {
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
		}
		try {
			if (this.isAlive()) this.stop();
		} catch (Exception e) {
			
		}
	}
}
