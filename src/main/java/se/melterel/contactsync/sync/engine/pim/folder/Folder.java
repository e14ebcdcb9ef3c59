/*
 * Holds one folder object's fields and gives them value semantics: a name, three timestamps as
 * Long, a set of optional flag attributes, a role and a list of named extensions. The copy
 * constructor deep-copies the nested Attributes and Extension objects, so a copy can be edited
 * without changing its source. clear() resets every field to null, so one instance can be reused
 * between decodes. equals and hashCode cover every field, with arrays compared element by element,
 * so two folders built from the same XML compare equal. asExtensionName and its ext helper turn a
 * vendor ID and a key into an uppercase, hyphenated extension name that starts with "X-".
 */
package se.melterel.contactsync.sync.engine.pim.folder;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Folder PIM object for the application/vnd.omads-folder+xml MIME type.
 */
public class Folder {

    /**
     * Every field is nullable, and null means the value is absent. The encoder leaves out null
     * optional fields but refuses a folder whose name is null or empty.
     */
    private String mName;
    /**
     * Timestamps hold epoch milliseconds, as the decoder produces and the encoder consumes them;
     * the encoder skips negative values.
     */
    private Long mCreated;
    private Long mModified;
    private Long mAccessed;
    private Attributes mAttributes;
    private String mRole;
    private Extension[] mExtensions;

    @SuppressWarnings({ "unused", "WeakerAccess" })
    public Folder() {

    }

    /**
     * Requires a non-null source. Strings and Longs are immutable, so they are shared. Attributes
     * and each Extension are rebuilt through their own copy constructors, so later changes to
     * either folder stay separate.
     */
    public Folder(final Folder folder) {
        this.setName(folder.getName());
        this.setCreated(folder.getCreated());
        this.setModified(folder.getModified());
        this.setAccessed(folder.getAccessed());
        this.setAttributes(folder.getAttributes() == null ? null : new Attributes(folder.getAttributes()));
        this.setRole(folder.getRole());

        final Extension[] exts = folder.getExtensions();
        if (exts != null) {
            // A new array of the same length is built instead of sharing the source array, and
            // null slots stay null.
            this.mExtensions = new Extension[exts.length];

            for (int i = 0; i < exts.length; i++) {
                this.mExtensions[i] = exts[i] == null ? null : new Extension(exts[i]);
            }
        }
    }

