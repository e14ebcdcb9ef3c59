/*
 * Supplies the HIBERNATION prompt as fixed values: the hibernation instructions title and text, a
 * settings positive button, a not-now negative button, and APP_HIBERNATION_DIALOG event types.
 */
package app.entity;

import com.telvivik.mobile.R;

import se.melterel.contactsync.analytics.EventType;

public class PromptEntityHibernation implements PromptEntity {
    @Override
    public Type getType() {
        return Type.HIBERNATION;
    }

    @Override
    public int getTopImageResId() {
        return R.drawable.ic_hero;
    }

    @Override
    public int getTopTitleResId() {
        return R.string.app_hibernation_instructions_title;
    }

    @Override
    public int getPromptTextResId() {
        return R.string.app_hibernation_instructions;
    }

    @Override
    public int getPositiveButtonTextResId() {
        return R.string.app_hibernation_button_settings;
    }

    /**
     * Same string resource as PromptEntityHero's negative button, so editing that string changes
     * both prompts.
     */
    @Override
    public int getNegativeButtonTextResId() {
        return R.string.app_hibernation_button_not_now;
    }

    @Override
    public EventType getEventTypePositiveButton() {
        return EventType.APP_HIBERNATION_DIALOG_YES;
    }

    @Override
    public EventType getEventTypeNegativeButton() {
        return EventType.APP_HIBERNATION_DIALOG_NO;
    }
}
