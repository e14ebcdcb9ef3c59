/*
 * Holds per-session client state: server credentials and ids, the authentication values from
 * AuthenticationSettings, device information with its sent and received flags, one StoreSettings,
 * and two size limits. Apart from plain accessors, two methods turn the client modifications limit
 * into a remaining byte budget and a pass/fail check. Both methods skip their normal arithmetic
 * when that limit is under 255. Both limits stay at Integer.MAX_VALUE until a setter lowers them.
 */
package se.melterel.contactsync.sync.engine.syncml.settings;

import java.util.Arrays;

import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;

public class ClientSettings implements AuthenticationSettings {
    /**
     * Subtracted from the modifications limit in clientModificationsSizeOk before totals are
     * compared.
     */
    private static final int MESSAGE_TERMINATION_SIZE = 10;
    /**
     * Deducted from every result of clientModificationsAvailable, including the exhausted and
     * below-minimum cases.
     */
    private static final int MESSAGE_OVERHEAD_SIZE = 200;

    /**
     * A modifications limit below this is not used by either size method.
     */
    private static final int MINIMUM_MESSAGE_SIZE = 255;

    private String mUserId;
    private String mAuthenticationMethod;
    private String mAuthenticationFormat;
    private byte[] mNonce;
    private String mCredentials;
    private String mServerId;
    private String mClientId;
    private DevInf mDevInf;

    private boolean mDeviceInformationReceived;
    private boolean mDeviceInformationSent;

    /**
     * With the default limit, any total below Integer.MAX_VALUE - 10 passes
     * clientModificationsSizeOk.
     */
    private int mMaximumMessageSize = Integer.MAX_VALUE;
    private int mMaxClientModificationsSize = Integer.MAX_VALUE;

    private StoreSettings mStoreSettings;

    @Override
    public void setAuthenticationType(String authenticationMethod) {
        mAuthenticationMethod = authenticationMethod;
    }

    @Override
    public void setAuthenticationFormat(String authenticationFormat) {
        mAuthenticationFormat = authenticationFormat;
    }

    @Override
    public void setDigestNonce(byte[] nonce) {
        // Stores a copy, so later changes to the caller's array don't alter the nonce; null clears
        // it.
        mNonce = nonce == null ? null : Arrays.copyOf(nonce, nonce.length);
    }

    @Override
    public String getAuthenticationType() {
        return mAuthenticationMethod;
    }

    @Override
    public String getAuthenticationFormat() {
        return mAuthenticationFormat;
    }

    @Override
    public byte[] getDigestNonce() {
        // Returns a fresh copy on each call, so callers can't change the stored nonce.
        return mNonce == null ? null : Arrays.copyOf(mNonce, mNonce.length);
    }


    /**
     * Computes the bytes left for client modifications after a message of messageSize, minus the
     * fixed overhead. Example: limit 1000 and messageSize 300 give 700 - 200 = 500. A limit at or
     * below messageSize gives 0 - 200 = -200. A limit under 255 gives -1 - 200 = -201. Negative
     * results come back in these cases.
     */
    public int clientModificationsAvailable(int messageSize) {
        int clientModificationsAvailableSize = mMaxClientModificationsSize;

        if (clientModificationsAvailableSize < MINIMUM_MESSAGE_SIZE) {
            clientModificationsAvailableSize = -1;
        } else if (clientModificationsAvailableSize > messageSize) {
            clientModificationsAvailableSize = clientModificationsAvailableSize - messageSize;
        } else {
            clientModificationsAvailableSize = 0;
        }

        return clientModificationsAvailableSize - MESSAGE_OVERHEAD_SIZE;
    }

    /**
     * Reports whether a running total of modification bytes still fits. With a limit of 1000 the
     * threshold is 990: a total of 989 passes and 990 fails. A limit under 255 skips the check and
     * returns true.
     */
    public boolean clientModificationsSizeOk(int totalClientModificationsSize) {
        int maxModificationsMinusTerminationSize = mMaxClientModificationsSize;
        boolean modificationsOk = true;

        if (maxModificationsMinusTerminationSize >= MINIMUM_MESSAGE_SIZE) {
            maxModificationsMinusTerminationSize -= MESSAGE_TERMINATION_SIZE;

            if (totalClientModificationsSize >= maxModificationsMinusTerminationSize) {
                modificationsOk = false;
            }
        }

        return modificationsOk;
    }


    public String getClientId() {
        return mClientId;
    }

    public String getCredentials() {
        return mCredentials;
    }

    public DevInf getDevInf() {
        return mDevInf;
    }

    public int getMaximumMessageSize() {
        return mMaximumMessageSize;
    }

    public String getServerId() {
        return mServerId;
    }

    public StoreSettings getStoreSettings() {
        return mStoreSettings;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isDeviceInformationReceived() {
        return mDeviceInformationReceived;
    }

    public boolean isDeviceInformationSent() {
        return mDeviceInformationSent;
    }


    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setDevInf(DevInf devInf) {
        mDevInf = devInf;
    }

    public void setDeviceInformationReceived(boolean deviceInformationReceived) {
        mDeviceInformationReceived = deviceInformationReceived;
    }

    public void setDeviceInformationSent(boolean deviceInformationSent) {
        mDeviceInformationSent = deviceInformationSent;
    }

    public void setMaxClientModificationsSize(int maxClientModificationsSize) {
        mMaxClientModificationsSize = maxClientModificationsSize;
    }

    public void setMaximumMessageSize(int maximumMessageSize) {
        mMaximumMessageSize = maximumMessageSize;
    }

    /**
     * The user id and credentials are only set together.
     */
    public void setServerCredentials(String userId, String credentials) {
        mUserId = userId;
        mCredentials = credentials;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setStoreSettings(StoreSettings storeSettings) {
        mStoreSettings = storeSettings;
    }
}
