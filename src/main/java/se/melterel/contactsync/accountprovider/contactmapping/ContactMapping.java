/*
 * Immutable record linking a raw contact ID to a generated ID under an account name and account
 * type. The constructor throws IllegalArgumentException if any of the four values is null or
 * empty, so every instance has all fields set.
 */
package se.melterel.contactsync.accountprovider.contactmapping;

import android.text.TextUtils;

public class ContactMapping {
    private final String mAccountName;
    private final String mAccountType;
    private final String mGeneratedID;
    private final String mRawContactID;

    public ContactMapping(String accountName, String accountType, String generatedID, String rawContactID) {
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType) || TextUtils.isEmpty(generatedID) || TextUtils.isEmpty(rawContactID)) {
            throw new IllegalArgumentException("Invalid input parameters");
        }
        mAccountName = accountName;
        mAccountType = accountType;
        mGeneratedID = generatedID;
        mRawContactID = rawContactID;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getGeneratedID() {
        return mGeneratedID;
    }

    public String getRawContactID() {
        return mRawContactID;
    }
}
