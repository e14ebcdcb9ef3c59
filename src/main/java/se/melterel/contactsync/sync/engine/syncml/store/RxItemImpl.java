/*
 * Reassembles a received item that may arrive in chunks. The constructor records id, parent, MIME
 * type and declared total size. Each append adds one chunk's text and takes that chunk's more-data
 * flag. getData re-encodes all text gathered so far as UTF-8.
 */
package se.melterel.contactsync.sync.engine.syncml.store;

import java.nio.charset.StandardCharsets;

import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;

public class RxItemImpl implements Item {
    private String id;
    private String parentId;
    private String mimeType;
    private int declaredSize;
    private boolean moreData;
    private StringBuilder contactBuilder;

    /**
     * Copies only the metadata and more-data flag of the given item; its data is added only by a
     * later append.
     */
    public RxItemImpl(Item item) {
        this(item.getId(), item.getParentId(), item.getMimeType(), item.getTotalSize());
        moreData = item.isMoreData();
    }

    public RxItemImpl(String id, String parentId, String mimeType, int declaredSize) {
        this.id = id;
        this.parentId = parentId;
        this.mimeType = mimeType;
        this.declaredSize = declaredSize;
        // Stays true until an appended chunk reports no more data.
        moreData = true;
        contactBuilder = new StringBuilder();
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
        return DocumentUtil.newBinary(SyncMLAttributes.Data, contactBuilder.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int getTotalSize() {
        return declaredSize;
    }

    @Override
    public int getSize() {
        // Counts characters of the gathered text, not bytes, and is independent of the declared
        // total size.
        return contactBuilder.toString().length();
    }

    @Override
    public boolean isMoreData() {
        return moreData;
    }

    public void append(Item item) {
        moreData = item.isMoreData();

        // A chunk whose data converts to null leaves the text unchanged but has still updated
        // moreData.
        String data = DocumentUtil.asString(item.getData());
        if(data != null) {
            contactBuilder.append(data);
        }
    }

    @Override
    public boolean isDeleted() {
        return false;
    }
}
