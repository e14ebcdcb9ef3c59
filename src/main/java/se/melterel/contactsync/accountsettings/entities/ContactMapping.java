/*
 * Plain record that links contactId and genId to an account name and type. Every field is public
 * and nullable, and toString prints each one in quotes.
 */
package se.melterel.contactsync.accountsettings.entities;

public class ContactMapping {
    public String accountName;

    public String accountType;

    public String contactId;

    public String genId;

    @Override
    public String toString() {
        return "ContactMapping{"+
                "accountName='"                +accountName+'\''+
                ", accountType='"              +accountType+'\''+
                ", contactId='"                +contactId+'\''+
                ", genId='"                    +genId+'\''+
                '}';
    }
}
