/*
 * Loads the tinycapa native library when the class is first initialised and logs whether loading
 * succeeded. InitRet gives the numeric result codes of device initialisation, and each code's
 * toString returns a readable message.
 */
package cc.mellatro.APIUtils;

import android.util.Log;

/**
 * 底层硬件设备操作接口
 */
public class TinyCapa {

	static {
		try {
			System.loadLibrary("tinycapa");
			Log.i("TinyCapa", "load libtinycapa.so !");
		} catch (Exception e) {
			Log.d("tinycapa loadLibrary:", "tinycapa load fialed:" + e.toString());
		}
	}

	public enum InitRet {
		SUCESS(0) {
			@Override
			public String toString() {
				return "初始化设备成功！";
			}
		},
		DEVICE_RE_OPEN_ERROR(-1) {
			@Override
			public String toString() {
				return "重复打开设备！";
			}
		},
		DEVICE_OPEN_FAILED_ERROR(-2) {
			@Override
			public String toString() {
				return "设备初始化失败，没有权限或参数错误！";
			}
		},
		DEVICE_NOT_FOUND_ERROR(-3) {
			@Override
			public String toString() {
				return "找不到指定的设备！";
			}
		};

		private int code;

		private InitRet(int code) {
			this.code = code;
		}

		public int code() {
			return code;
		}

		/**
		 * Searches the four constants in order, and a code matching none of them, such as 1,
		 * returns null instead of throwing.
		 */
		public static InitRet getInitRet(int code) {
			InitRet t[] = values();
			for (InitRet it : t) {
				if (code == it.code) {
					return it;
				}
			}
			return null;
		}
	}
}
