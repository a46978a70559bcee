/*
 * Defines the Binder callback that a voice service calls in a client app: three calls, each
 * sending a Bundle and returning a Map, nothing or a String. On the receiving side,
 * Stub.onTransact unpacks a Parcel and hands it to the abstract methods that the app implements.
 * On the calling side, Proxy packs the arguments, calls transact and reads the reply. Both sides
 * must agree on DESCRIPTOR, on the transaction numbers and on the order of values in the Parcel.
 * writeBundle and readBundle define the null-flagged Bundle encoding, and IAliTVASR reuses it.
 */
package com.yunos.tv.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 接入应用注册给语音服务(OpenAsrService)的回调，跨进程调用。
 * 按AIDL生成代码的形式手写(Stub/Proxy)。
 */
public interface IASRCallback extends IInterface {

    /**
     * 处理语音结果：bundle中带asr(识别文本)、finish或nlp(语义结果)
     *
     * @return 处理结果，键为handled、successMessage、errorMessage、errorCode、mention、spokenMessage
     */
    Map handleBundle(Bundle bundle) throws RemoteException;

    /**
     * 语音状态通知：status，音量更新时带volume
     */
    void sendStatus(Bundle bundle) throws RemoteException;

    /**
     * 获取应用当前的场景上下文数据(JSON字符串)
     */
    String getContextData(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IASRCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * which throws SecurityException on a mismatch, so both processes need the same string.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.asr.IASRCallback";
        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION (0, 1, 2). Both ends must use the same
         * number for each method, or a call reaches the wrong method.
         */
        static final int TRANSACTION_handleBundle = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getContextData = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程返回本地对象，跨进程返回代理
         */
        public static IASRCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A hit means the caller is in this process, so the object is returned as is and calls
            // skip parceling.
            if (iin instanceof IASRCallback) {
                return (IASRCallback) iin;
            }
            // A new Proxy wraps the binder on each call. The binder belongs to another process, so
            // calls go through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes a presence flag first: 1 followed by the Bundle, or just 0 for null. readBundle
         * must read the same layout.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        static Bundle readBundle(Parcel parcel) {
            // A flag of 0 returns null and reads nothing more. Any other value is followed by a
            // parceled Bundle.
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_handleBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    // Implementations can receive a null Bundle when the caller passed null.
                    Map result = handleBundle(readBundle(data));
                    reply.writeNoException();
                    // Proxy reads this back with readHashMap, so the caller gets a HashMap.
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_sendStatus:
                    data.enforceInterface(DESCRIPTOR);
                    sendStatus(readBundle(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getContextData: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getContextData(readBundle(data));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IASRCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Map handleBundle(Bundle bundle) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    // Flag 0 makes the call synchronous, so the caller blocks until the other
                    // process returns.
                    mRemote.transact(TRANSACTION_handleBundle, data, reply, 0);
                    // Rethrows any exception that the remote side wrote with writeNoException's
                    // counterpart. It must run before the result is read, because the reply starts
                    // with that status.
                    reply.readException();
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendStatus(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    // sendStatus returns nothing but still waits for the reply, so that remote
                    // exceptions reach the caller.
                    mRemote.transact(TRANSACTION_sendStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getContextData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    mRemote.transact(TRANSACTION_getContextData, data, reply, 0);
                    reply.readException();
                    // Returns whatever the remote implementation returned, which can be null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
