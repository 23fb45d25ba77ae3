/*
 * Stand-in for the Max host's Java API (com.cycling74.max), which Max itself provides and no
 * registry serves; see README.md.
 */
package com.cycling74.max;

import java.util.ArrayList;
import java.util.List;

/**
 * A job on the low priority queue, which the host runs after each message.
 * 
 */
public class MaxQelem {

	/**
	 * The jobs set and not run yet, in the order they were set.
	 * 
	 */
	private static final List<MaxQelem> queue = new ArrayList<MaxQelem>();

	private final Callback callback;

	/**
	 * Creates a job running <code>callback</code>.
	 * 
	 */
	public MaxQelem(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Queues the job, once until it runs.
	 * 
	 */
	public void set() {
		if (!queue.contains(this))
			queue.add(this);
	}

	/**
	 * Frees the job: it is taken off the queue if set.
	 * 
	 */
	public void release() {
		queue.remove(this);
	}

	/**
	 * Runs the queued jobs, each with its callback's arguments as they are now.
	 * 
	 * @throws Exception when a callback can't be called or throws
	 */
	static void runQueue() throws Exception {
		while (!queue.isEmpty()) {
			queue.remove(0).callback.execute();
		}
	}
}
