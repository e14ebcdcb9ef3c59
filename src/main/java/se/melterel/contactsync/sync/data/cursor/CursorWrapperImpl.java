package se.melterel.contactsync.sync.data.cursor;

import android.database.Cursor;

import se.melterel.contactsync.sync.data.api.CursorWrapper;

/**
 * CursorWrapper over a platform cursor; the column type checks use Cursor.getType.
 */
public class CursorWrapperImpl implements CursorWrapper {

    private final Cursor mCursor;

    public CursorWrapperImpl(Cursor cursor) {
        mCursor = cursor;
    }

    @Override
    public boolean moveToNext() {
        return mCursor.moveToNext();
    }

    @Override
    public boolean moveToFirst() {
        return mCursor.moveToFirst();
    }

    @Override
    public boolean isAfterLast() {
        return mCursor.isAfterLast();
    }

    @Override
    public void close() {
        mCursor.close();
    }

    @Override
    public boolean isNull(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_NULL;
    }

    @Override
    public boolean isLong(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_INTEGER;
    }

    @Override
    public boolean isString(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_STRING;
    }

    @Override
    public boolean isFloat(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_FLOAT;
    }

    @Override
    public boolean isBlob(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_BLOB;
    }

    @Override
    public long getLong(int column) {
        return mCursor.getLong(column);
    }

    @Override
    public String getString(int column) {
        return mCursor.getString(column);
    }

    @Override
    public float getFloat(int column) {
        return mCursor.getFloat(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return mCursor.getBlob(column);
    }
}
