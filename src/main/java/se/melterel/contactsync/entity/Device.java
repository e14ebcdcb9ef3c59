/*
 * Describes the client device as an immutable value: its user agent, client name, firmware,
 * hardware and software versions, type, model, manufacturer, OEM, device id and Firebase id.
 * Instances are created only through the nested Builder, because the constructor is private. Every
 * builder field starts as an empty string. A device built without setting a field therefore
 * reports "" for it rather than null, unless null was passed to that setter.
 */
package se.melterel.contactsync.entity;

public class Device {

    private final String mUserAgent;
    private final String mClientName;
    private final String mFirmwareVersion;
    private final String mHardwareVersion;
    private final String mSoftwareVersion;
    private final String mDeviceType;
    private final String mModel;
    private final String mManufacturer;
    private final String mOem;
    private final String mDeviceId;
    private final String mFirebaseId;

    /**
     * Copies every builder field once at build time. Later changes to the builder do not affect a
     * Device that has already been built, so one builder can produce several devices with
     * differing values.
     */
    private Device(Builder builder) {
        mUserAgent = builder.mUserAgent;
        mClientName = builder.mClientName;
        mFirmwareVersion = builder.mFirmwareVersion;
        mHardwareVersion = builder.mHardwareVersion;
        mSoftwareVersion = builder.mSoftwareVersion;
        mDeviceType = builder.mDeviceType;
        mModel = builder.mModel;
        mManufacturer = builder.mManufacturer;
        mOem = builder.mOem;
        mDeviceId = builder.mDeviceId;
        mFirebaseId = builder.mFirebaseId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    /**
     * Returns the value that was set through setOem; only the capitalisation of the two names
     * differs.
     */
    public String getOEM() {
        return mOem;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getClientName() {
        return mClientName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getFirebaseId() {
        return mFirebaseId;
    }

    /**
     * Each setter returns the same builder, so calls can be chained. No setter validates its
     * input, and build() accepts any combination of values, including every field left empty.
     */
    public static class Builder {
        private String mUserAgent = "";
        private String mClientName = "";
        private String mFirmwareVersion = "";
        private String mHardwareVersion = "";
        private String mSoftwareVersion = "";
        private String mDeviceType = "";
        private String mModel = "";
        private String mManufacturer = "";
        private String mOem = "";
        private String mDeviceId = "";
        private String mFirebaseId = "";

        public Builder setUserAgent(String userAgent) {
            mUserAgent = userAgent;
            return this;
        }

        public Builder setClientName(String clientName) {
            mClientName = clientName;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion) {
            mFirmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setHardwareVersion(String hardwareVersion) {
            mHardwareVersion = hardwareVersion;
            return this;
        }

        public Builder setSoftwareVersion(String softwareVersion) {
            mSoftwareVersion = softwareVersion;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            mDeviceType = deviceType;
            return this;
        }

        public Builder setModel(String model) {
            mModel = model;
            return this;
        }

        public Builder setManufacturer(String manufacturer) {
            mManufacturer = manufacturer;
            return this;
        }

        public Builder setOem(String oem) {
            mOem = oem;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setFirebaseId(String firebaseId) {
            mFirebaseId = firebaseId;
            return this;
        }

        /**
         * Each call creates a new Device from the builder's values at that moment.
         */
        public Device build() {
            return new Device(this);
        }
    }
}
