/*
 * Abstract base letting data source implementations extend the IDataSource.Stub binder class.
 */
package se.melterel.contactsync.sync.data.api;

import se.melterel.contactsync.sync.rpc.IDataSource;

public abstract class AbstractIDataSource extends IDataSource.Stub {
}
