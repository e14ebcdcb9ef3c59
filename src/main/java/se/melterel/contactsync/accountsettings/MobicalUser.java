/*
 * Immutable snapshot of a user's ID, sync token and login timestamp, used to tell login states
 * apart. A null ID or token becomes an empty string, so isLoggedOut is true exactly when both are
 * empty and isLoggedIn is its negation. hasLoggedIn looks only at the timestamp.
 */
package se.melterel.contactsync.accountsettings;

import android.text.TextUtils;

import java.util.Objects;

public class MobicalUser {
    private final String userId;
    private final String syncToken;
    private final Long loginTimeStamp;

    public MobicalUser(String userId, String syncToken, Long loginTimeStamp) {
        if (userId == null) {
            userId = "";
        }
        if (syncToken == null) {
            syncToken = "";
        }
        this.userId = userId;
        this.syncToken = syncToken;
        this.loginTimeStamp = loginTimeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public boolean hasLoggedIn() {
        // A null, zero or negative timestamp counts as never logged in. A user can therefore be
        // logged out and still have a positive timestamp.
        return loginTimeStamp != null && loginTimeStamp > 0;
    }

    public boolean isLoggedOut() {
        // An ID or a token on its own is enough to count as logged in.
        return TextUtils.isEmpty(userId) && TextUtils.isEmpty(syncToken);
    }

    public boolean isLoggedIn() {
        return !isLoggedOut();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MobicalUser that = (MobicalUser) o;
        // Because the constructor replaced nulls, a null ID or token and an empty one compare
        // equal.
        return Objects.equals(userId, that.userId) &&
                Objects.equals(syncToken, that.syncToken) &&
                Objects.equals(loginTimeStamp, that.loginTimeStamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, syncToken, loginTimeStamp);
    }

    @Override
    public String toString() {
        // The token is printed only as true or false for whether it is present, never as its
        // value.
        return "MobicalUser{" +
                "userId='" + userId + '\'' +
                ", syncToken='" + !TextUtils.isEmpty(syncToken) + '\'' +
                ", loginTimeStamp=" + loginTimeStamp +
                '}';
    }
}
