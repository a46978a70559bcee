package com.quavador.kernel;

import java.util.UUID;

public class Utils {

	/**
	 * 新的录音 id：32 位十六进制串
	 */
	public static String get_recordid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Receives encoded audio; type 1 carries data, and only the first len bytes are valid. The
	 * default ignores it and returns 0.
	 */
	public static class speex_callback {
		public int run(int type, byte[] data, int len) {
			return 0;
		}
	}
}
