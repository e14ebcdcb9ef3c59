/*
 * Analytics event made by its Builder from an EventType. The builder copies the type's name,
 * magnet name, adjust id, targets and suffix rule, then lets callers add suffixes, data, targets
 * and properties. build enforces the suffix rule. The event keeps the builder's own list, bundle
 * and map objects, so changing the builder after build also changes events it has already built.
 */
package se.melterel.contactsync.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericEvent implements Event {
    private final String mEventName;
    private final String mAdjustEventId;
    private final String mMagnetName;
    private final List<Target> mTargets;
    private final Bundle mData;
    private final Map<String, String> mMagnetProperties;

    private GenericEvent(Builder builder) {
        mEventName = builder.mEventName;
        mAdjustEventId = builder.mAdjustEventId;
        mMagnetName = builder.mMagnetName;
        mTargets = builder.mTargets;
        mData = builder.mData;
        mMagnetProperties = builder.mMagnetData;
    }

    public String getEventName() {
        return mEventName;
    }

    @Override
    public List<Target> getTargets() {
        return mTargets;
    }

    public Bundle getData() {
        return mData;
    }

    public String getAdjustEventId() {
        return mAdjustEventId;
    }

    public Map<String, String> getMagnetProperties() {
        return mMagnetProperties;
    }

    public String getMagnetName() {
        return mMagnetName;
    }

    static class Builder implements Events.GenericEventBuilder {

        private String mEventName;
        private String mAdjustEventId;
        private ArrayList<Target> mTargets;
        private Bundle mData;
        public String mMagnetName;
        private Map<String, String> mMagnetData;
        private boolean mSuffixRequired;
        private boolean mSuffixAdded;

        /**
         * Targets are copied into a new list, so target() clearing it leaves the EventType's own
         * list untouched.
         */
        Builder(EventType eventType) {
            mEventName = eventType.getEventName();
            mMagnetName = eventType.getMagnetEvent();
            mAdjustEventId = eventType.getAdjustEventId();
            mTargets = new ArrayList<>();
            mTargets.addAll(eventType.getTargets());
            mData = null;
            mSuffixRequired = eventType.isSuffixRequired();
            mSuffixAdded = false;
            mMagnetData = new HashMap<>();
        }

        @Override
        public Builder suffix(String... suffixes) {
            // Null or empty varargs are rejected. Null or empty elements inside the array are
            // accepted and skipped by appendSuffix.
            if (suffixes == null || suffixes.length == 0) {
                throw new IllegalArgumentException("Invalid argument");
            }

            for (String suffix : suffixes) {
                // Each suffix is added in turn: "Sync" with "A" then "b" gives "sync_a" and then
                // "sync_a_b".
                mEventName = appendSuffix(mEventName, suffix);
            }
            // Set even when every suffix was empty, so the required-suffix check passes with the
            // name unchanged.
            mSuffixAdded = true;
            return this;
        }

        @Override
        public Builder data(Bundle data) {
            mData = data;
            return this;
        }

        @Override
        public Builder target(Target... targets) {
            // Replaces the targets from the EventType instead of adding to them.
            mTargets.clear();
            mTargets.addAll(Arrays.asList(targets));
            return this;
        }

        @Override
        public Builder adjustEventId(String adjustEventId) {
            mAdjustEventId = adjustEventId;
            return this;
        }

        @Override
        public Builder addMagnetProperty(MagnetEventProperty property, String value) {
            // The key is the property's name string, so adding the same property twice keeps only
            // the last value.
            mMagnetData.put(property.getPropertyName(), value);
            return this;
        }

        private static String appendSuffix(String core, String suffix) {
            if (suffix != null && suffix.length() > 0) {
                // Trimming and lowercasing apply to the whole name, and only when a suffix is
                // appended. A name with no suffix keeps its case.
                return (core + "_" + suffix).trim().toLowerCase();
            }

            return core;
        }

        @Override
        public GenericEvent build() {
            // Events whose type requires a suffix cannot be built until suffix() has been called
            // at least once.
            if (mSuffixRequired && !mSuffixAdded) {
                throw new IllegalStateException("This event requires a suffix before sending");
            }

            return new GenericEvent(this);
        }
    }

}
