/*
 * Describes one SyncML data item as read from a command: its target and parent locations, data
 * node, MIME type, declared total size, and flags for deletion and for further chunks. fromCommand
 * fills the fields from the parsed tree, taking Meta values from the item first and from the
 * enclosing command second. The setters let callers build an item directly.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.store.Item;

/**
 * SyncML data item implementation.
 */
public class SyncMLItemImpl implements Item {

    private String id;
    private String parentId;
    private String mimeType;
    private DocumentNode<?> data;
    private boolean moreData;
    private boolean deleted;
    /**
     * Declared total size of the whole item, or -1 when unknown; getSize instead measures only the
     * data present in this chunk.
     */
    private int size;

    /**
     * -1 marks the total size as unknown until it is set.
     */
    public SyncMLItemImpl() {
        setSize(-1);
    }

    /**
     * Convenience constructor using a SyncML command and item to initialize this instance.
     *
     * @param command Parent command tag.
     * @param item    Data item.
     */
    public SyncMLItemImpl(ParentNode command, DocumentNode<?> item) {
        fromCommand(command, item);
    }

    /** Fills instance with data from SyncML command and item tags. */
    public void fromCommand(ParentNode command, DocumentNode<?> item) {
        if (command == null || item == null) {
            throw new IllegalArgumentException();
        }
        DocumentNode<?> cmdMeta = SyncMLUtil.getDirectChild(command, SyncMLAttributes.Meta);
        DocumentNode<?> itemMeta = SyncMLUtil.getDirectChild(item, SyncMLAttributes.Meta);
        // Only a Delete command marks the item as deleted. Enum valueOf throws
        // IllegalArgumentException for a command name that is not a SyncMLCommands constant.
        setDeleted(SyncMLCommands.valueOf(command.getName()) == SyncMLCommands.Delete);
        setId(SyncMLUtil.getLocURI(item, SyncMLAttributes.Target));
        setParentId(SyncMLUtil.getLocURI(item, SyncMLAttributes.TargetParent));
        // MoreData is a marker: its presence, not its content, means more chunks follow.
        setMoreData(SyncMLUtil.getDirectChild(item, SyncMLAttributes.MoreData) != null);
        setData(SyncMLUtil.getDirectChild(item, SyncMLAttributes.Data));
        // Item Meta overrides command Meta, so a Type on the command applies only to items that
        // lack their own.
        String mimeType = SyncMLUtil.getText(itemMeta, SyncMLAttributes.Type);
        if (mimeType == null) {
            mimeType = SyncMLUtil.getText(cmdMeta, SyncMLAttributes.Type);
        }
        setMimeType(mimeType);
        Integer size = SyncMLUtil.getInteger(itemMeta, SyncMLAttributes.Size);
        if (size == null) {
            size = SyncMLUtil.getInteger(cmdMeta, SyncMLAttributes.Size);
        }
        // A declared Size wins. Without one, a chunked item gets -1 because its total is not yet
        // known, and a complete item uses the byte size of its data; for example, no Size, no
        // MoreData and 120 bytes of data gives 120.
        if (size != null) {
            setSize(size);
        } else if (isMoreData()) {
            setSize(-1);
        } else {
            setSize(DocumentUtil.getSizeInBytes(data));
        }
    }

    @Override
    public DocumentNode<?> getData() {
        return data;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public int getTotalSize() {
        return size;
    }

    /**
     * Measured on every call from the current data, so it reflects only this chunk, unlike
     * getTotalSize.
     */
    @Override
    public int getSize() {
        return DocumentUtil.getSizeInBytes(data);
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isMoreData() {
        return moreData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setData(DocumentNode<?> data) {
        this.data = data;
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
