/*
 * Supplies the BE_HERO prompt as fixed values; its title, text and continue-button label are the
 * hibernation info strings, and its negative label is the same not-now string
 * PromptEntityHibernation returns.
 */
package app.entity;

import com.telvivik.mobile.R;

import se.melterel.contactsync.analytics.EventType;

public class PromptEntityHero implements PromptEntity {
    @Override
    public Type getType() {
        return Type.BE_HERO;
    }

    @Override
    public int getTopImageResId() {
        return R.drawable.ic_hero;
    }

    @Override
    public int getTopTitleResId() {
        return R.string.app_hibernation_info_title;
    }

    @Override
    public int getPromptTextResId() {
        return R.string.app_hibernation_info;
    }

    @Override
    public int getPositiveButtonTextResId() {
        return R.string.app_hibernation_button_continue;
    }

    @Override
    public int getNegativeButtonTextResId() {
        return R.string.app_hibernation_button_not_now;
    }

    /**
     * The APP_HERO_DIALOG events, rather than APP_HIBERNATION_DIALOG ones, keep presses here apart
     * from the HIBERNATION prompt despite the shared not-now label.
     */
    @Override
    public EventType getEventTypePositiveButton() {
        return EventType.APP_HERO_DIALOG_YES;
    }

    @Override
    public EventType getEventTypeNegativeButton() {
        return EventType.APP_HERO_DIALOG_NO;
    }
}
