/*
 * Holds the content and delivery settings of one notification: title, body, tap action, channel
 * name, id, tag, category and sound. Instances come only from the nested Builder, whose build()
 * requires a non-empty title, body and channel. newBuilder() copies every field back into a fresh
 * builder, so an existing message can act as a template for variants.
 */
package se.melterel.contactsync.entity;

import android.app.PendingIntent;
import android.net.Uri;

public class PushMessage {

    private final String mTitle;
    private final String mMessage;
    private final PendingIntent mAction;
    private final String mNotificationChannel;
    private final int mId;
    private final String mTag;
    private final String mCategory;
    private final Uri mSoundUri;

    private PushMessage(Builder builder) {
        mTitle = builder.mTitle;
        mMessage = builder.mMessage;
        mAction = builder.mAction;
        mNotificationChannel = builder.mNotificationChannel;
        mId = builder.mId;
        mTag = builder.mTag;
        mCategory = builder.mCategory;
        mSoundUri = builder.mSoundUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public PendingIntent getAction() {
        return mAction;
    }

    public String getNotificationChannel() {
        return mNotificationChannel;
    }

    public int getId() {
        return mId;
    }

    public String getTag() {
        return mTag;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Copies all eight fields, so changing the returned builder leaves this message untouched. The
     * PendingIntent and Uri are shared by reference, not duplicated.
     */
    public Builder newBuilder(){
        Builder builder = new PushMessage.Builder();
        builder.mTitle = this.mTitle;
        builder.mMessage = this.mMessage;
        builder.mId = this.mId;
        builder.mCategory = this.mCategory;
        builder.mAction = this.mAction;
        builder.mNotificationChannel = this.mNotificationChannel;
        builder.mTag = this.mTag;
        builder.mSoundUri = this.mSoundUri;
        return builder;
    }

    public Uri getSoundUri() {
        return mSoundUri;
    }

    /**
     * Defaults are an empty title and message, the channel "firebase_notification_channel" and id
     * 0; tag, category, action and sound start as null. Title and message must therefore be set
     * before build() succeeds, while the channel check already passes.
     */
    public static class Builder {
        private String mTitle = "";
        private String mMessage = "";
        private PendingIntent mAction;
        private String mNotificationChannel = "firebase_notification_channel";
        private int mId = 0;
        private String mTag;
        public String mCategory;
        private Uri mSoundUri;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setAction(PendingIntent action) {
            mAction = action;
            return this;
        }

        public Builder setNotificationChannel(String notificationChannel) {
            mNotificationChannel = notificationChannel;
            return this;
        }

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setCategory(String category) {
            mCategory = category;
            return this;
        }

        public Builder setSoundUri(Uri soundUri) {
            mSoundUri = soundUri;
            return this;
        }

        /**
         * Checks run in order: an empty title or message is rejected first, then an empty channel.
         * Because the setters accept null, a null title, message or channel throws
         * NullPointerException from isEmpty() instead of IllegalStateException.
         */
        public PushMessage build() {
            if (mTitle.isEmpty() || mMessage.isEmpty()) {
                throw new IllegalStateException("A pushmessage must have at least a title and message");
            } else if (mNotificationChannel.isEmpty()) {
                throw new IllegalStateException("Did you forget to set a notificaiton channel");
            } else {
                return new PushMessage(this);
            }
        }
    }
}
