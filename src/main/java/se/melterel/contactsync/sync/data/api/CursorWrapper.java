/*
 * Cursor-like interface: navigation methods move through rows and close releases them, while the
 * typed getters and is-checks read one column of the current row by index.
 */
package se.melterel.contactsync.sync.data.api;

public interface CursorWrapper {
    /* Cursor */
    boolean moveToNext();
    boolean moveToFirst();
    boolean isAfterLast();
    void close();

    /* Cursor.Field */
    boolean isNull(int column);
    boolean isLong(int column);
    boolean isString(int column);
    boolean isFloat(int column);
    boolean isBlob(int column);
    long getLong(int column);
    String getString(int column);
    float getFloat(int column);
    byte[] getBlob(int column);
}
