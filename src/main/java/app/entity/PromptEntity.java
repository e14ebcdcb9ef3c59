/*
 * Lists the three prompt kinds and, for one prompt, the resource ids of its image, title, text and
 * button labels plus an EventType per button.
 */
package app.entity;

import se.melterel.contactsync.analytics.EventType;

public interface PromptEntity {
    enum Type {
        BE_HERO,
        HIBERNATION,
        BATTERY_OPT
    }

    Type getType();

    int getTopImageResId();

    int getTopTitleResId();

    int getPromptTextResId();

    int getPositiveButtonTextResId();

    int getNegativeButtonTextResId();

    EventType getEventTypePositiveButton();

    EventType getEventTypeNegativeButton();
}
