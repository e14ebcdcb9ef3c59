package se.melterel.contactsync.sync.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a sync reports its progress to a client. All calls are one-way,
 * so a slow client does not hold up the sync; Stub and Proxy must change together.
 */
public interface ISyncCallback extends IInterface {
    String DESCRIPTOR = "se.melterel.contactsync.sync.rpc.ISyncCallback";

    void onDatabaseSynchronizationStart(String accountUri, long databaseId) throws RemoteException;

    void onDatabaseSynchronizationEnd(String accountUri, long databaseId) throws RemoteException;

    void onItemsReceived(String accountUri, int dataType, int numberOfGUID, long databaseId) throws RemoteException;

    void onItemsSent(String accountUri, int dataType, int numberOfGUID, long databaseId) throws RemoteException;

    void onMessage(String accountUri, String message) throws RemoteException;

    void onNumberOfChanges(String accountUri, int numberOfChanges, long databaseId) throws RemoteException;

    void onNumberClientChanges(String accountUri, int numberOfChanges, long databaseId) throws RemoteException;

    void onSynchronizationError(String accountUri, int errorLevel, int errorCode, boolean isFatal, long requestID) throws RemoteException;

    void onSynchronizationJoin(String accountUri) throws RemoteException;

    void onSynchronizationStart(String accountUri) throws RemoteException;

    void onSynchronizationStop(String accountUri, boolean isSuccessful) throws RemoteException;

    abstract class Stub extends Binder implements ISyncCallback {
        /**
         * These codes are the wire contract. They must stay contiguous from 1 to 11, because
         * onTransact range-checks against the first and last.
         */
        static final int TRANSACTION_onDatabaseSynchronizationStart = 1;
        static final int TRANSACTION_onDatabaseSynchronizationEnd = 2;
        static final int TRANSACTION_onItemsReceived = 3;
        static final int TRANSACTION_onItemsSent = 4;
        static final int TRANSACTION_onMessage = 5;
        static final int TRANSACTION_onNumberOfChanges = 6;
        static final int TRANSACTION_onNumberClientChanges = 7;
        static final int TRANSACTION_onSynchronizationError = 8;
        static final int TRANSACTION_onSynchronizationJoin = 9;
        static final int TRANSACTION_onSynchronizationStart = 10;
        static final int TRANSACTION_onSynchronizationStop = 11;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISyncCallback interface, generating a proxy if needed.
         */
        public static ISyncCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself comes back, and calls run directly without
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISyncCallback) {
                return (ISyncCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor is returned for INTERFACE_TRANSACTION so a remote caller can check
            // which interface it holds.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..11 go to Binder's default handling.
            if (code < TRANSACTION_onDatabaseSynchronizationStart || code > TRANSACTION_onSynchronizationStop) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface rejects a parcel whose token does not match. It must come before
            // every read, because the token is first in the parcel.
            data.enforceInterface(DESCRIPTOR);
            // Every Proxy call writes the account URI right after the token, so it is read once
            // before dispatch.
            String accountUri = data.readString();
            switch (code) {
                case TRANSACTION_onDatabaseSynchronizationStart:
                    onDatabaseSynchronizationStart(accountUri, data.readLong());
                    break;
                case TRANSACTION_onDatabaseSynchronizationEnd:
                    onDatabaseSynchronizationEnd(accountUri, data.readLong());
                    break;
                case TRANSACTION_onItemsReceived:
                    // Reads must follow the Proxy's write order exactly: dataType, numberOfGUID,
                    // then databaseId.
                    onItemsReceived(accountUri, data.readInt(), data.readInt(), data.readLong());
                    break;
                case TRANSACTION_onItemsSent:
                    onItemsSent(accountUri, data.readInt(), data.readInt(), data.readLong());
                    break;
                case TRANSACTION_onMessage:
                    onMessage(accountUri, data.readString());
                    break;
                case TRANSACTION_onNumberOfChanges:
                    onNumberOfChanges(accountUri, data.readInt(), data.readLong());
                    break;
                case TRANSACTION_onNumberClientChanges:
                    onNumberClientChanges(accountUri, data.readInt(), data.readLong());
                    break;
                case TRANSACTION_onSynchronizationError:
                    // Booleans travel as ints, and any nonzero value counts as true.
                    onSynchronizationError(accountUri, data.readInt(), data.readInt(), data.readInt() != 0, data.readLong());
                    break;
                case TRANSACTION_onSynchronizationJoin:
                    onSynchronizationJoin(accountUri);
                    break;
                case TRANSACTION_onSynchronizationStart:
                    onSynchronizationStart(accountUri);
                    break;
                // Only TRANSACTION_onSynchronizationStop can reach default, because the range
                // check above leaves no other code.
                default:
                    onSynchronizationStop(accountUri, data.readInt() != 0);
                    break;
            }
            // Returning true marks the transaction as handled. One-way calls get no reply, so
            // nothing is written.
            return true;
        }

        private static class Proxy implements ISyncCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Passing a proxy on hands over the remote binder, not the proxy.
                return mRemote;
            }

