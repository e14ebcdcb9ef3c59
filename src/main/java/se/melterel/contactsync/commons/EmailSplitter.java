/*
 * Converts between a combined email string and its display-name and address parts. split() parses
 * a string such as a name followed by an address in angle brackets into an EmailAddress, and
 * EmailAddress.asString() joins the parts back together.
 */
package se.melterel.contactsync.commons;

import android.content.ContentValues;
import android.text.TextUtils;

public class EmailSplitter {

    public static class EmailAddress {

        private String mDisplayName;
        private String mEmailAddress;

        public EmailAddress() {
        }

        /**
         * Reads the display name from the "data4" key and the address from the "data1" key.
         */
        public EmailAddress(ContentValues values) {
            mDisplayName = values.getAsString("data4");
            mEmailAddress = values.getAsString("data1");
        }

        public EmailAddress(String displayName, String emailAddress) {
            mDisplayName = displayName;
            mEmailAddress = emailAddress;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getEmailAddress() {
            return mEmailAddress;
        }

        public void setDisplayName(String displayName) {
            this.mDisplayName = displayName;
        }

        public void setEmailAddress(String emailAddress) {
            this.mEmailAddress = emailAddress;
        }

        /**
         * Returns "Name <address>" when both parts are set, just the trimmed part that is set
         * otherwise, and null when both are empty.
         */
        public String asString() {
            String emailAddress = null;
            if (!(TextUtils.isEmpty(mEmailAddress) && TextUtils.isEmpty(mDisplayName))) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(mDisplayName)) {
                    stringBuilder.append(mDisplayName.trim());
                    if(!TextUtils.isEmpty(mEmailAddress)) {
                        stringBuilder.append(" <").append(mEmailAddress.trim()).append(">");
                    }
                } else {
                    stringBuilder.append(mEmailAddress.trim());
                }
                emailAddress = stringBuilder.toString();
            }
            return emailAddress;
        }
    }

    /**
     * Uses the first '<' and the first '>'. When either is missing or they are out of order, the
     * whole string becomes the address and the display name is null. The display name is the
     * unquoted text before the brackets joined to the unquoted text after them. It becomes an
     * empty string, not null, when nothing surrounds the brackets.
     */
    public void split(EmailAddress emailAddress, String fullEmailAddress) {
        if (fullEmailAddress != null) {
            int addrStart = fullEmailAddress.indexOf("<");
            int addrEnd = fullEmailAddress.indexOf(">");
            if (addrStart == -1 ||  addrEnd == -1 || addrStart >= addrEnd) {
                emailAddress.setDisplayName(null);
                emailAddress.setEmailAddress(fullEmailAddress);
            } else {
                emailAddress.setEmailAddress(fullEmailAddress.substring(addrStart + 1,
                        addrEnd));
                // Remove quotes
                final String displayName = unquote(fullEmailAddress.substring(0,
                        addrStart).trim());
                emailAddress.setDisplayName(displayName + unquote(fullEmailAddress.substring(addrEnd +
                        1).trim()));
            }
        } else {
            emailAddress.setDisplayName(null);
            emailAddress.setEmailAddress(null);
        }
    }

    /**
     * Keeps what lies between the first and last double quote plus anything after the last one.
     * For example, "\"Ann\" Lee" gives "Ann Lee". Strings with fewer than two quotes come back
     * unchanged.
     */
    private String unquote(String str) {
        int leftQuote = str.indexOf('"');
        int rightQuote = str.lastIndexOf('"');
        if (leftQuote == -1 || rightQuote == -1 || leftQuote >= rightQuote) {
            return str;
        }
        return new StringBuilder(str.substring(leftQuote + 1, rightQuote)).append(str.substring(
                rightQuote + 1)).toString();
    }
}
