/*
 * Declares a one-method binder interface for fetching a name across processes, written in the
 * shape that AIDL generates. Stub is the receiving side: onTransact answers each incoming call by
 * invoking getName. Proxy is the calling side: it packs the call into a Parcel and sends it.
 * asInterface chooses between them. Both sides must use the same DESCRIPTOR and transaction code.
 */
package com.hpplay.happyplay.aw.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface that AirPlayService and RemoteService hand each other to stay alive
 * together (AIDL interface, written out by hand).
 */
public interface Service_1 extends IInterface {

    String getName() throws RemoteException;

    abstract class Stub extends Binder implements Service_1 {
        private static final String DESCRIPTOR = "com.hpplay.happyplay.aw.app.Service_1";
        /**
         * The lowest code open to user calls; Proxy sends this same value so that onTransact can
         * match it.
         */
        static final int TRANSACTION_getName = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this stub within
            // its own process.
            attachInterface(this, DESCRIPTOR);
        }

        /** This process's stub itself, or a proxy to the other process's service. */
        public static Service_1 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof Service_1) {
                return (Service_1) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getName) {
                // Throws if the caller's interface token is not DESCRIPTOR, so a parcel meant for
                // another interface is rejected.
                data.enforceInterface(DESCRIPTOR);
                String name = getName();
                // Proxy reads the exception header first and then the string, so both must be
                // written in this order.
                reply.writeNoException();
                reply.writeString(name);
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Service_1 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a shared pool, so they are returned even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
