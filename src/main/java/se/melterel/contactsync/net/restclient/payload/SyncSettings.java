/*
 * Jackson payload for the device settings endpoint: the minimum sync interval, the sync token and
 * the sync server URL. Unknown JSON fields are ignored.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncSettings {
	/**
	 * Stays 0 when the JSON omits it, since an int has no null. Its unit is not fixed by this
	 * class.
	 */
	private int minSyncInterval;
	private String syncToken;
    private String syncServerUrl;

    @SuppressWarnings("UnusedDeclaration")
    public SyncSettings() {
		// For deserialization
	}

	// For serialization
	public int getMinSyncInterval() {
		return minSyncInterval;
	}

	public void setMinSyncInterval(int minSyncInterval) {
		this.minSyncInterval = minSyncInterval;
	}

	public String getSyncToken() {
		return syncToken;
	}

	public void setSyncToken(String syncToken) {
		this.syncToken = syncToken;
	}

    public String getSyncServerUrl() {
        return syncServerUrl;
    }

    public void setSyncServerUrl(String syncServerUrl) {
        this.syncServerUrl = syncServerUrl;
    }
}
