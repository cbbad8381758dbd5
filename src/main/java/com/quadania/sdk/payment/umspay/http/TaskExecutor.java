/*
 * Runs Task objects on one ThreadPoolExecutor that keeps 3 core threads and allows up to 5, with
 * extra idle threads ending after 3 seconds. Callers submit through execute and stop the pool with
 * shutdown.
 */
package com.quadania.sdk.payment.umspay.http;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用线程池复用线程执行任务，参数corePoolSize：核心池大小
 * maximumPoolSize：最大线程数
 * keepAliveTime：线程存活保持时间  3s 
 * TimeUnit：线程存活保持时间的单位
 * BlockingQueue：任务队列
 * RejectedExecutionHandler：执行被阻止时的处理程序
 * 
 **/
public class TaskExecutor {

	private static final int CORE_POOL_SIZE = 3;
	private static final int MAX_POOL_SIZE = 5;
	private static final int KEEP_ALIVE = 3;
	protected Context ctx;
	protected ConnectivityManager manager;
	private BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(
			MAX_POOL_SIZE);
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			queue, new ThreadPoolExecutor.DiscardOldestPolicy());

	public TaskExecutor(Context context) {
		ctx = context;
	}

	public void execute(Task<?> task) {
		// The pool runs the task itself as a Runnable.
		executor.execute(task);
	}

	public void shutdown() {
		// shutdownNow interrupts running tasks and discards queued ones, and this executor cannot
		// accept tasks afterwards.
		executor.shutdownNow();
	}
}
