/*
 * Pairs each notification channel with two Android string resource ids: one for the channel id and
 * one for its display name. The getters return these ints rather than text, so they have to be
 * resolved through Android resources.
 */
package se.melterel.contactsync.entity;

import se.melterel.contactsynclibrary.R;

public enum Channel {
    ALERTS_NOTIFICATION_CHANNEL(R.string.sync_error_notification_channel_id, R.string.sync_error_notification_channel_name),
    FIREBASE_NOTIFICATION_CHANNEL(R.string.firebase_notification_channel_id, R.string.firebase_notification_channel_name),
    SYNC_NOTIFICATION_CHANNEL(R.string.sync_notification_channel_id, R.string.sync_notification_channel_name);

    private final int mChannelId;
    private final int mChannelName;

    Channel(int channelId, int channelName) {
        mChannelId = channelId;
        mChannelName = channelName;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getChannelName() {
        return mChannelName;
    }
}
