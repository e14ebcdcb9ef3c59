/*
 * Holds one sync account's settings: credentials, server URI, client anchor, device-info flags,
 * autoSync and timestamps. The three-argument constructor is for new settings: it stamps created
 * and lastModified with the current time and sets lastSynchronized to 0. The seven-argument
 * constructor restores every stored value. Both constructors normalise userId. userId, password
 * and syncURI cannot change after construction, and only lastModified among the timestamps has a
 * setter.
 */
package se.melterel.contactsync.accountsettings.entities;

import android.text.TextUtils;

public class ContactSyncSettings {
    /**
     * Integer flag values for autoSync. isAutoSync is true only for exactly 1, so a stored 2 reads
     * as false.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    private int autoSync;
    private String clientAnchor;
    private final String userId;
    private final String password;
    private String syncURI;
    private int devInfSent;
    private int devInfReceived;

    /**
     * Stays null with the three-argument constructor. Only the seven-argument constructor sets it.
     */
    private Long id;

    private Long created;

    private Long lastModified;

    private Long lastSynchronized;

    public ContactSyncSettings(String userId, String password, String syncURI) {
        // " John Doe " becomes "johndoe", and a null userId becomes "".
        this.userId = removeSpacesAndToLowerCase(userId);
        this.password = password;
        this.syncURI = syncURI;
        created = System.currentTimeMillis();
        // The clock is read separately for created and lastModified, so the two values can differ
        // by a millisecond.
        lastModified = System.currentTimeMillis();
        // 0L rather than null, so getLastSynchronized does not return null for newly created
        // settings.
        lastSynchronized = 0L;
    }

    public ContactSyncSettings(Long id, Long created, Long lastModified, Long lastSynchronized, String userId, String password, String syncURI) {
        this.id = id;
        this.created = created;
        this.lastModified = lastModified;
        this.lastSynchronized = lastSynchronized;
        this.userId = removeSpacesAndToLowerCase(userId);
        this.password = password;
        this.syncURI = syncURI;
    }

    public int getAutoSync() {
        return autoSync;
    }

    public boolean isAutoSync() {
        return autoSync == TRUE;
    }

    public String getClientAnchor() {
        return clientAnchor;
    }

    public Long getCreated() {
        return created;
    }

    public int getDevInfReceived() {
        return devInfReceived;
    }

    public int getDevInfSent() {
        return devInfSent;
    }

    public Long getId() {
        return id;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public Long getLastSynchronized() {
        return lastSynchronized;
    }

    public String getPassword() {
        return password;
    }

    public String getSyncURI() {
        return syncURI;
    }

    public String getUserId() {
        return userId;
    }

    public void setAutoSync(int autoSync) {
        this.autoSync = autoSync;
    }

    public void setClientAnchor(String clientAnchor) {
        this.clientAnchor = clientAnchor;
    }

    public void setDevInfReceived(int devInfReceived) {
        this.devInfReceived = devInfReceived;
    }

    public void setDevInfSent(int devInfSent) {
        this.devInfSent = devInfSent;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        // The password is shown only as true or false for whether it is non-empty. Its value is
        // never printed.
        return "ContactSyncSettings{"+
                "id="                +id+
                ", created="                +created+
                ", lastModified="           +lastModified+
                ", lastSynchronized="       +lastSynchronized+
                ", clientAnchor='"          +clientAnchor+'\''+
                ", userId='"                +userId+'\''+
                ", password='"              +!TextUtils.isEmpty(password)+'\''+
                ", syncURI='"               +syncURI+'\''+
                ", autoSync="               +autoSync+
                ", devInfSent="             +devInfSent+
                ", devInfReceived="         +devInfReceived+
                '}';
    }

    private static String removeSpacesAndToLowerCase(String string) {
        // Removes only plain spaces, not tabs or other whitespace, and then lowercases using the
        // default locale.
        return string != null ? string.replace(" ","").toLowerCase(): "";
    }
}
