package se.melterel.contactsync.sync.rpc;

/**
 * One item passed between the sync store and a data source: a contact or folder with its id,
 * parent, content type and encoded data.
 */
public class IItem {
    public String id;
    public String parentId;
    public String contentType;
    public boolean delete;
    public boolean moreData;
    public int size;
    public byte[] data;

    @Override
    public String toString() {
        // data is left out, so a logged item shows its size but never its encoded contents.
        return "IItem{id=" + id + ", parentId=" + parentId + ", contentType=" + contentType
                + ", delete=" + delete + ", moreData=" + moreData + ", size=" + size + "}";
    }
}
