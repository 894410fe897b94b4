package com.tencent.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Stand-in for the app store's pipe IPC interface (an AIDL binder). sendEvent carries an event type
 * and a map to the other side and brings its answer map back. Within one process asInterface hands
 * out the local object; across a binder the proxy writes the call into a Parcel.
 */
public interface IPipeInterface extends IInterface {

    Map sendEvent(int type, Map params) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {
        private static final String DESCRIPTOR = "com.tencent.pipe.IPipeInterface";
        static final int TRANSACTION_SEND_EVENT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPipeInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPipeInterface) {
                return (IPipeInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_SEND_EVENT) {
                data.enforceInterface(DESCRIPTOR);
                int type = data.readInt();
                Map params = data.readHashMap(Stub.class.getClassLoader());
                Map result = sendEvent(type, params);
                reply.writeNoException();
                reply.writeMap(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPipeInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Map sendEvent(int type, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeMap(params);
                    remote.transact(TRANSACTION_SEND_EVENT, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(Stub.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
