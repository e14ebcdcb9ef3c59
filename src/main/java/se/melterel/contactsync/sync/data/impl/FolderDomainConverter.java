/*
 * Converts a device account into a FolderItem, and a FolderItem into two outbound forms: a
 * SyncItem keyed by parameter names, and extensions on an engine Folder. Both forms carry the same
 * ID, account name, account type and parent ID. The default flag is added only when true, and the
 * deleted flag only when set, as integer 1 in the SyncItem and as string "1" in the Folder.
 */
package se.melterel.contactsync.sync.data.impl;

import android.accounts.Account;

import java.util.ArrayList;

import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.engine.pim.folder.Folder;

public class FolderDomainConverter {
    private static final String CONTACTS_PREFIX = "con";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_ID = "id";
    private static final String PARAM_PARENT_ID = "parent_id";
    private static final String PARAM_DELETED = "deleted";
    private static final String PARAM_SYNC_ACCOUNT = "X-SYNC-ACCOUNT";
    private static final String PARAM_SYNC_ACCOUNT_TYPE = "X-SYNC-ACCOUNT-TYPE";
    private static final String PARAM_DEFAULT_ACCOUNT = "X-SYNC-ACCOUNT-DEFAULT";
    private static final String ROOT_FOLDER = "/";

    /**
     * The folder name joins account name and type with a colon, and the ID adds the "con-" prefix,
     * so name "a" with type "t" gives name "a:t" and ID "con-a:t"; every account folder sits under
     * the root "/". setDefault must be called in this chain or build throws.
     */
    public FolderItem fromAccount(Account account, boolean deleted, boolean defaultAccount) {
        FolderItem.Builder builder = new FolderItem.Builder();
        builder.setFolderName(account.name + ":" + account.type)
                .setFolderId(CONTACTS_PREFIX + '-' + account.name + ":" + account.type)
                .setFolderSyncAccountName(account.name)
                .setFolderSyncAccountType(account.type)
                .setParentId(ROOT_FOLDER)
                .setDefault(defaultAccount)
                .setDeleted(deleted);

        return builder.build();
    }

    public SyncItem fromFolderItem(FolderItem folderData) {
        SyncItemImpl syncItem = new SyncItemImpl();
        syncItem.setParam(PARAM_NAME, folderData.getFolderName());
        syncItem.setParam(PARAM_ID, folderData.getFolderId());
        syncItem.setParam(PARAM_SYNC_ACCOUNT, folderData.getFolderSyncAccountName());
        syncItem.setParam(PARAM_SYNC_ACCOUNT_TYPE, folderData.getFolderSyncAccountType());
        syncItem.setParam(PARAM_PARENT_ID, folderData.getParentId());
        // Missing default and deleted keys stand for false, so a reader has to treat an absent key
        // the same as false.
        if (folderData.isDefault())
            syncItem.setParam(PARAM_DEFAULT_ACCOUNT, "true");
        if (folderData.isDeleted())
            syncItem.setParam(PARAM_DELETED, 1);
        return syncItem;
    }

    /**
     * Overwrites the folder's name and replaces its whole extension array. The name goes into the
     * folder's own field rather than into an extension, unlike in fromFolderItem.
     */
    public void toFolderData(Folder folder, FolderItem folderData) {
        folder.setName(folderData.getFolderName());
        ArrayList<Folder.Extension> extensions = new ArrayList<Folder.Extension>();
        extensions.add(new Folder.Extension(PARAM_ID, folderData.getFolderId()));
        extensions.add(new Folder.Extension(PARAM_SYNC_ACCOUNT, folderData.getFolderSyncAccountName()));
        extensions.add(new Folder.Extension(PARAM_SYNC_ACCOUNT_TYPE, folderData.getFolderSyncAccountType()));
        extensions.add(new Folder.Extension(PARAM_PARENT_ID, folderData.getParentId()));
        if (folderData.isDefault())
            extensions.add(new Folder.Extension(PARAM_DEFAULT_ACCOUNT, "true"));
        if (folderData.isDeleted())
            extensions.add(new Folder.Extension(PARAM_DELETED, "1"));
        folder.setExtensions(extensions.toArray(new Folder.Extension[extensions.size()]));
    }
}
