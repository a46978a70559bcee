/*
 * Defines the Binder interface through which another app drives a voice service: registering and
 * unregistering callbacks, turning voice on or off, setting modes and UI, playing and stopping
 * TTS, and exchanging Bundles for far-device data and app scenes. Stub.onTransact reads each
 * call's arguments from a Parcel in a fixed order and passes them to the abstract methods that the
 * service implements. Proxy writes them in the same order, calls transact synchronously and
 * decodes the reply. Callback objects cross the boundary as binders and are wrapped again with the
 * matching Stub.asInterface. Bundles use the flag encoding from IASRCallback.Stub.
 */
package com.yunos.tv.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 语音服务(OpenAsrService, action com.yunos.tv.alitvasr.service)提供给其他TV应用的接口，跨进程调用。
 * 按AIDL生成代码的形式手写(Stub/Proxy)。
 */
public interface IAliTVASR extends IInterface {

    /**
     * 注册应用回调，showUI为是否显示语音界面
     */
    void registerCallback(String pkg, IASRCallback callback, boolean showUI) throws RemoteException;

    /**
     * 注销应用回调
     */
    void unregisterCallback(String pkg) throws RemoteException;

    /**
     * 允许或禁止应用使用语音，需要CONTROL或PCM_ACCESS权限
     */
    void setAliTVASREnable(String pkg, boolean enable) throws RemoteException;

    /**
     * 设置应用的识别服务模式
     */
    void setASRMode(String pkg, int serverMode) throws RemoteException;

    /**
     * 设置结果模式：0为语义结果，1为识别文本
     */
    void setResultMode(String pkg, int mode) throws RemoteException;

    /**
     * 设置是否显示语音界面
     */
    void showASRUI(String pkg, boolean show) throws RemoteException;

    /**
     * 播报文本
     */
    boolean playTTS(String tts) throws RemoteException;

    /**
     * 停止播报
     */
    void stopTTS() throws RemoteException;

    /**
     * 播报文本并带播报回调
     */
    boolean playTTSWithCallback(String tts, ITTSCallback callback) throws RemoteException;

    /**
     * 远场设备数据
     */
    Bundle onFarDeviceData(Bundle context) throws RemoteException;

    /**
     * 更新应用场景
     */
    Bundle updateAppScene(Bundle appScene) throws RemoteException;

