/*
 * Bridges java.util.logging into the app's Log facade. publish maps each LogRecord's level onto
 * Log.warn, Log.info or Log.debug and passes the record's throwable along. With a fixed tag, the
 * message is prefixed with the source method name. With no tag, the tag is built from the source
 * class and method. The disable flag turns publish into a no-op, and close and flush do nothing.
 */
package se.melterel.contactsync.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class AndroidHandler extends Handler {

    protected static final int CONFIG = Level.CONFIG.intValue();
    protected static final int INFO = Level.INFO.intValue();
    protected static final int SEVERE = Level.SEVERE.intValue();
    protected static final int WARNING = Level.WARNING.intValue();
    protected static final int FINE = Level.FINE.intValue();
    protected static final int FINER = Level.FINER.intValue();
    protected static final int FINEST = Level.FINEST.intValue();
    protected String tag;
    protected boolean disable = false;

    public AndroidHandler(String tag) {
        this.tag = tag;
    }

    public AndroidHandler() {
        this(null);
    }

    public void close() {
    }

    public void flush() {
    }

    public boolean isDisabled() {
        return disable;
    }

    public void setDisabled(boolean disable) {
        this.disable = disable;
    }

    @Override
    public void publish(LogRecord r) {
        if (disable) return;

        int level = r.getLevel().intValue();
        String tag = tag(r);
        // Levels are compared by intValue: SEVERE and WARNING go to warn, INFO and CONFIG to info,
        // and every lower level to debug.
        if (level >= WARNING) {
            Log.warn(tag, msg(r), r.getThrown());
        } else if (level >= CONFIG) {
            Log.info(tag, msg(r), r.getThrown());
        } else if (level >= FINE) {
            Log.debug(tag, msg(r), r.getThrown());
        } else {
            Log.debug(tag, msg(r), r.getThrown());
        }
    }

    /**
     * Example: with a null tag, a record from class a.B and method run gets the tag a.B#run.
     */
    protected String tag(LogRecord r) {
        return tag == null ?
                r.getSourceClassName() + "#" + r.getSourceMethodName() : tag;
    }

    /**
     * With a tag set, a record from method run with a null message yields "run: ". Without a tag,
     * the raw message is returned, possibly null.
     */
    protected String msg(LogRecord r) {
        String msg = tag != null ?
                (new StringBuilder()).append(r.getSourceMethodName()).append(": ")
                        .append(r.getMessage() != null ? r.getMessage() : "")
                        .toString() :
                r.getMessage();
        return msg;
    }
}