    /**
     * Resets every field, extensions included, so values from an earlier decode do not carry into
     * the next one; the decoder only assigns fields whose elements it finds.
     */
    public void clear() {
        this.setName(null);
        this.setCreated(null);
        this.setModified(null);
        this.setAccessed(null);
        this.setAttributes(null);
        this.setRole(null);
        this.setExtensions(null);
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    public void setCreated(final Long created) {
        this.mCreated = created;
    }

    public Long getCreated() {
        return this.mCreated;
    }

    public void setModified(final Long modified) {
        this.mModified = modified;
    }

    public Long getModified() {
        return this.mModified;
    }

    public void setAccessed(final Long accessed) {
        this.mAccessed = accessed;
    }

    public Long getAccessed() {
        return this.mAccessed;
    }

    public void setAttributes(final Attributes attributes) {
        this.mAttributes = attributes;
    }

    public Attributes getAttributes() {
        return this.mAttributes;
    }

    public void setRole(final String role) {
        this.mRole = role;
    }

    public String getRole() {
        return this.mRole;
    }

    @SuppressWarnings("WeakerAccess")
    public void setExtensions(final Extension[] exts) {
        this.mExtensions = exts;
    }

    public Extension[] getExtensions() {
        return this.mExtensions;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @SuppressWarnings("ControlFlowStatementWithoutBraces")
    @Override
    public boolean equals(final Object o) {

        // Identity short-cut; a null or non-Folder argument leaves this false.
        boolean isEqual = (this == o);

        if (!isEqual && o instanceof Folder) {
            final Folder f = (Folder) o;

            // eq treats two nulls as equal. Arrays.equals compares the extension arrays by length
            // and then applies Extension.equals to each slot, so order matters.
            isEqual = eq(this.mName, f.mName) && eq(this.mCreated, f.mCreated) && eq(this.mModified, f.mModified) && eq(this.mAccessed, f.mAccessed)
                                && eq(this.mAttributes, f.mAttributes) && eq(this.mRole, f.mRole) && Arrays.equals(this.mExtensions, f.mExtensions);

        }

        return isEqual;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // Folds each field into the result with a different multiplier, counting null as 0. It
        // uses the same fields as equals, so equal folders get equal hashes.
        int result = 13;

        result = 7 * result + (this.mName == null ? 0 : this.mName.hashCode());
        result = 17 * result + (this.mCreated == null ? 0 : this.mCreated.hashCode());
        result = 19 * result + (this.mModified == null ? 0 : this.mModified.hashCode());
        result = 23 * result + (this.mAccessed == null ? 0 : this.mAccessed.hashCode());
        result = 29 * result + (this.mAttributes == null ? 0 : this.mAttributes.hashCode());
        result = 31 * result + (this.mRole == null ? 0 : this.mRole.hashCode());
        result = 37 * result + Arrays.hashCode(this.mExtensions);

        return result;
    }

    /**
     * Create extension name for a given vendor ID and key.
     * 
     * @param vendorID
     *            Vendor ID, can be null
     * @param key
     *            Key, not null
     * @return Extension name
     */
    @SuppressWarnings("ConstantConditions")
    public static final String asExtensionName(final String vendorID, final String key) {

        // A null key fails with NullPointerException and an empty key with
        // IllegalArgumentException; vendorID may be null or empty and is then left out.
        if (key == null) {
            throw new NullPointerException();
        }

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }

        final StringBuilder name = new StringBuilder();

        // A key that already starts with "X-", in any case, is taken as a full name and gets
        // neither the prefix nor the vendor part. For example, vendor "acme" with key "fooBar"
        // gives "X-ACME-FOO-BAR", while key "x-foo" gives "X-FOO" whatever the vendor.
        if (!key.toUpperCase().startsWith("X-")) {
            name.append("X-");

            if (!TextUtils.isEmpty(vendorID)) {
                name.append(ext(vendorID)).append("-");

            }

        }

        name.append(ext(key));

        return name.toString();
    }

    /**
     * Normalises a string into uppercase words joined by hyphens. Lowercase letters are
     * uppercased. A letter that is not lowercase starts a new word when it follows a lowercase
     * letter or a digit. Each run of other characters becomes one hyphen, and leading separators
     * yield nothing. For example, "fooBar" becomes "FOO-BAR" and "my  key" becomes "MY-KEY".
     */
    private static String ext(final String key) {

        final StringBuilder ext = new StringBuilder();
        // isWord is true at the start and right after a hyphen is written, which collapses runs of
        // separators into one hyphen; isUpper is true right after a lowercase letter or a digit.
        boolean isWord = true;
        boolean isUpper = false;

        final int c = key.length();

        for (int i = 0; i < c; i++) {
            final char charAt = key.charAt(i);
            final boolean isNum = Character.isDigit(charAt);
            final boolean isAlpha = Character.isLetter(charAt);

            if (isAlpha) {

                final boolean isCurrentUpper = Character.isLowerCase(charAt);

                if (isCurrentUpper) {
                    ext.append(Character.toUpperCase(charAt));
                } else {
                    // Inserts the camel-case word break, for example between "o" and "B" in
                    // "fooBar".
                    if (isUpper) {
                        ext.append('-');
                    }

                    ext.append(charAt);
                }

                isUpper = isCurrentUpper;
                isWord = false;
            } else if (isNum) {
                ext.append(charAt);

                isUpper = isNum;
                isWord = false;
            } else {

                if (!isWord) {
                    ext.append("-");
                    isWord = true;
                }

                isUpper = false;
            }
        }

        return ext.toString();
    }

    /**
     * Null-tolerant equality used by Folder and its nested classes. It is true for the same
     * reference (including both null) and false when only one side is null.
     */
    protected static final boolean eq(final Object o1, final Object o2) {
        return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
    }

    @SuppressWarnings({ "unused", "WeakerAccess" })
    public static class Attributes {

        public Attributes() {
        }

        // Boolean values are immutable, so copying the references gives an independent copy.
        public Attributes(final Attributes attrs) {
            this.hidden = attrs.hidden;
            this.system = attrs.system;
            this.archived = attrs.archived;
            this.delete = attrs.delete;
            this.writable = attrs.writable;
            this.readable = attrs.readable;
            this.executable = attrs.executable;
        }

        public Attributes(final Boolean hidden, final Boolean system, final Boolean archived, final Boolean delete, final Boolean writable, final Boolean readable,
                final Boolean executable) {

            this.hidden = hidden;
            this.system = system;
            this.archived = archived;
            this.delete = delete;
            this.writable = writable;
            this.readable = readable;
            this.executable = executable;
        }

        // Each flag is tri-state, and null means not given. The encoder writes an element only for
        // flags that are not null.
        public Boolean hidden;
        public Boolean system;
        public Boolean archived;
        public Boolean delete;
        public Boolean writable;
        public Boolean readable;
        public Boolean executable;

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @SuppressWarnings("ControlFlowStatementWithoutBraces")
        @Override
        public boolean equals(final Object o) {

            boolean isEqual = (this == o);

            if (!isEqual && o instanceof Attributes) {
                final Attributes f = (Attributes) o;

                // Compares all seven flags with eq, so null and FALSE count as different.
                isEqual = eq(this.hidden, f.hidden) && eq(this.system, f.system) && eq(this.archived, f.archived) && eq(this.delete, f.delete)
                                    && eq(this.writable, f.writable) && eq(this.readable, f.readable) && eq(this.executable, f.executable);

            }

            return isEqual;

        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {

            int result = 17;

            result = 23 * result + (this.hidden == null ? 0 : this.hidden.hashCode());
            result = 13 * result + (this.system == null ? 0 : this.system.hashCode());
            result = 7 * result + (this.archived == null ? 0 : this.archived.hashCode());
            result = 53 * result + (this.delete == null ? 0 : this.delete.hashCode());
            result = 61 * result + (this.writable == null ? 0 : this.writable.hashCode());
            result = 3 * result + (this.readable == null ? 0 : this.readable.hashCode());
            result = 11 * result + (this.executable == null ? 0 : this.executable.hashCode());

            return result;

        }
    }

    @SuppressWarnings({ "WeakerAccess", "unused" })
    public static class Extension {

        public Extension() {

        }

        // Builds an extension with no values; values stays null.
        public Extension(final String name) {
            this(name, (String[]) null);
        }

        public Extension(final String name, final String value) {
            // A null value gives a null values array, not an array that holds null.
            this(name, value == null ? null : new String[] { value });
        }

        public Extension(final String name, final String[] values) {

            this.name = name;
            this.values = values;
        }

        // Requires a non-null source. The values array is copied, so the copy's array can change
        // without touching the source; the strings themselves are shared.
        public Extension(final Extension e) {

            this.name = e.name;

            if (e.values == null) {
                return;
            }

            this.values = new String[e.values.length];
            System.arraycopy(e.values, 0, this.values, 0, this.values.length);
        }

        public String name;
        public String[] values;

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @SuppressWarnings("ControlFlowStatementWithoutBraces")
        @Override
        public boolean equals(final Object o) {

            boolean isEqual = (this == o);

            if (!isEqual && o instanceof Extension) {
                final Extension e = (Extension) o;

                // The name is compared null-tolerantly and the values by length, order and
                // content.
                isEqual = eq(this.name, e.name) && Arrays.equals(this.values, e.values);
            }

            return isEqual;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {

            int result = 37;
            result = 29 * result + (this.name == null ? 0 : this.name.hashCode());
            result = 29 * result + Arrays.hashCode(this.values);
            return result;
        }
    }
}
