package se.melterel.contactsync.log;

/**
 * Static logging facade used throughout the application
 */
public class Log {
    /**
     * Replaces any earlier client logger; only one receives messages at a time.
     */
    public static void setClientLogger(ClientLogger clientLogger) {
        LogOutput.getInstance().setListener(clientLogger);
    }

    /**
     * Send a debug log message
     * @param tag   Used to identify the source of a log message.
     *              It usually identifies the class or activity from which the log call occurs
     * @param msg   The message to send
     */
    public static void debug(String tag, String msg) {
        // Debug output is limited to logcat when debug is enabled and never reaches the client
        // logger.
        LogOutput.getInstance().d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        LogOutput.getInstance().d(tag, msg, tr);
    }

    /**
     * Send an information log message
     * @param tag   Used to identify the source of a log message.
     *              It usually identifies the class or activity from which the log call occurs
     * @param msg   The message to send
     */
    public static void info(String tag, String msg) {
        // Info goes to logcat only in debug builds, but always reaches a started client logger.
        LogOutput.getInstance().i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        LogOutput.getInstance().i(tag, msg, tr);
    }

    /**
     * Send a warning log message
     * @param tag   Used to identify the source of a log message.
     *              It usually identifies the class or activity from which the log call occurs
     * @param msg   The message to send
     */
    public static void warn(String tag, String msg) {
        // Warnings always go to logcat and to a started client logger.
        LogOutput.getInstance().w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        LogOutput.getInstance().w(tag, msg, tr);
    }

    /**
     * Send an error log message
     * @param tag   Used to identify the source of a log message.
     *              It usually identifies the class or activity from which the log call occurs
     * @param msg   The message to send
     */
    public static void error(String tag, String msg) {
        // Errors always go to logcat and to a started client logger.
        LogOutput.getInstance().e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogOutput.getInstance().e(tag, msg, tr);
    }
}
