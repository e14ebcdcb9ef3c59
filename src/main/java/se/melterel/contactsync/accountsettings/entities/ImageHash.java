/*
 * One contact's image hash. Both public fields may be null and match the imagehashes columns used
 * by ImageHashDao_Impl.
 */
package se.melterel.contactsync.accountsettings.entities;

public class ImageHash {

    public String contactId;

    public String hash;

    @Override
    public String toString() {
        return "ImageHash{"+
                "contactId='"+contactId+'\''+
                ", hash='"+hash+'\''+
                '}';
    }

}
