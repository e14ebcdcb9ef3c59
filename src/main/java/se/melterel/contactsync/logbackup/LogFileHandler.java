/*
 * Manages gzip-compressed log files in one directory. createLogFile writes a header and the log
 * lines into a new compressed file. The other methods find, count, list and delete files whose
 * names end with the log file extension. Every call reads the directory again, so all state lives
 * on disk and is shared with any other handler on the same path.
 */
package se.melterel.contactsync.logbackup;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import se.melterel.contactsync.log.Log;

public class LogFileHandler {

    private static final String TAG = "LogFileHandler";

    private final File mDirectory;
    /**
     * Kept as given, so createLogFile builds paths from the exact string passed in. The File
     * constructor instead derives it as an absolute path.
     */
    private final String mDirectoryPath;

    public LogFileHandler(String pathToDirectory) {
        mDirectory = new File(pathToDirectory);
        mDirectoryPath = pathToDirectory;
    }

    public LogFileHandler(File directory) {
        mDirectory = directory;
        mDirectoryPath = directory.getAbsolutePath();
    }

    @Nullable
    public File createLogFile(String fileName, List<String> logData, String deviceInfo) {
        // A null or empty name throws rather than returning null. ClientLogController tracks that
        // case as its own event.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("invalid filename");
        }

        File file = null;

        // An existing file with the same name is overwritten. Try-with-resources closes the
        // stream, which finishes the gzip output.
        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new FileOutputStream(mDirectoryPath + "/" + fileName))) {
            if (deviceInfo != null && deviceInfo.length() > 0) {
                gzipOutputStream.write(deviceInfo.getBytes(StandardCharsets.UTF_8));
            }

            // Each entry becomes one UTF-8 line ending in a newline, written after the header
            // bytes.
            if (logData != null) {
                for (String line : logData) {
                    gzipOutputStream.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            gzipOutputStream.flush();
            file = new File(mDirectoryPath, fileName);
            Log.info(TAG, "Successfully saved client log to file");
        } catch (IOException e) {
            //Failed to save log file
            Log.warn(TAG, "Failed to save client log to file, due to: " + e.getMessage());
        }
        // Null when any IOException occurred, including one from opening the output file.
        return file;
    }

    public File getLogFile(final String fileName) {
        // Lists the directory and returns the first file whose name matches exactly, or null if
        // none does.
        File[] files = mDirectory.listFiles(file -> file.getName().equals(fileName));
        return files.length > 0 ? files[0] : null;
    }

    public boolean hasUnsentFileLogs() {
        String[] filelist = mDirectory.list(new LogFileFilter());
        return filelist != null && filelist.length > 0;
    }

    public boolean deleteLogFile(String fileName) {
        File file = getLogFile(fileName);
        return file != null && file.delete();
    }

    /**
     * The order of the names is whatever File.list returns, which it does not guarantee.
     */
    public String[] getUnsentLogFiles() {
        return mDirectory.list(new LogFileFilter());
    }

    public int getNbrOfUnsentLogs() {
        return mDirectory.list(new LogFileFilter()).length;
    }

    // Inner classes
    private static class LogFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            return filename != null && filename.endsWith(FormattedLogData.LOG_FILE_EXTENSION);
        }
    }
}
