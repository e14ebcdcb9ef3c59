package se.melterel.contactsync.log;

/**
 * Debug helper for log messages.
 */
public class DbgTool {

    /**
     * Prefixes the message with the calling method and line, e.g. "[HashedDataSource.reset:104] msg".
     */
    public static String D(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 2) {
            return msg;
        }
        StackTraceElement caller = stack[1];
        String cls = caller.getClassName();
        return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ":"
                + caller.getLineNumber() + "] " + msg;
    }
}
