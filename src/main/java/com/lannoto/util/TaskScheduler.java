package com.lannoto.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs an ad object's tasks on a small pool of background threads.
 */
public class TaskScheduler {
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
	private final List<ScheduledFuture<?>> pending = new ArrayList<ScheduledFuture<?>>();

	/**
	 * @return true when the task could not be scheduled because the scheduler is shut down
	 */
	public synchronized boolean schedule(Runnable task, long delay, TimeUnit unit) {
		try {
			pending.add(executor.schedule(task, delay, unit));
			return false;
		} catch (RejectedExecutionException e) {
			LannoToLog.w("adslefee SDK", "TaskScheduler is shut down, task dropped");
			return true;
		}
	}

	/** Cancels the tasks that have not run yet; the scheduler stays usable. */
	public synchronized void cancelAll() {
		for (ScheduledFuture<?> future : pending) {
			future.cancel(false);
		}
		pending.clear();
		executor.purge();
	}

	public synchronized void shutdown() {
		executor.shutdown();
	}
}
