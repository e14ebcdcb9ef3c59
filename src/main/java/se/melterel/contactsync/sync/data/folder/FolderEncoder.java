/*
 * Turns a FolderItem into an IItem that carries an XML folder document for the sync transport.
 * encode sets the content type, then either serializes a live folder through serialize or builds a
 * delete marker. serialize copies the item into the reused Folder with FolderDomainConverter and
 * writes it with the engine encoder into the reused output stream. Because mFolder and
 * mOutputStream are shared between calls, one instance must not encode on two threads at once.
 */
package se.melterel.contactsync.sync.data.folder;

import android.os.RemoteException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import se.melterel.contactsync.commons.DirectOutputStream;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.SyncItemEncoder;
import se.melterel.contactsync.sync.data.impl.FolderDomainConverter;
import se.melterel.contactsync.sync.data.impl.FolderItem;
import se.melterel.contactsync.sync.engine.pim.folder.Folder;
import se.melterel.contactsync.sync.rpc.IItem;

public class FolderEncoder implements SyncItemEncoder {

    private static final String TAG = FolderEncoder.class.getSimpleName();
    private final Folder mFolder = new Folder();
    /**
     * The engine encoder has the same simple name as this class, hence the full package path.
     */
    private final se.melterel.contactsync.sync.engine.pim.folder.FolderEncoder mEncoder;
    private final DirectOutputStream mOutputStream;
    private final FolderDomainConverter mFolderDomainConverter;

    public FolderEncoder() throws XmlPullParserException {
        mEncoder = new se.melterel.contactsync.sync.engine.pim.folder.FolderEncoder();
        mOutputStream = new DirectOutputStream(512);

        mFolderDomainConverter = new FolderDomainConverter();
    }

    @Override
    public IItem encode(Object entity) throws RemoteException {
        FolderItem contact;
        IItem data = null;
        // Any entity that is not a FolderItem, including null, yields null.
        if (entity instanceof FolderItem) {
            contact = (FolderItem) entity;

            data = new IItem();
            data.contentType = mimeType();


            if (!contact.isDeleted()) {
                data.parentId = contact.getParentId();
                data.data = serialize(contact);
                // A null or empty serialization returns null instead of an item with no payload.
                if (data.data == null || data.data.length == 0) {
                    return null;
                }
                data.size = data.data.length;
                data.id = contact.getFolderId();
            } else {
                //If the folder is deleted, create an empty IItem - need to include id and parentid
                Log.debug(TAG, "Deleted is set (with parent /)!");
                data.parentId = contact.getParentId();
                data.data = null;
                data.size = 0;
                data.delete = true;
                data.id = contact.getFolderId();
            }
        }
        return data;
    }

    private byte[] serialize(FolderItem entity) throws RemoteException {
        if (entity == null) {
            Log.warn(TAG, "entity to serialize is null or empty");
            return null;
        }

        // The shared Folder is cleared and the stream reset before each use, because both carry
        // content over from the previous call.
        mFolder.clear();

        mFolderDomainConverter.toFolderData(mFolder, entity);

        mOutputStream.reset();
        try {
            mEncoder.encode(mFolder, mOutputStream);
        } catch (XmlPullParserException e1) {
            Log.warn(TAG, "Error encoding entity", e1);
            throw new RemoteException();
        } catch (IOException e) {
            Log.warn(TAG, "Error encoding entity", e);
            throw new RemoteException();
        }

        return mOutputStream.toByteArray();
    }

    protected String mimeType() {
        return "application/vnd.omads-folder+xml";
    }

}
