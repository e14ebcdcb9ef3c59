package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson payload for a device registered to a user, sent by putDevice and returned by the device
 * endpoints. It carries the device id, sync token, cloud id, a block of device descriptors and the
 * user agent. Unknown JSON fields are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDevice {
	private String deviceId;
	private String syncToken;
    /**
     * Its accessors sit at the end of the class but map to the cloudId key like the other fields.
     */
    private String cloudId;

    //Device specs:
    private String oem;
    /**
     * The JSON keys are these short names exactly, because Jackson derives them from the getter
     * and setter names.
     */
    private String swv;
    private String hwv;
    private String fwv;
    private String man;
    private String mod;
    private String userAgent;

	@SuppressWarnings("UnusedDeclaration")
	public UserDevice() {
		// For deserialization
	}

	// For serialization
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * The parameter name does not affect mapping; the key stays deviceId, taken from the method
	 * name.
	 */
	public void setDeviceId(String id) {
		this.deviceId = id;
	}
	public String getSyncToken() {
		return syncToken;
	}

	public void setSyncToken(String syncToken) {
		this.syncToken = syncToken;
	}
    public String getOem() { return oem; }
    public void setOem(String oem) { this.oem = oem; }
    public String getSwv() { return swv; }
    public void setSwv(String swv) { this.swv = swv; }
    public String getHwv() { return hwv; }
    public void setHwv(String hwv) { this.hwv = hwv; }
    public String getFwv() { return fwv; }
    public void setFwv(String fwv) { this.fwv = fwv; }
    public String getMan() { return man; }
    public void setMan(String man) { this.man = man; }
    public String getMod() { return mod; }
    public void setMod(String mod) { this.mod = mod; }
    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }

    public String getCloudId() { return cloudId; }
    public void setCloudId(String cloudId) { this.cloudId = cloudId; }

}