            /**
             * The token goes first, then the account URI, which is the order onTransact reads them
             * in.
             */
            private static Parcel start(String accountUri) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(accountUri);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    // FLAG_ONEWAY returns without waiting for the callee, which is why the reply
                    // parcel is null.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws. data must not be touched afterwards.
                    data.recycle();
                }
            }

            @Override
            public void onDatabaseSynchronizationStart(String accountUri, long databaseId) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeLong(databaseId);
                send(Stub.TRANSACTION_onDatabaseSynchronizationStart, data);
            }

            @Override
            public void onDatabaseSynchronizationEnd(String accountUri, long databaseId) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeLong(databaseId);
                send(Stub.TRANSACTION_onDatabaseSynchronizationEnd, data);
            }

            @Override
            public void onItemsReceived(String accountUri, int dataType, int numberOfGUID, long databaseId) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeInt(dataType);
                data.writeInt(numberOfGUID);
                data.writeLong(databaseId);
                send(Stub.TRANSACTION_onItemsReceived, data);
            }

            @Override
            public void onItemsSent(String accountUri, int dataType, int numberOfGUID, long databaseId) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeInt(dataType);
                data.writeInt(numberOfGUID);
                data.writeLong(databaseId);
                send(Stub.TRANSACTION_onItemsSent, data);
            }

            @Override
            public void onMessage(String accountUri, String message) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeString(message);
                send(Stub.TRANSACTION_onMessage, data);
            }

            @Override
            public void onNumberOfChanges(String accountUri, int numberOfChanges, long databaseId) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeInt(numberOfChanges);
                data.writeLong(databaseId);
                send(Stub.TRANSACTION_onNumberOfChanges, data);
            }

            @Override
            public void onNumberClientChanges(String accountUri, int numberOfChanges, long databaseId) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeInt(numberOfChanges);
                data.writeLong(databaseId);
                send(Stub.TRANSACTION_onNumberClientChanges, data);
            }

            @Override
            public void onSynchronizationError(String accountUri, int errorLevel, int errorCode, boolean isFatal, long requestID) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeInt(errorLevel);
                data.writeInt(errorCode);
                // Sent as 1 or 0, matching the readInt() != 0 on the receiving side.
                data.writeInt(isFatal ? 1 : 0);
                data.writeLong(requestID);
                send(Stub.TRANSACTION_onSynchronizationError, data);
            }

            @Override
            public void onSynchronizationJoin(String accountUri) throws RemoteException {
                // Only the token and account URI are sent. The Stub reads nothing more for this
                // code.
                send(Stub.TRANSACTION_onSynchronizationJoin, start(accountUri));
            }

            @Override
            public void onSynchronizationStart(String accountUri) throws RemoteException {
                send(Stub.TRANSACTION_onSynchronizationStart, start(accountUri));
            }

            @Override
            public void onSynchronizationStop(String accountUri, boolean isSuccessful) throws RemoteException {
                Parcel data = start(accountUri);
                data.writeInt(isSuccessful ? 1 : 0);
                send(Stub.TRANSACTION_onSynchronizationStop, data);
            }
        }
    }
}
