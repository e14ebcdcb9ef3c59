package se.melterel.contactsync.sync.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a data source the sync store reads from and writes to.
 */
public interface IDataSource extends IInterface {
    /**
     * DESCRIPTOR must be identical on both ends of the binder, or enforceInterface fails there.
     */
    String DESCRIPTOR = "se.melterel.contactsync.sync.rpc.IDataSource";

    String anchor(String anchor) throws RemoteException;

    boolean clear() throws RemoteException;

    boolean commit() throws RemoteException;

    boolean delete(String id) throws RemoteException;

    void destroy() throws RemoteException;

    int getNumberOfChanges(boolean delta) throws RemoteException;

    IItem first(int maxBytes, boolean delta) throws RemoteException;

    IItem next(int maxBytes) throws RemoteException;

    IItem get(String id) throws RemoteException;

    String insert(IItem item) throws RemoteException;

    void known(String[] keys) throws RemoteException;

    boolean update(IItem item) throws RemoteException;

    abstract class Stub extends Binder implements IDataSource {

        /**
         * attachInterface lets queryLocalInterface hand this object straight to callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
