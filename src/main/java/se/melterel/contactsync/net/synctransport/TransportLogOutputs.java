/*
 * Holds two TransportLogOutput implementations: one writes to a java.util.logging Logger at a
 * fixed level, the other to the app's debug log.
 */
package se.melterel.contactsync.net.synctransport;

import java.util.logging.Level;
import java.util.logging.Logger;

import se.melterel.contactsync.log.Log;

public class TransportLogOutputs {

	public static class LoggerOutput implements TransportLogOutput {
		private final Logger mLogger;
		private final Level mLogLevel;

		public LoggerOutput(final Logger logger, final Level logLevel) {
			mLogger = logger;
			mLogLevel = logLevel;
		}

		@Override
		public boolean isLogOutputEnabled() {
			// Output is enabled exactly when the logger would record messages at the configured
			// level.
			return mLogger.isLoggable(mLogLevel);
		}

		@Override
		public void outputLine(String line) {
			mLogger.log(mLogLevel, line);
		}
	}

	public static class AndroidLogger implements TransportLogOutput {
		@Override
		public void outputLine(String line) {
			Log.debug("TransportLog", line);
		}

		@Override
		public boolean isLogOutputEnabled() {
			// Always reports disabled, so TransportLog never produces lines for this output.
			return false;
		}
	}
}
