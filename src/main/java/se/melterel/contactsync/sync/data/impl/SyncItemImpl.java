/*
 * Mutable sync record made of named top-level values in a ContentValues, a list of named sub-value
 * sets, and a running byte count that callers raise with addBytes and clear with resetByteSize.
 */
package se.melterel.contactsync.sync.data.impl;

import android.content.ContentValues;

import java.util.ArrayList;

import se.melterel.contactsync.sync.data.api.SyncItem;

public class SyncItemImpl implements SyncItem {
    private final ContentValues mContentValues;
    private final ArrayList<RNamedContentValues> mSubValues;
    private int mItemSize;

    public SyncItemImpl() {
        mContentValues = new ContentValues();
        mSubValues = new ArrayList<RNamedContentValues>();
        mItemSize = 0;
    }

    /**
     * Copies the top-level values and the sub-value list into new containers, so adding or
     * removing entries leaves the source alone; the RNamedContentValues elements themselves are
     * shared.
     */
    public SyncItemImpl(SyncItem entity) {
        mContentValues = new ContentValues(entity.getEntityValues());
        mSubValues = new ArrayList<RNamedContentValues>(entity.getSubValues());
        mItemSize = entity.getByteSize();
    }

    public void setParam(String key, String value) {
        mContentValues.put(key, value);
    }

    public void setParam(String key, Integer value) {
        mContentValues.put(key, value);
    }

    @Override
    public ContentValues getEntityValues() {
        // Returns the live container, so changes made by a caller go straight into this item.
        return mContentValues;
    }

    @Override
    public ArrayList<RNamedContentValues> getSubValues() {
        return mSubValues;
    }

    @Override
    public void resetByteSize() {
        mItemSize = 0;
    }

    @Override
    public void addBytes(int numBytes) {
        mItemSize += numBytes;
    }

    @Override
    public int getByteSize() {
        return mItemSize;
    }
}
