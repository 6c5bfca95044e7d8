package com.garrolio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrolio.util.CommonUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts stubs/server.py once for the test run (it exits with the JVM), puts its seed
 * data back, points the app at it the way the app does, and waits for the app's worker threads.
 */
public class ShopStub {
	private static Process process;

	/** Seed state on the server, CommonUtil.HttpURL read from res/raw/base_url. */
	public static void reset() {
		CommonUtil.getInstance().baseURL(RuntimeEnvironment.getApplication());
		if (process == null && !post("__reset")) {
			try {
				File dir = new File(System.getProperty("stub.dir", "stubs"));
				process = new ProcessBuilder("python3", new File(dir, "server.py").getPath(), "--watch-stdin")
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			for (int i = 0; i < 100 && !post("__reset"); i++) {
				sleep(100);
			}
		}
		if (!post("__reset")) {
			fail("the stub server did not answer");
		}
	}

	private static boolean post(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtil.HttpURL + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(1000);
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	/** Lets the worker threads end and runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// the app's worker threads (new Thread(){...}) end before their messages are handled
			for (Thread worker : Thread.getAllStackTraces().keySet()) {
				if (worker.getName().startsWith("Thread-") && worker != Thread.currentThread()) {
					try {
						worker.join(Math.max(1, end - System.currentTimeMillis()));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
