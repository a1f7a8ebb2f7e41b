/*
 * Lets a caller ask whether an action keyed by name ran less than a second ago. Each name keeps a
 * record in a 20-slot queue; the first record found decides the answer and moves its timestamp
 * only when the call is allowed.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class FrequencyLimiter {

	/**
	 * Holds the 20 most recent distinct names. When a 21st name arrives, the oldest record is
	 * dropped, so that name later starts again unthrottled.
	 */
	private static BoundedQueue<CallRecord> recentCalls = new BoundedQueue<CallRecord>(
			20);

	public static boolean shouldThrottle(Object key) {
		String name;
		// With a null key, the name comes from the current stack trace at index 2, so calls from
		// the same method share one record.
		if (key == null) {
			StackTraceElement[] traces = Thread.currentThread()
					.getStackTrace();
			name = traces[2].getMethodName();
		} else {
			name = key.toString();
		}

		for (CallRecord r : recentCalls.snapshot()) {
			if (r.getName().equals(name)) {
				return r.isThrottled();
			}
		}
		// A new record starts with lastTime 0, so its first check always returns false and stamps
		// the current time.
		CallRecord newCall = new CallRecord(name);
		recentCalls.addBounded(newCall);
		return newCall.isThrottled();
	}

	static class BoundedQueue<E> {
		private LinkedList<E> items;
		private int capacity;

		public BoundedQueue(int size) {
			items = new LinkedList<E>();
			capacity = size;
		}

		public void addBounded(E e) {
			if (items.size() >= capacity)
				items.poll();
			items.offer(e);
		}

		public ArrayList<E> snapshot() {
			ArrayList<E> a = new ArrayList<E>();
			for (int i = 0; i < items.size(); i++) {
				a.add(items.get(i));
			}
			return a;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < items.size(); i++) {
				sb.append(items.get(i));
				sb.append(" ");
			}
			return sb.toString();
		}
	}

	static class CallRecord {
		private String name;
		private long lastTime = 0;

		public CallRecord(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean isThrottled() {
			long ct = Calendar.getInstance().getTimeInMillis();
			// Example: an allowed call at 5000 ms sets lastTime to 5000. A call at 5800 (gap 800)
			// is throttled and keeps lastTime. A call at 6001 is allowed. A gap of exactly 1000 is
			// still throttled.
			if (ct - lastTime > 1000) {
				lastTime = ct;
				return false;
			} else {
				return true;
			}
		}
	}
}
