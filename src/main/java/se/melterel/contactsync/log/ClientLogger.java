package se.melterel.contactsync.log;

import java.util.List;

/**
 * This interface provides simple access to a data collector that saves messages
 */
public interface ClientLogger {
    /**
     * Retrieve the collected data
     * @return the collected data
     */
    List<String> getLog();

    /**
     * Start the logging of data
     */
    void startLogger();

    /**
     * Stop the logging of data
     */
    void stopLogger();

    /**
     * Check if the data logger is started or not
     * @return boolean indicator if the logger is active or not
     */
    boolean isStarted();

    /**
     * Add a message to the collected data
     * @param tag The message's related class/activity etc.
     * @param message the message to collect
     */
    void addMessage(String tag, String message);

    /**
     * Get the time stamp for when the logger was started
     * @return start time for the collecting of messages in Milliseconds
     */
    long getStartTime();

    /**
     * Clear the collected log data
     */
    void clear();
}
