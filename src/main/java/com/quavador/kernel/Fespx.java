/*
 * Abstract base for a front-end audio engine. Its lifecycle methods (create, start, stop, reset,
 * release, feedData) do nothing and return 0 unless overridden. Subclasses must implement only the
 * three callback registrations.
 */
package com.quavador.kernel;

public abstract class Fespx {

	
	public long create(String type) {
		return 0;
	}
	
	public int start(String param) {
		return 0;
	}
	
	public int stop() {
		return 0;
	}
	
	public int reset() {
		return 0;
	}
	
	public int release() {
		return 0;
	}
	
	public int feedData(byte[] audio, int audio_len) {
		return 0;
	}

	public interface wakeup_callback
	{
		public int run(int type, byte[] event, int size);

	}

	public interface doa_callback
	{
		public int run(int type, byte[] event, int size);
	}
	public static class beamforming_callback
	{
		/**
		 * Static, so one 3200-byte (16*200) array is shared by every instance, and getBufferData
		 * returns that same array.
		 */
		public static byte[] bufferData = new byte[16*200];

		public static byte[] getBufferData() {
			return bufferData;
		}
		public int run(int uType, byte[] event, int size)
		{
			return 0;
		}

	}
	
	public abstract int registerWakeupCallback(wakeup_callback cb);

	public abstract int registerDoaCallback(doa_callback cb);
	public abstract int registerBeamformingCallback(beamforming_callback cb);
	
	 
}
