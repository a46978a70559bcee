/*
 * Unbounded FIFO of KernelMessages. take() blocks until a message arrives. Interrupts are caught
 * and printed, so take() then returns null and put() drops the message.
 */
package com.quavador.message;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 引擎阻塞队列
 */
public final class MessageQueue {
	private LinkedBlockingQueue<KernelMessage> queue = new LinkedBlockingQueue<KernelMessage>();

	public final KernelMessage take() {
		KernelMessage msg = null;
		try {
			msg = queue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public final void put(KernelMessage msg) {
		try {
			queue.put(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void clear() {
		queue.clear();
	}
}
