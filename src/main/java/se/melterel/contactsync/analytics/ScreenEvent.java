/*
 * Screen-view event with a name and a target list, built from a ScreenEventType. eventName() can
 * replace the type's name, and target() replaces the default targets. The built event keeps the
 * builder's own list.
 */
package se.melterel.contactsync.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenEvent implements Event {

    private final String mEventName;
    private final List<Target> mTargets;

    private ScreenEvent(Builder builder) {
        mEventName = builder.mEventName;
        mTargets = builder.mTargets;
    }

    public String getEventName() {
        return mEventName;
    }

    @Override
    public List<Target> getTargets() {
        return mTargets;
    }

    static class Builder implements Events.ScreenEventBuilder{
        private String mEventName;
        private final ArrayList<Target> mTargets;

        {
            // The instance initializer runs before the constructor body, so every builder starts
            // with the FIREBASE and MIXPANEL targets.
            mTargets = new ArrayList<>(Arrays.asList(Target.FIREBASE, Target.MIXPANEL));
        }

        Builder(ScreenEventType eventType) {
            this.mEventName = eventType.getEventName();
        }

        @Override
        public Builder eventName(String eventName) {
            this.mEventName = eventName;
            return this;
        }

        @Override
        public Builder target(Target... targets) {
            mTargets.clear();
            mTargets.addAll(Arrays.asList(targets));
            return this;
        }

        @Override
        public ScreenEvent build() {
            return new ScreenEvent(this);
        }
    }
}
