/*
 * Defines the binder interface that lets a client register progress callbacks and start, stop or
 * suspend synchronization for an account, along with both ends of its transport. A caller gets an
 * ISyncService from asInterface. In the same process this is the Stub object itself. Otherwise it
 * is a Proxy that writes the interface token and the call's arguments into a Parcel and sends them
 * under a transaction code. On the service side, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching abstract method, which a subclass
 * implements. Default is an implementation whose methods do nothing.
 */
package se.melterel.contactsync.sync.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncService extends IInterface {
    String DESCRIPTOR = "se.melterel.contactsync.sync.rpc.ISyncService";

    void registerCallback(ISyncCallback callback) throws RemoteException;

    void unregisterCallback(ISyncCallback callback) throws RemoteException;

    void startSynchronization(String accountUri, long sessionId, long[] databaseId) throws RemoteException;

    void stopSynchronization(String accountUri) throws RemoteException;

    void suspendSynchronization(String accountUri) throws RemoteException;

    abstract class Stub extends Binder implements ISyncService {
        /**
         * The Proxy and onTransact use these same codes, so caller and service must agree on them;
         * they run from 1 to 5, matching IBinder.FIRST_CALL_TRANSACTION through
         * FIRST_CALL_TRANSACTION + 4.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_startSynchronization = 3;
        static final int TRANSACTION_stopSynchronization = 4;
        static final int TRANSACTION_suspendSynchronization = 5;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what makes queryLocalInterface return it
            // in the same process, which lets asInterface hand back the object directly instead of
            // a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISyncService interface,
         * generating a proxy if needed.
         */
        public static ISyncService asInterface(IBinder obj) {
            // A null binder maps to a null interface, so callers must handle a null result.
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process; the instanceof
            // check below still sends any other type found under this descriptor to a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISyncService))) {
                return ((ISyncService) iin);
            }
            // Cross-process case: each method call on the returned Proxy becomes a binder
            // transaction on obj.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // All user-defined transaction codes must carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // For codes in the user range, the Parcel must begin with the token the Proxy
                // writes; enforceInterface checks it before any argument is read, and a mismatch
                // throws instead of dispatching.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query with DESCRIPTOR, without requiring the token check
                // above.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    ISyncCallback _arg0;
                    // The callback crosses as a binder and is turned back into an ISyncCallback; a
                    // null binder yields a null callback passed to registerCallback.
                    _arg0 = ISyncCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    ISyncCallback _arg0;
                    _arg0 = ISyncCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSynchronization: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    long[] _arg2;
                    // createLongArray reads the length-prefixed array written by writeLongArray,
                    // so the order string, long, long array must match startSynchronization in the
                    // Proxy.
                    _arg2 = data.createLongArray();
                    this.startSynchronization(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSynchronization: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.stopSynchronization(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_suspendSynchronization: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.suspendSynchronization(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above, such as unknown ones, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation: each method blocks on a synchronous transact to mRemote and
         * rethrows any exception the service reported.
         */
        private static class Proxy implements ISyncService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(ISyncCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because onTransact enforces it before reading
                    // arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    // Flags 0 make this a two-way call, so transact waits for the service to fill
                    // _reply.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply, or
                    // returns normally after writeNoException.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, so a RemoteException from
                    // transact or readException still releases them.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ISyncCallback callback) throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSynchronization(String accountUri, long sessionId, long[] databaseId) throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(accountUri);
                    _data.writeLong(sessionId);
                    // A null array is encoded so that createLongArray on the other side reads it
                    // back as null.
                    _data.writeLongArray(databaseId);
                    mRemote.transact(Stub.TRANSACTION_startSynchronization, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSynchronization(String accountUri) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(accountUri);
                    mRemote.transact(Stub.TRANSACTION_stopSynchronization, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void suspendSynchronization(String accountUri) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(accountUri);
                    mRemote.transact(Stub.TRANSACTION_suspendSynchronization, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method is empty and asBinder returns null, so an instance has no binder to pass to
     * another process.
     */
    class Default implements ISyncService {
        @Override
        public void registerCallback(ISyncCallback callback) throws RemoteException {
        }

        @Override
        public void unregisterCallback(ISyncCallback callback) throws RemoteException {
        }

        @Override
        public void startSynchronization(String accountUri, long sessionId, long[] databaseId) throws RemoteException {
        }

        @Override
        public void stopSynchronization(String accountUri) throws RemoteException {
        }

        @Override
        public void suspendSynchronization(String accountUri) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
