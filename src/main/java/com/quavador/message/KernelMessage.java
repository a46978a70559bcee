/*
 * Loop message: the int type selects the handler, and the payload stays null with the one-argument
 * constructor.
 */
package com.quavador.message;

/**
 * 引擎消息封装类
 */
public final class KernelMessage {
	public int type;

	public Object payload;

	public KernelMessage(int msg) {
		this.type = msg;
	}

	public KernelMessage(int msg, Object o) {
		this.type = msg;
		this.payload = o;
	}
}