    abstract class Stub extends Binder implements IAliTVASR {
        /**
         * Written as the interface token by every Proxy method and checked by enforceInterface in
         * onTransact. A mismatch makes the call fail with SecurityException.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.asr.IAliTVASR";
        /**
         * The eleven codes run from FIRST_CALL_TRANSACTION + 0 to + 10, one for each method. The
         * service and its clients must use the same numbering, or a call is sent to a different
         * method.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setAliTVASREnable = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setASRMode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setResultMode = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_showASRUI = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_playTTS = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stopTTS = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_playTTSWithCallback = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onFarDeviceData = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateAppScene = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Lets queryLocalInterface find this object under DESCRIPTOR, which is how asInterface
            // avoids a Proxy inside the service's own process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程返回本地对象，跨进程返回代理
         */
        public static IAliTVASR asInterface(IBinder obj) {
            // A null binder gives a null interface instead of a Proxy around null.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Inside the same process the service object is returned directly, and its methods run
            // without parceling.
            if (iin instanceof IAliTVASR) {
                return (IAliTVASR) iin;
            }
            // Each call creates a fresh Proxy for a binder from another process.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a request for the interface name with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string, then the binder, then the int, matching the write order in
                    // Proxy.registerCallback. The binder is wrapped with
                    // IASRCallback.Stub.asInterface, so a null binder arrives as a null callback,
                    // and any nonzero int becomes true.
                    registerCallback(data.readString(), IASRCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAliTVASREnable: {
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean crosses as an int: Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    setAliTVASREnable(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setASRMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // serverMode is passed through without a range check, so the implementation
                    // must handle unknown values.
                    setASRMode(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setResultMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // mode also arrives unchecked, so values other than the two documented ones
                    // reach the implementation.
                    setResultMode(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showASRUI: {
                    data.enforceInterface(DESCRIPTOR);
                    showASRUI(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playTTS: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean result goes back as 1 or 0. Proxy.playTTS decodes any nonzero
                    // value as true.
                    boolean result = playTTS(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopTTS: {
                    data.enforceInterface(DESCRIPTOR);
                    // stopTTS carries only the interface token, with no arguments.
                    stopTTS();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playTTSWithCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The text is read before the binder, and the binder is converted with
                    // ITTSCallback.Stub.asInterface before the implementation sees it.
                    boolean result = playTTSWithCallback(data.readString(), ITTSCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onFarDeviceData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the Bundle helpers from IASRCallback.Stub. A null Bundle travels as a 0
                    // flag both in the request and in the reply.
                    Bundle result = onFarDeviceData(IASRCallback.Stub.readBundle(data));
                    reply.writeNoException();
                    IASRCallback.Stub.writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_updateAppScene: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = updateAppScene(IASRCallback.Stub.readBundle(data));
                    reply.writeNoException();
                    // A null result is written as flag 0, and Proxy.updateAppScene turns it back
                    // into null.
                    IASRCallback.Stub.writeBundle(reply, result);
                    return true;
                }
                default:
                    // Any unknown code is left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAliTVASR {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(String pkg, IASRCallback callback, boolean showUI) throws RemoteException {
                // Each Proxy method takes two pooled Parcels and recycles both in finally, so an
                // exception from transact or readException does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // A null callback is sent as a null binder. The service side then passes null
                    // to registerCallback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(showUI ? 1 : 0);
                    // Flag 0 makes the call synchronous: the client thread blocks until the
                    // service's method returns.
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows an exception reported by the service. This has to happen before any
                    // result is read from the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the package name identifies which registration to remove.
                    data.writeString(pkg);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAliTVASREnable(String pkg, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // enable is sent as 1 or 0. onTransact treats any nonzero value as true.
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_setAliTVASREnable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setASRMode(String pkg, int serverMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeInt(serverMode);
                    mRemote.transact(TRANSACTION_setASRMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setResultMode(String pkg, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    // Sent as a raw int. Nothing checks it on either side of the call.
                    data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setResultMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showASRUI(String pkg, boolean show) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeInt(show ? 1 : 0);
                    mRemote.transact(TRANSACTION_showASRUI, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean playTTS(String tts) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tts);
                    mRemote.transact(TRANSACTION_playTTS, data, reply, 0);
                    reply.readException();
                    // Reads the int that onTransact wrote after writeNoException. Any nonzero
                    // value means the service reported success.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopTTS() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, only the token is sent. The reply holds just the
                    // exception status.
                    mRemote.transact(TRANSACTION_stopTTS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean playTTSWithCallback(String tts, ITTSCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tts);
                    // The text goes before the binder, the order that onTransact reads them in. A
                    // null callback becomes a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_playTTSWithCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle onFarDeviceData(Bundle context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes context with a leading presence flag, so null is allowed.
                    IASRCallback.Stub.writeBundle(data, context);
                    mRemote.transact(TRANSACTION_onFarDeviceData, data, reply, 0);
                    reply.readException();
                    // Returns null when the service returned null, because readBundle sees flag 0.
                    return IASRCallback.Stub.readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle updateAppScene(Bundle appScene) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The same flag encoding as onFarDeviceData, so a null appScene arrives at the
                    // service as null.
                    IASRCallback.Stub.writeBundle(data, appScene);
                    mRemote.transact(TRANSACTION_updateAppScene, data, reply, 0);
                    reply.readException();
                    // The reply Bundle is read with the shared helper, giving null when the flag
                    // is 0.
                    return IASRCallback.Stub.readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
