/*
 * Reads HTTP logging switches and timeouts from the manifest meta-data of the app's sync service
 * and packs them into an immutable ManifestOptions. Values absent from the meta-data keep the
 * caller's timeout defaults and logging off. When no service class is configured, or the service
 * is not found, all defaults are returned.
 */
package se.melterel.contactsync.resources;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class ManifestOptionsParser {

    public static class ManifestOptions {
        private final boolean mLogInput;
        private final boolean mLogOutput;
        private final int mConnectionTimeout;
        private final int mSocketTimeout;

        public ManifestOptions(boolean logInput, boolean logOutput, int connectionTimeout, int socketTimeout) {
            mLogInput = logInput;
            mLogOutput = logOutput;
            mConnectionTimeout = connectionTimeout;
            mSocketTimeout = socketTimeout;
        }

        public boolean isLogInput() {
            return mLogInput;
        }

        public boolean isLogOutput() {
            return mLogOutput;
        }

        public int getConnectionTimeout() {
            return mConnectionTimeout;
        }

        public int getSocketTimeout() {
            return mSocketTimeout;
        }
    }

    public static ManifestOptions parseManifest(final Context context, int defaultConnectionTimeout, int defaultSocketTimeout) {
        boolean httpLogInput = false;
        boolean httpLogOutput = false;

        // getSyncResources throws IllegalStateException unless the application is a
        // SyncApplication returning non-null resources.
        final Class<? extends Service> syncService = SyncApplication.getSyncResources(context).getSyncService();

        if (syncService != null) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                final ComponentName componentName = new ComponentName(context, syncService);
                // Without GET_META_DATA the ServiceInfo comes back with null metaData, so no
                // option would ever be read.
                final ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
                if (serviceInfo.metaData != null) {
                    // Each key overrides only its own default; an absent key keeps the value
                    // passed in.
                    defaultConnectionTimeout = serviceInfo.metaData.getInt("http.connectionTimeout", defaultConnectionTimeout);
                    defaultSocketTimeout = serviceInfo.metaData.getInt("http.socketOpTimeout", defaultSocketTimeout);

                    // "http.log" sets a shared base for both switches (false if absent), which the
                    // specific keys then override one by one; for example http.log=true with
                    // http.logOutput=false gives input logging on and output logging off.
                    httpLogInput = httpLogOutput = serviceInfo.metaData.getBoolean("http.log");

                    httpLogInput = serviceInfo.metaData.getBoolean("http.logInput", httpLogInput);
                    httpLogOutput = serviceInfo.metaData.getBoolean("http.logOutput", httpLogOutput);
                }
            } catch(PackageManager.NameNotFoundException e) {
                // The service is missing from the manifest; the trace is printed and the defaults
                // are returned.
                e.printStackTrace();
            }
        }

        return new ManifestOptions(httpLogInput, httpLogOutput, defaultConnectionTimeout, defaultSocketTimeout);
    }
}
