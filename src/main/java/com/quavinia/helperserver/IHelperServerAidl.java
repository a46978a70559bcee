/*
 * Defines a hand-written Binder interface with a single remote call that returns a server info
 * string. The nested abstract stub registers itself under a fixed descriptor and answers incoming
 * transactions by dispatching code 1 to getServerInfo, so a concrete subclass only has to
 * implement that method.
 */
package com.quavinia.helperserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHelperServerAidl extends IInterface{
    String getServerInfo();

    //Stub 的本质是一个Binder
    abstract class HelperServerStub extends Binder implements IHelperServerAidl {

        public HelperServerStub() {
            // Binding this object to the descriptor lets callers in the same process reach it
            // directly, and the string must match the token the remote caller writes, otherwise
            // enforceInterface in onTransact throws.
            this.attachInterface(this, "com.quavinia.helperserver.IHelperServerAidlInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            //该方法的作用：是将目标方法的执行结果写入到reply中
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.quavinia.helperserver.IHelperServerAidlInterface");
                    return true;
                }
                case 1: {//调用者的请求是获取一个字符串
                    //1.确保调用者这边传入的是有效的接口
                    data.enforceInterface("com.quavinia.helperserver.IHelperServerAidlInterface");
                    String _result = this.getServerInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    //2.调用具体的方法，并将方法返回值写入到reply中
                    return true;
                }
            }
            // Codes other than the descriptor query and 1 go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
