/*
 * Binder plumbing for a cross-process callback: the Stub constructor registers the object under
 * DESCRIPTOR, so asInterface hands back that same object in its own process. For a binder from
 * another process it wraps the binder in a Proxy. Proxy has no calls to forward and only returns
 * the binder.
 */
package com.yunos.tv.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 接入应用随playTTSWithCallback传给语音服务的播报回调，跨进程传递。
 * 按AIDL生成代码的形式手写；服务端目前不回调任何方法。
 */
public interface ITTSCallback extends IInterface {

    abstract class Stub extends Binder implements ITTSCallback {
        private static final String DESCRIPTOR = "com.yunos.tv.asr.ITTSCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITTSCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process yields no local interface here, which leads to the
            // Proxy path.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITTSCallback) {
                return (ITTSCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ITTSCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
