package se.melterel.contactsync.log;

import android.content.Context;

import java.util.Date;
import java.util.List;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.logbackup.FormattedLogData;
import se.melterel.contactsync.logbackup.LogFileHandler;
import se.melterel.contactsync.repository.DeviceRepository;

/**
 * <p>This class is responsible for converting the simple data logger ClientLogger to a GZIP file and save it.<br/>
 * The result(file) is stored in the pre-defined folder of the Application, with the format
 * <i>android_date_time.log.gz</i></p>
 * <p>The ClientLogController can only store a maximum of 10 unsent logs in all.
 * If that limit is reached the ClientLogController will start dropping the logs instead of saving/overwriting logs</p>
 *
 */
public class ClientLogController {

    private final static String TAG = "ClientLogController";

    private final ClientLogger mClientLogger;
    private final DeviceRepository mDeviceRepository;
    private final Context mContext;
    private final EventTracker mEventTracker;

    public ClientLogController(Context context, ClientLogger clientLogger, DeviceRepository deviceRepository, EventTracker eventTracker) {
        mContext = context;
        mClientLogger = clientLogger;
        mDeviceRepository = deviceRepository;
        mEventTracker = eventTracker;
    }

    /**
     * Clearing before registering and starting means each session begins with an empty log.
     */
    public void startLog() {
        //init log
        Log.info(TAG, "start clientLogging");
        // The logger is registered globally, so every later info, warn or error call is captured
        // until endLog.
        mClientLogger.clear();
        Log.setClientLogger(mClientLogger);
        mClientLogger.startLogger();
    }

    /**
     * Stopping before clearing keeps new messages from landing in the list after it is emptied.
     */
    public void endLog() {
        Log.info(TAG, "stop client logging");
        mClientLogger.stopLogger();
        mClientLogger.clear();
    }

    /**
     * Writes the collected session log as a gzip file named after the logger start time, then
     * tracks the outcome as an event.
     */
    public void saveToFile(boolean isAutoSync) {
        Log.info(TAG, "save client log to file");
        LogFileHandler clientLogHandler = new LogFileHandler(mContext.getFilesDir().getAbsolutePath());

        // At 10 or more files already waiting, the new log is dropped and only a tracking event is
        // sent; nothing is overwritten.
        if (clientLogHandler.getNbrOfUnsentLogs() < 10) {
            String logName = FormattedLogData.generateLogName(new Date(mClientLogger.getStartTime()));
            String deviceInfo = FormattedLogData.generateLogData(mContext, isAutoSync, mDeviceRepository.loadDevice());
            List<String> log = mClientLogger.getLog();
            //a failed save is only tracked, not reported to the caller
            try {
                // A null result means the file write failed with an IOException inside
                // createLogFile.
                if (clientLogHandler.createLogFile(logName, log, deviceInfo) == null) {
                    mEventTracker.trackEvent(Events.of(EventType.POST_LOG_FAILED_UNABLE_TO_SAVE_FILE).build());
                }
            } catch (Exception e) {
                // createLogFile throws IllegalArgumentException for an empty file name, which
                // lands here.
                mEventTracker.trackEvent(Events.of(EventType.POST_LOG_FAILED_UNABLE_TO_SAVE_FILE_INVALID_FILENAME).build());
            }
        } else {
            mEventTracker.trackEvent(Events.of(EventType.POST_LOG_FAILED_UNABLE_TO_SAVE_TOO_MANY_LOGS).build());
        }
    }
}
