/*
 * A JNI wrapper that holds one native engine handle. init() creates the handle and start, feed,
 * set, get and stop pass it to the native calls. destroy() deletes the handle and zeroes it. The
 * static block loads libfdm and only logs a failure, so any later native call then throws
 * UnsatisfiedLinkError.
 */
package com.quavador.kernel;

import com.quavador.util.Logger;

public class Fdm {
	static {
		try {
			String tag = "Fdm";
			Logger.debug(tag, "before load fdm library");
			System.loadLibrary("fdm");
			Logger.debug(tag, "after load fdm library");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			String tag = "QuavaDor Error";
			Logger.error(tag, "Please check useful libfdm.so, and put it in your libs dir!");
		}
	}

	private long handle;

	public final int stop() {
		Logger.debug("Fdm", "dds_fdm_stop():" + handle);
		int code = dds_fdm_stop(handle);
		return code;
	}

	/**
	 * A negative native code is logged and collapsed to -1; a non-negative code is returned
	 * unchanged.
	 */
	public final int start(String parames) {
		Logger.debug("Fdm", "dds_fdm_start():" + handle);
		int code = dds_fdm_start(handle, parames);
		if (code < 0) {
			Logger.error("Fdm", "dds_fdm_start() failed! Error code: " + code);
			code = -1;
		}
		return code;
	}

	/**
	 * Sends the whole array; a null array throws NullPointerException here.
	 */
	public final int feed(byte[] data) {
		int ret = dds_fdm_feed(handle, data, data.length);
		return ret;
	}

	/**
	 * FdmKernel treats a nonzero return value as successful creation.
	 */
	public final long init(String cfg, fdm_callback rs) {
		handle = dds_fdm_new(cfg, rs);
		Logger.debug("Fdm", "dds_fdm_new():" + handle);
		return handle;
	}

	/**
	 * Handles negative codes the same way as start().
	 */
	public final int set(String parames) {
		Logger.debug("Fdm", "dds_fdm_set():" + handle);
		int code = dds_fdm_set(handle, parames);
		if (code < 0) {
			Logger.error("Fdm", "dds_fdm_set() failed! Error code: " + code);
			code = -1;
		}
		return code;
	}

	public final void destroy() {
		Logger.debug("Fdm", "dds_fdm_delete():" + handle);
		dds_fdm_delete(handle);
		Logger.debug("Fdm", "dds_fdm_delete() finished:" + handle);
		// Zeroed so the handle is not reused after deletion.
		handle = 0L;
	}

	public final int get(String option) {
		Logger.debug("Fdm", "dds_fdm_get():" + handle);
		int ret = dds_fdm_get(handle, option);
		return ret;
	}

	/**
	 * Base callback whose run() returns 0; FdmKernel overrides it. bufferData is one static
	 * 3200-byte array shared by all instances and returned by getBufferData().
	 */
	public static class fdm_callback {
		public static byte[] bufferData = new byte[3200];

		public int run(int result, byte[] content, int size) {
			return 0;
		}

		public static byte[] getBufferData() {
			return bufferData;
		}
	}

	public static native long dds_fdm_new(String options, fdm_callback callback);

	public static native int dds_fdm_start(long handle, String options);

	public static native int dds_fdm_stop(long handle);

	public static native int dds_fdm_cancel(long handle);

	public static native int dds_fdm_feed(long handle, byte[] data, int size);

	public static native int dds_fdm_set(long handle, String name);

	public static native int dds_fdm_get(long handle, String name);

	public static native int dds_fdm_delete(long handle);
}
