/*
 * Declares paired setters and getters for the authentication type, format and digest nonce that a
 * settings holder keeps.
 */
package se.melterel.contactsync.sync.engine.syncml.settings;

public interface AuthenticationSettings {
    void setAuthenticationType(String authenticationType);
    void setAuthenticationFormat(String format);
    void setDigestNonce(byte[] nonce);

    String getAuthenticationType();
    String getAuthenticationFormat();
    byte[] getDigestNonce();
}
