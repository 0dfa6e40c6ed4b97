/*
 * Checks that schedule called from inside the task makes it run once more, counted on a latch, and
 * that cancel lets the timer's thread end within two seconds.
 */
package main.java.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ReschedulableTimerTest {

	/** The insert dialog's type-ahead runs on this timer. */
	@Test
	public void scheduleWhileRunningRunsAgainAndCancelEndsTheThread() throws Exception {
		CountDownLatch runs = new CountDownLatch(2);
		// A one-slot array lets the task reach the timer it belongs to.
		ReschedulableTimer[] timer = new ReschedulableTimer[1];
		timer[0] = new ReschedulableTimer(() -> {
			runs.countDown();
			if (runs.getCount() == 1) {
				timer[0].schedule();
			}
		}, 50);
		timer[0].schedule();
		assertTrue(runs.await(2, TimeUnit.SECONDS));

		timer[0].cancel();
		timer[0].join(2000);
		assertFalse(timer[0].isAlive());
	}
}
