package com.weldaren.videomonitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.Platform;

/** Starts the platform stand-in with its sample data, and waits for the app's background work. */
final class StandIn {

	static void start() throws Exception {
		Platform.start("stubs/platform/sample.json");
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
