/*
 * Wraps a native gender engine whose library is loaded once in a static initializer; a failed load
 * is logged, not thrown, and isLoaded reports the outcome. create stores a native handle that
 * start, feed, stop and delete all pass to the static native functions, so create must run first.
 * delete frees the engine and resets the handle to 0.
 */
package com.quavador.kernel;

import com.quavador.util.Logger;

public class Gender {
	private long nativeHandle = 0;
	/**
	 * Set only by the static initializer, and false when loadLibrary throws UnsatisfiedLinkError.
	 */
	private static boolean libraryLoaded = false;
	public static boolean isLoaded() {
		return libraryLoaded;
	}

	static {
		try {
			Logger.debug("Gender", "before load gender library");
			System.loadLibrary("gender");
			Logger.debug("Gender", "after load gender library");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
			e.printStackTrace();
			Logger.error("QuavaDor Error",
					"Please check useful libgender.so, and put it in your libs dir!");
		}
	}
	/**
	 * Initialization 
	 */
	public final long create(String gender_cfg_content, gender_callback cb) {
		// The handle is both kept in the field and returned; calling create again replaces the
		// stored handle.
		nativeHandle = dds_gender_new(gender_cfg_content, cb);
		Logger.debug("Gender", "AIEngine.new():" + nativeHandle);
		return nativeHandle;
	}
	
	public final int start(String gender_req_content) {
		Logger.debug("Gender","AIEngine.start():" + nativeHandle);
		int flag = dds_gender_start(nativeHandle, gender_req_content);
		// any negative native error code is reported as -1
		if (flag < 0) {
			Logger.error("Gender", "AIEngine.start() failed! Error code: " + flag);
			flag = -1;
		}
		return flag;
	}
	
	public final int feed(byte[] audio, int audio_len) {
		// Returns the native result unchanged, unlike start, which turns any negative code into
		// -1.
		return dds_gender_feed(nativeHandle, audio, audio_len);
	}
	
	public final int stop() {
		Logger.debug("Gender", "AIEngine.stop():" + nativeHandle);
		return dds_gender_stop(nativeHandle);
	}
	
	/**
	 *  Release the gender engine
	 *  
	 */
	public final void delete() {
		Logger.debug("Gender", "AIEngine.delete():" + nativeHandle);
		dds_gender_delete(nativeHandle);
		Logger.debug("Gender", "AIEngine.delete() finished:" + nativeHandle);
		// Zeroing the handle means later calls pass 0 to native code instead of the freed handle.
		nativeHandle = 0;
	}
	
	public static native long dds_gender_new(String gender_cfg_content, gender_callback cb);
	public static native int dds_gender_delete(long handle);
	public static native int dds_gender_start(long handle, String gender_req_content);
	public static native int dds_gender_stop(long handle);
	public static native int dds_gender_feed(long handle, byte[] audio, int audio_len);
	
	public interface gender_callback
	{
		public int run(int type, byte[] event, int size);
	}
}
