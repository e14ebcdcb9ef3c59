/*
 * Singleton behind the static Log facade. It writes to android.util.Log and, for info, warn and
 * error messages, also copies them into the registered ClientLogger while that logger is started.
 * Debug and info reach the Android log only when CustomConstants.IS_DEBUG is set, while warn and
 * error always do because LOGW and LOGE are true. Debug messages never go to the ClientLogger.
 * Throwable overloads append the stack trace to both outputs, and PREFIX marks only the Android
 * log lines.
 */
package se.melterel.contactsync.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import se.melterel.contactsync.customization.CustomConstants;

public class LogOutput {

    private static final String PREFIX = "[-->] ";

    private static final boolean LOGE = true;
    private static final boolean LOGW = true;

    /**
     * Created lazily on the first getInstance call. The ClientLogger set through setListener lives
     * on this one instance.
     */
    private static LogOutput sInstance;
    /**
     * Null until setListener is called, which is why every addMessage call is guarded by a null
     * check.
     */
    private ClientLogger mClientLogger;

    private LogOutput() {
        // Private constructor
    }

    static LogOutput getInstance() {
        if (sInstance == null) {
            sInstance = new LogOutput();
        }
        return sInstance;
    }

    void setListener(ClientLogger listener) {
        mClientLogger = listener;
    }

    void d(String tag, String msg) {
        if (CustomConstants.IS_DEBUG) {
            android.util.Log.d(tag, PREFIX + msg);
        }
    }

    void d(String tag, String msg, Throwable tr) {
        if (CustomConstants.IS_DEBUG) {
            android.util.Log.d(tag, PREFIX + msg + getStackTraceAsString(tr));
        }
    }

    void i(String tag, String msg) {
        if (CustomConstants.IS_DEBUG) {
            android.util.Log.i(tag, PREFIX + msg);
        }
        // The client copy is written regardless of IS_DEBUG, so info messages are collected even
        // when the Android log skips them, and they are stored without PREFIX.
        if (mClientLogger != null && mClientLogger.isStarted()) {
            mClientLogger.addMessage(tag, msg);
        }
    }

    void i(String tag, String msg, Throwable tr) {
        if (CustomConstants.IS_DEBUG) {
            android.util.Log.i(tag, PREFIX + msg + getStackTraceAsString(tr));
        }
        if (mClientLogger != null && mClientLogger.isStarted()) {
            mClientLogger.addMessage(tag, msg + getStackTraceAsString(tr));
        }
    }

    void w(String tag, String msg) {
        if (LOGW) {
            android.util.Log.w(tag, PREFIX + msg);
        }
        if (mClientLogger != null && mClientLogger.isStarted()) {
            mClientLogger.addMessage(tag, msg);
        }
    }

    void w(String tag, String msg, Throwable tr) {
        if (LOGW) {
            android.util.Log.w(tag, PREFIX + msg + getStackTraceAsString(tr));
        }
        if (mClientLogger != null && mClientLogger.isStarted()) {
            mClientLogger.addMessage(tag, msg + getStackTraceAsString(tr));
        }
    }

    void e(String tag, String msg) {
        if (LOGE) {
            android.util.Log.e(tag, PREFIX + msg);
        }
        if (mClientLogger != null && mClientLogger.isStarted()) {
            mClientLogger.addMessage(tag, msg);
        }
    }

    void e(String tag, String msg, Throwable tr) {
        if (LOGE) {
            android.util.Log.e(tag, PREFIX + msg + getStackTraceAsString(tr));
        }
        if (mClientLogger != null && mClientLogger.isStarted()) {
            mClientLogger.addMessage(tag, msg + getStackTraceAsString(tr));
        }
    }

    /**
     * Returns an empty string for null, so the throwable overloads then log the plain message.
     * Otherwise it returns a newline followed by the full printed trace.
     */
    private String getStackTraceAsString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        tr.printStackTrace(new PrintWriter(writer));
        return "\n" + writer.toString();
    }
}
