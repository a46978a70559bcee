/*
 * Wraps the native Fdm engine in a singleton message-loop thread. The constructor reads authState
 * once from Auth.validateProfile(). Each public call goes ahead only when authState is 0;
 * otherwise it reports an error to the listener. Work is posted as KernelMessages and run()
 * handles them in order on the loop thread: 1 creates the engine from the config that init()
 * built, 2 starts it, 9 feeds audio, 14 passes the engine's output to the listener, 3 stops it,
 * and 7 destroys it and ends the loop. init() must run before startKernel(), because type 2 only
 * starts an engine that type 1 has created.
 */
package com.quavador.fdm;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AppEnvironment;
import com.quavador.ErrorMessages;
import com.quavador.HttpManager;
import com.quavador.MessageLoopThread;
import com.quavador.auth.Auth;
import com.quavador.config.DecorationConfig;
import com.quavador.util.ByteUtils;
import com.quavador.util.Logger;
import com.quavador.util.OggWriter;
import com.quavador.kernel.Fdm;
import com.quavador.message.KernelMessage;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class FdmKernel extends MessageLoopThread {
	private final static String TAG = "FdmKernel";
	/**
	 * Gates feeding and input recording: set false only after fdm.start() in type 2, and set true
	 * again by types 3 and 7.
	 */
	private volatile boolean idle = true;
	/**
	 * Input and output recorders exist only while fdmSaveAudioPath is non-empty and a type 2
	 * message has opened them.
	 */
	private OggWriter inputRecorder = null;
	private OggWriter outputRecorder = null;
	private static FdmKernel instance;
	private Fdm fdm;
	private DecorationConfig config;
	private KernelListener listener;
	private int status = -1;
	/**
	 * Stays -1 until the constructor assigns it; 0 lets every call proceed, and other values are
	 * mapped to error ids in reportAuthError().
	 */
	private int authState = -1;
	private Context context = AppEnvironment.getContext();
	private KernelCallback callback;
	private JSONObject options;
	private JSONObject extras;

	/**
	 * The native engine calls run(); for type 1 it copies the first size bytes into a new array
	 * and posts them as message 14, so the listener gets the audio on the loop thread. Other types
	 * are ignored and 0 is returned.
	 */
	final class KernelCallback extends Fdm.fdm_callback {
		private FdmKernel kernel;

		private KernelCallback() {
			kernel = FdmKernel.this;
		}

		@Override
		public final int run(int type, byte[] content, int size) {
			// Example: size 640 copies 640 bytes; a size larger than content.length makes
			// arraycopy throw.
			if (type == 1) {
				byte[] dup = new byte[size];
				System.arraycopy(content, 0, dup, 0, size);
				kernel.sendMessage(new KernelMessage(14, dup));
			}
			return 0;
		}
	}

	private FdmKernel() {
		super(TAG);
		authState = Auth.validateProfile();
		options = new JSONObject();
		extras = new JSONObject();
		Logger.debug(TAG, "authstate: " + authState);
	}

	/**
	 * Lazy singleton; releaseKernel() clears instance, so the next call builds a new kernel and
	 * runs the auth check again.
	 */
	public static synchronized FdmKernel getInstance() {
		if (instance == null) {
			instance = new FdmKernel();
		}
		return instance;
	}

	/**
	 * Maps authState to an error id and message (4 and 5 share one id); 0, and values with no
	 * case, report nothing, and a null listener drops the error.
	 */
	private void reportAuthError() {
		AIError err = new AIError();
		switch (this.authState) {
		case -1:
			err.setErrId(70605);
			err.setError(ErrorMessages.getMessage("070605"));
			if (listener != null) {
				listener.onError(err);
			}
			break;
		case 1:
			err.setErrId(70608);
			err.setError(ErrorMessages.getMessage("070608"));
			if (listener != null) {
				listener.onError(err);
			}
			break;
		case 2:
			err.setErrId(70606);
			err.setError(ErrorMessages.getMessage("070606"));
			if (listener != null) {
				listener.onError(err);
			}
			break;
		case 3:
			err.setErrId(70607);
			err.setError(ErrorMessages.getMessage("070607"));
			if (listener != null) {
				listener.onError(err);
			}
			break;
		case 4:
		case 5:
			err.setErrId(70602);
			err.setError(ErrorMessages.getMessage("070602"));
			if (listener != null) {
				listener.onError(err);
			}
			break;
		case 6:
			err.setErrId(70610);
			err.setError(ErrorMessages.getMessage("070610"));
			if (listener != null) {
				listener.onError(err);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The listener is stored before the auth check so reportAuthError() can reach it. The model
	 * path is taken from fdmResBinPath when set; otherwise a name with a parent directory (for
	 * example "/sdcard/m.bin") is used directly, and a bare name (for example "m.bin") is treated
	 * as an asset under the resource directory. Engine creation itself happens later, in type 1.
	 */
	public void init(KernelListener lp) {
		listener = lp;
		if (authState == 0) {
			callback = new KernelCallback();
			String modelPath = null;
			config = new DecorationConfig();
			if (!TextUtils.isEmpty(HttpManager.fdmResBinPath)) {
				config.setResBinPath(HttpManager.fdmResBinPath);
			} else {
				File f = new File(HttpManager.fdmResName);
				if (f.getParent() != null) {
					if (f.exists()) {
						modelPath = HttpManager.fdmResName;
					} else {
						Logger.error(TAG, "Model file :" + HttpManager.fdmResName + " not found !!");
						// The missing-file error goes through the loop's type 8 handler to
						// listener.onError.
						sendMessage(new KernelMessage(8, new AIError(70920, "资源准备失败，请检查是否存放在assets目录下")));
					}
				} else {
					// An empty name is only logged and is still registered as an asset name.
					if (TextUtils.isEmpty(HttpManager.fdmResName)) {
						Logger.error(TAG, "res file name not set!");
					}
					config.setAssetsResNames(new String[] { HttpManager.fdmResName });
					modelPath = ByteUtils.getResourceDir(config.getResourceInfo()) + File.separator + HttpManager.fdmResName;
				}
				config.setResBinPath(modelPath);
			}
			config.setMode(HttpManager.fdmMode);
			sendMessage(new KernelMessage(1));
		} else {
			reportAuthError();
		}
	}

	@Override
	public void feed(byte[] buffer) {
		if (authState == 0) {
			super.feed(buffer);
		} else {
			reportAuthError();
		}
	}

	public void startKernel() {
		if (authState == 0) {
			Logger.debug(TAG, "startKernel");
			sendMessage(new KernelMessage(2));
		} else {
			reportAuthError();
		}
	}

	@Override
	public void stopKernel() {
		if (authState == 0) {
			super.stopKernel();
		} else {
			reportAuthError();
		}
	}

	@Override
	public void cancelKernel() {
		if (authState == 0) {
			super.cancelKernel();
		} else {
			reportAuthError();
		}
	}

	/**
	 * Besides the base release, drops options, extras and the singleton reference so getInstance()
	 * builds a fresh kernel.
	 */
	@Override
	public void releaseKernel() {
		if (authState == 0) {
			super.releaseKernel();
			if (options != null) {
				options = null;
			}
			if (extras != null) {
				extras = null;
			}
			if (instance != null) {
				instance = null;
			}
		} else {
			reportAuthError();
		}
	}

	/**
	 * A null message ends the thread at once, without the cleanup done by type 7.
	 */
	public void run() {
		for (KernelMessage msg = takeMessage(); true; msg = takeMessage()) {
            if (msg == null) {
				return;
			}
			boolean exit = false;
			switch (msg.type) {
			// Copies each asset resource, serialises config to JSON and creates the native engine;
			// a nonzero handle yields onStatus(0), and a zero handle or a null config yields
			// onStatus(-1). do/while(false) makes this a single pass.
			case 1:
				fdm = new Fdm();
				int code = -1;
				if (config != null) {
					do {
						String[] files = config.getAssetsResNames();
						Map<String, String> folders = config.getAssetsResFolders();
						if (files != null && files.length > 0) {
							String found;
							for (String file : files) {
								found = null;
								if (folders != null) {
									found = folders.get(file);
								}
								if (ByteUtils.copyResource(context, file, found) == -1) {
									Logger.error(TAG, "file " + file + " not found in assest folder, Did you forget add it?");
									// Leaves only the copy loop; engine creation is still
									// attempted with the files that were copied.
									break;
								}
							}
						}
						String jsonCfg;
						if (config == null) {
							jsonCfg = null;
						} else {
							jsonCfg = config.toJson().toString();
						}
						Logger.debug(TAG, "config" + jsonCfg);
						long ret = fdm.init(jsonCfg, callback);
						Logger.debug(TAG, "fdm create return " + ret + ".");
						if (ret != 0L) {
							Logger.debug(TAG, "引擎初始化成功");
							code = 0;
						} else {
							Logger.debug(TAG, "引擎初始化失败");
							code = -1;
						}
					} while (false);
				}

				// Needs a non-null listener, which init() sets before posting this message.
				listener.onStatus(code);
				break;
			// Reopens both recorders with one shared timestamp, for example "/x/fdm_in_123.pcm"
			// and "/x/fdm_out_123.pcm". idle becomes false only if type 1 has created the engine.
			case 2:
				if (!TextUtils.isEmpty(HttpManager.fdmSaveAudioPath)) {
					if (inputRecorder != null) {
						inputRecorder.close();
					}
					if (outputRecorder != null) {
						outputRecorder.close();
					}
					inputRecorder = new OggWriter(AppEnvironment.getContext());
					outputRecorder = new OggWriter(AppEnvironment.getContext());
					long time = System.currentTimeMillis();
					inputRecorder.start(HttpManager.fdmSaveAudioPath + "/fdm_in_" + time + ".pcm");
					outputRecorder.start(HttpManager.fdmSaveAudioPath + "/fdm_out_" + time + ".pcm");
				}
				if (fdm != null) {
					fdm.start("");
					idle = false;
				}
				break;
			// Closes the recorders, stops the engine and sets idle so later audio is dropped.
			case 3:
				if (!TextUtils.isEmpty(HttpManager.fdmSaveAudioPath) && inputRecorder != null && outputRecorder != null) {
					inputRecorder.close();
					outputRecorder.close();
					outputRecorder = null;
					inputRecorder = null;
				}
				if (fdm != null) {
					fdm.stop();
				}
				idle = true;
				break;
			// Closes the recorders, destroys the native handle, clears config and callback, and
			// sets exit so the loop ends after this message.
			case 7:
				if (!TextUtils.isEmpty(HttpManager.fdmSaveAudioPath) && inputRecorder != null && outputRecorder != null) {
					inputRecorder.close();
					outputRecorder.close();
					outputRecorder = null;
					inputRecorder = null;
				}
				if (fdm != null) {
					fdm.destroy();
					fdm = null;
				}
				if (config != null) {
					config = null;
				}
				if (callback != null) {
					callback = null;
				}
				idle = true;
				exit = true;
				break;
			// Audio reaches the engine and the input recorder only between a start and a stop;
			// both receive the same bytes.
			case 9:
				byte[] data = (byte[]) msg.payload;
				if (fdm != null && !idle) {
					fdm.feed(data);
				}
				if (!TextUtils.isEmpty(HttpManager.fdmSaveAudioPath) && inputRecorder != null && !idle) {
					inputRecorder.write(data);
				}
				break;
			// Output is recorded only when a listener exists to receive it.
			case 14:
				byte[] buff = (byte[]) msg.payload;
				if (listener != null) {
					listener.onAudio(buff);
					if (!TextUtils.isEmpty(HttpManager.fdmSaveAudioPath) && outputRecorder != null) {
						outputRecorder.write(buff);
					}
				}
				break;
			case 17:
				String text = (String) msg.payload;
				if (fdm != null) {
					fdm.set(text);
				}
				break;
			// Assumes listener is non-null, which holds once init() has run.
			case 8:
				AIError err = (AIError) msg.payload;
				listener.onError(err);
				break;
			}
			if (exit) {
				exitLoop();
				break;
			}
		}
	}
}
