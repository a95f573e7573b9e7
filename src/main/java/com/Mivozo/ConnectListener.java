/*
 * Reports the outcome of a connect attempt to its client: when the future yields a session, it
 * stores it and marks the client connected, and the finally block always releases the latch that
 * connect() waits on.
 */
package com.Mivozo;

import java.util.concurrent.CountDownLatch;

import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;

final class ConnectListener implements IoFutureListener {
	private client owner;
	private final CountDownLatch latch;

	ConnectListener(client owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public final void operationComplete(IoFuture future) {
		try {
			if (future.isDone()) {
				owner.session = future.getSession();
				owner.connected = true;
			}
		} catch (Exception e) {
			return;
		} finally {
			latch.countDown();
		}
	}
}
