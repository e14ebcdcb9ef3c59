/*
 * A parent node with a canTrigger flag fixed at construction and a started flag that begins false,
 * which started() sets and nothing here clears.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

public class DeferredParentNode extends ParentNode {

    private boolean mCanTrigger;
    private boolean mStarted;

    public DeferredParentNode(String name, boolean canTrigger) {
        super(name);
        mCanTrigger = canTrigger;
        mStarted = false;
    }

    public boolean canTrigger() {
        return mCanTrigger;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void started() {
        mStarted = true;
    }
}
