/*
 * One synced contact entity: its own values plus a list of sub-rows, each paired with the Uri it
 * belongs to, and a byte counter that callers reset and add to. RNamedContentValues holds one Uri
 * and values pair and prints both.
 */
package se.melterel.contactsync.sync.data.api;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

public interface SyncItem {
    ContentValues getEntityValues();

    ArrayList<RNamedContentValues> getSubValues();

    int getByteSize();

    void resetByteSize();

    void addBytes(int i);

    final class RNamedContentValues {
        public final Uri uri;
        public final ContentValues values;

        /**
         * Instantiates a new rN named content values.
         *
         * @param uri    the uri
         * @param values the values
         */
        public RNamedContentValues(final Uri uri, final ContentValues values) {
            this.uri = uri;
            this.values = values;
        }

        @Override
        public String toString() {
            return "(" + this.uri + "," + this.values + ")";
        }
    }
}
