/*
 * Wraps the linear-array front-end kernel in the native library fespl with the same Fespx methods,
 * and keeps the native instance as a long handle. create stores the value from dds_fespl_new. Each
 * later method returns -1 while the handle is 0; otherwise it forwards the handle and its
 * arguments to the matching static native call. release deletes the instance and zeroes the
 * handle, so calls after it return -1 until create is called again.
 */
package com.quavador.kernel;

import com.quavador.util.Logger;

/**
 * 线性阵列前端信号处理内核，由 libfespl.so 实现。库加载失败时 create 返回 0，各回调注册返回 -1。
 */
public class Fespl extends Fespx {
	/**
	 * False until the static loader succeeds. It keeps create from calling an unlinked native
	 * method, which would throw.
	 */
	private static boolean libraryLoaded = false;

	static {
		try {
			Logger.debug("Fespl", "before load fespl library");
			// Runs once, when the class is initialized. The caught UnsatisfiedLinkError is only
			// logged, so callers see the failure as a 0 from create.
			System.loadLibrary("fespl");
			Logger.debug("Fespl", "after load fespl library");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Logger.error("QuavaDor Error", "Please check useful libfespl.so, and put it in your libs dir!");
		}
	}

	/**
	 * 0 stands for no native instance. Every method except create checks it before touching the
	 * native side.
	 */
	private long handle;

	@Override
	public long create(String cfg) {
		if (!libraryLoaded) {
			return 0;
		}
		handle = dds_fespl_new(cfg);
		return handle;
	}

	@Override
	public int start(String param) {
		return handle == 0 ? -1 : dds_fespl_start(handle, param);
	}

	@Override
	public int stop() {
		return handle == 0 ? -1 : dds_fespl_stop(handle);
	}

	@Override
	public int release() {
		if (handle == 0) {
			return -1;
		}
		int ret = dds_fespl_delete(handle);
		// Reset after delete, so a repeated release or a later feedData returns -1 rather than
		// reusing the deleted handle.
		handle = 0;
		return ret;
	}

	@Override
	public int feedData(byte[] audio, int audio_len) {
		return handle == 0 ? -1 : dds_fespl_feed(handle, audio, audio_len);
	}

	@Override
	public int registerWakeupCallback(wakeup_callback cb) {
		return handle == 0 ? -1 : dds_fespl_setwakeupcb(handle, cb);
	}

	@Override
	public int registerDoaCallback(doa_callback cb) {
		return handle == 0 ? -1 : dds_fespl_setdoacb(handle, cb);
	}

	@Override
	public int registerBeamformingCallback(beamforming_callback cb) {
		return handle == 0 ? -1 : dds_fespl_setbeamformingcb(handle, cb);
	}

	public static native long dds_fespl_new(String cfg);

	public static native int dds_fespl_start(long handle, String param);

	public static native int dds_fespl_stop(long handle);

	public static native int dds_fespl_delete(long handle);

	public static native int dds_fespl_feed(long handle, byte[] audio, int audio_len);

	public static native int dds_fespl_setwakeupcb(long handle, wakeup_callback cb);

	public static native int dds_fespl_setdoacb(long handle, doa_callback cb);

	public static native int dds_fespl_setbeamformingcb(long handle, beamforming_callback cb);
}
