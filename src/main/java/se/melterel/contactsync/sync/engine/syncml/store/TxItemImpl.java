/*
 * Holds an outgoing item and cuts its content into chunks. data keeps the text not yet sent, and
 * chunkOfData holds the chunk that getData and getSize report. A content item starts with its
 * whole text as the chunk. setAvailable then takes the next chunk from the front of the remaining
 * text and sets moreData.
 */
package se.melterel.contactsync.sync.engine.syncml.store;

import java.nio.charset.StandardCharsets;

import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;

public class TxItemImpl implements Item {
    private String id;
    private String parentId;
    private String data;
    private String chunkOfData;
    private String mimeType;
    private int totalSize;
    private boolean deleted;
    private boolean moreData;

    public TxItemImpl(String id, String parentId, String mimeType, byte[] data) {
        this.id = id;
        this.parentId = parentId;
        this.mimeType = mimeType;
        this.data = new String(data, StandardCharsets.UTF_8);
        this.chunkOfData = new String(data, StandardCharsets.UTF_8);

        // Size is in bytes, as the Data sent and Meta/Size count it.
        totalSize = data.length;
    }

    /**
     * Builds a deleted item, with null parent and MIME type, totalSize 0 and moreData false.
     */
    public TxItemImpl(String id) {
        this.id = id;
        deleted = true;
        data = "";
        chunkOfData = "";
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public DocumentNode<?> getData() {
        return DocumentUtil.newBinary(SyncMLAttributes.Data, chunkOfData.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public int getSize() {
        // Counts characters of the current chunk, whereas totalSize counts bytes.
        return chunkOfData.length();
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isMoreData() {
        return moreData;
    }

    /**
     * Takes up to size characters. Example: with "abcdefgh" remaining, size 3 gives chunk "abc",
     * leaves "defgh" and sets moreData. A later call with size 10 gives "defgh" and clears
     * moreData.
     */
    public void setAvailable(int size) {
        if(data.length() > size) {
            chunkOfData = data.substring(0, size);
            data = data.substring(size);
            moreData = true;
        } else {
            chunkOfData = data;
            data = "";
            moreData = false;
        }
    }

}
