package main.java.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs task only after time milliseconds pass with no schedule() call. Each schedule() restarts
 * the delay. The thread starts in the constructor.
 */
public class ReschedulableTimer extends Thread {

	private static Logger log = Logger.getLogger(ReschedulableTimer.class.getName());

	private long time;
	private final Object lock = new Object();
	private final Runnable task;

	private volatile boolean scheduled;
	private volatile boolean cancelled;

	public ReschedulableTimer(Runnable task, long time) {
		this.task = task;
		this.time = time;
		start();
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void schedule() {
		synchronized (lock) {
			scheduled = true;
			lock.notify();
		}
	}

	public void cancel() {
		synchronized (lock) {
			cancelled = true;
			// Wakes the thread if it waits, so it ends.
			lock.notify();
		}
	}

	@Override
	public void run() {
		while (true) {
			if (cancelled) {
				break;
			}
			try {
				synchronized (lock) {
					// Cleared before each wait, so a true value after waking means schedule() was
					// called during the delay.
					scheduled = false;
					lock.wait(time);
				}
				if (!cancelled) {
					if (scheduled) {
						continue; // There has been an event. Skip.
					} else {
						task.run();
						synchronized (lock) {
							// After the task runs, the thread sleeps until the next schedule(), unless
							// schedule() or cancel() came while the task ran.
							if (!scheduled && !cancelled) {
								lock.wait(); // Since we have done, wait for a
								// notice.
							}
						}
					}
				}
			} catch (InterruptedException e) {
				log.log(Level.SEVERE, "Timer was interrupted!");
			}
		}
	}

}
