/*
 * Holds one raw contact's id, first name and last name as an immutable value. Equality and hashing
 * use all three fields, so contacts can be compared and can serve as set elements or map keys.
 */
package se.melterel.contactsync.entity;

public class Contact {

    private final String mRawContactId;
    private final String mFirstName;
    private final String mLastName;

    public Contact(String id, String firstName, String lastName) {
        this.mRawContactId = id;
        this.mFirstName = firstName;
        this.mLastName = lastName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getRawContactId() {
        return mRawContactId;
    }

    @Override
    public boolean equals(Object o){
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Contact contact = (Contact) o;

        // Each field comparison treats two nulls as equal and a null against a non-null as
        // different. Contacts with a missing id or name therefore still compare consistently.
        if (mRawContactId != null ?
                !mRawContactId.equals(contact.mRawContactId)
                : contact.mRawContactId != null) return false;
        if (mFirstName != null ? !mFirstName.equals(contact.mFirstName) : contact.mFirstName != null)
            return false;
        return mLastName != null ? mLastName.equals(contact.mLastName) : contact.mLastName == null;
    }

    @Override
    public int hashCode(){
        // Combines the three field hashes with the usual multiplier of 31, with null counting as
        // 0, which keeps it consistent with equals. For example, a contact whose three fields are
        // all null hashes to 0.
        int result = mRawContactId != null ? mRawContactId.hashCode() : 0;
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        return result;
    }

}
