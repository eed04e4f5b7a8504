/*
 * Listener with two hooks, Processing and finish, for progress and completion.
 */
package com.calrovia.platform.network.synchronous;

public interface QueueStateCallBack {

	public void Processing();
	public void finish();
}
