/*
 * Callbacks a Task uses to report that it started, completed with a result, or failed with cancel
 * and timeout flags.
 */
package com.quadania.sdk.payment.umspay.http;

/*
 * 定义Listener接口，在任务开始、完成、失败时执行对应方法
 * */
public interface TaskListener {

	void taskStarted(Task<?> _task);

	void taskCompleted(Task<?> _task, Object _result);

	void taskFailed(Task<?> _task, boolean _isCancelled, boolean _isTimedout,
			Throwable t);

}
