/*
 * Immutable folder description assembled through a nested builder that rejects incomplete input.
 * build checks that setDefault was called and that all five string fields are non-null, then
 * copies the builder's values into final fields. Because built items never hold null strings,
 * equals and hashCode dereference every field without null checks. Two items are equal only when
 * name, ID, account name, account type, parent and both flags all match.
 */
package se.melterel.contactsync.sync.data.impl;

public class FolderItem {
    private final String mFolderName;
    private final String mFolderId;
    private final String mFolderSyncAccountName;
    private final String mFolderSyncAccountType;
    private final String mParentId;
    private final boolean mDefault;
    private final boolean mDeleted;

    /**
     * Private so that instances come only from Builder.build, which has already validated the
     * values.
     */
    private FolderItem(Builder builder) {
        mFolderName = builder.mFolderName;
        mFolderId = builder.mFolderId;
        mFolderSyncAccountName = builder.mFolderSyncAccountName;
        mFolderSyncAccountType = builder.mFolderSyncAccountType;
        mParentId = builder.mParentId;
        mDefault = builder.mDefault;
        mDeleted = builder.mDeleted;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public String getFolderSyncAccountName() {
        return mFolderSyncAccountName;
    }

    public String getFolderSyncAccountType() {
        return mFolderSyncAccountType;
    }

    public String getParentId() {
        return mParentId;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FolderItem that = (FolderItem) o;

        if (mDefault != that.mDefault) return false;
        if (mDeleted != that.mDeleted) return false;
        // These equals calls cannot meet null for a built item, because build rejects null
        // strings.
        if (!mFolderName.equals(that.mFolderName)) return false;
        if (!mFolderId.equals(that.mFolderId)) return false;
        if (!mFolderSyncAccountName.equals(that.mFolderSyncAccountName)) return false;
        if (!mFolderSyncAccountType.equals(that.mFolderSyncAccountType)) return false;
        return mParentId.equals(that.mParentId);
    }

    @Override
    public int hashCode() {
        // Combines field hashes with the multiplier 31 over the same seven fields that equals
        // compares, so equal items give equal codes; each flag adds 1 when true and 0 when false.
        int result = mFolderName.hashCode();
        result = 31 * result + mFolderId.hashCode();
        result = 31 * result + mFolderSyncAccountName.hashCode();
        result = 31 * result + mFolderSyncAccountType.hashCode();
        result = 31 * result + mParentId.hashCode();
        result = 31 * result + (mDefault ? 1 : 0);
        result = 31 * result + (mDeleted ? 1 : 0);
        return result;
    }

    public static class Builder {
        private String mFolderName;
        private String mFolderId;
        private String mFolderSyncAccountName;
        private String mFolderSyncAccountType;
        private String mParentId;
        private boolean mDefault;
        private boolean mDeleted;

        /**
         * Records whether setDefault was called, since mDefault starting as false cannot tell an
         * explicit false from a missing value; mDeleted has no such flag and simply defaults to
         * false.
         */
        private boolean mDefaultSet = false;

        public Builder setFolderName(String folderName) {
            mFolderName = folderName;
            return this;
        }

        public Builder setFolderId(String folderId) {
            mFolderId = folderId;
            return this;
        }

        public Builder setFolderSyncAccountName(String folderSyncAccountName) {
            mFolderSyncAccountName = folderSyncAccountName;
            return this;
        }

        public Builder setFolderSyncAccountType(String folderSyncAccountType) {
            mFolderSyncAccountType = folderSyncAccountType;
            return this;
        }

        public Builder setParentId(String parentId) {
            mParentId = parentId;
            return this;
        }

        public Builder setDefault(boolean aDefault) {
            mDefault = aDefault;
            mDefaultSet = true;
            return this;
        }

        public Builder setDeleted(boolean deleted) {
            mDeleted = deleted;
            return this;
        }

        /**
         * The default check runs before the null check, so a builder missing both reports the
         * default error. The builder keeps its values after this, so calling build again yields
         * another, equal item.
         */
        public FolderItem build() {
            if (!mDefaultSet) {
                throw new IllegalStateException("Must set default value");
            }

            if (mFolderName == null || mFolderId == null || mFolderSyncAccountName == null || mFolderSyncAccountType == null || mParentId == null) {
                throw new IllegalStateException("Must set all folder values");
            }
            return new FolderItem(this);
        }
    }
}
