package se.melterel.contactsync.sync.engine.syncml.settings;

public interface AuthenticationSettings {
    /**
     * The parameter name says version, but implementations treat the value as the authentication
     * method or type.
     */
    void setAuthenticationType(String authenticationVersion);
    void setAuthenticationFormat(String format);
    void setDigestNonce(byte[] nonce);

    String getAuthenticationType();
    String getAuthenticationFormat();
    byte[] getDigestNonce();
}
