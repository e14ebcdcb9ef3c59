/*
 * Holds a user's account status as bound by Jackson: whether the account is verified, whether PIN
 * login is allowed, the username and whether an email is on file.
 */
package se.melterel.contactsync.net.restclient.payload.telenorDigital;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Properties in the payload that have no matching field are skipped instead of failing the whole
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserStatus {
    private boolean verified;
    private boolean pinAuthenticationAllowed;
    private String username;
    private boolean hasEmail;

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isPinAuthenticationAllowed() {
        return pinAuthenticationAllowed;
    }

    public void setPinAuthenticationAllowed(boolean pinAuthenticationAllowed) {
        this.pinAuthenticationAllowed = pinAuthenticationAllowed;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Named getHasEmail rather than isHasEmail; Jackson still maps this getter and setHasEmail to
     * the property hasEmail.
     */
    public boolean getHasEmail() {
        return hasEmail;
    }

    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }
}
