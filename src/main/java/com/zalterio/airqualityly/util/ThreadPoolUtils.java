/*
 * Runs background work on one app-wide pool of four threads.
 */
package com.zalterio.airqualityly.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool that runs the requests and downloads.
 */
public class ThreadPoolUtils {

	/**
	 * Daemon threads do not keep the process alive; at most four tasks run at once, and the rest
	 * wait in the queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "request");
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
