/*
 * Lets tests wait on work done by the screens' threads. until polls a condition while idling the
 * main looper, and settle joins the worker threads between tests; both give up after ten seconds.
 */
package com.elnenix.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

// Robolectric's main looper is paused: work of the screens' threads shows only after it is idled.
public final class Waits {

	private Waits() {
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs what the worker threads posted since the last pass, so the condition
			// sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that turns true just in
			// time still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screens' worker threads (plain "Thread-N") to end, then idles the main looper. */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Daemon threads, the calling thread and threads with other names are left to run.
			if (!t.isDaemon() && t != Thread.currentThread() && t.getName().matches("Thread-\\d+")) {
				try {
					// One deadline covers all the joins; the minimum of 1 keeps a passed deadline
					// from becoming join(0), which would wait without limit.
					t.join(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
