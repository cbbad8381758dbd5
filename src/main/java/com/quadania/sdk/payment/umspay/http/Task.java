/*
 * Each task takes an increasing number when constructed, and compareTo orders by it, so a priority
 * queue hands out older tasks first; run reports the start, then either the failure or the
 * completion, to the listener.
 */
package com.quadania.sdk.payment.umspay.http;

import java.util.concurrent.atomic.AtomicLong;

/**
 * TaskExecutor队列中的任务，按加入的先后执行，并通过TaskListener报告开始、完成和失败
 */
public abstract class Task<T> implements Runnable, Comparable<Task<?>> {

	private static final AtomicLong SEQ = new AtomicLong();
	private final long seq = SEQ.getAndIncrement();
	protected TaskListener listener;

	public Task(TaskListener listener) {
		this.listener = listener;
	}

	/** 任务的工作，返回结果 **/
	protected abstract T doTask() throws Exception;

	@Override
	public void run() {
		listener.taskStarted(this);
		T result;
		try {
			result = doTask();
		} catch (Throwable t) {
			// Any Throwable, errors included, is reported with both flags false, and taskCompleted
			// is skipped.
			listener.taskFailed(this, false, false, t);
			return;
		}
		listener.taskCompleted(this, result);
	}

	@Override
	public int compareTo(Task<?> another) {
		return seq < another.seq ? -1 : (seq == another.seq ? 0 : 1);
	}
}
