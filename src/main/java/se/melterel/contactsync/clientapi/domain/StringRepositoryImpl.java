/*
 * Supplies the localized sync-status words for today, yesterday, just now and never from the
 * library's string resources. Each call looks the string up through the held Context, so nothing
 * is cached here.
 */
package se.melterel.contactsync.clientapi.domain;

import android.content.Context;

import se.melterel.contactsync.clientapi.repository.StringRepository;
import se.melterel.contactsynclibrary.R;

public class StringRepositoryImpl implements StringRepository {

    private final Context mContext;

    public StringRepositoryImpl(Context context) {
        mContext = context;
    }

    @Override
    public String getToday() {
        return mContext.getString(R.string.status_synced_today);
    }

    @Override
    public String getYesterday() {
        return mContext.getString(R.string.status_synced_yesterday);
    }

    @Override
    public String getNow() {
        return mContext.getString(R.string.status_just_now);
    }

    @Override
    public String getNever() {
        return mContext.getString(R.string.status_neversynced);
    }
}
