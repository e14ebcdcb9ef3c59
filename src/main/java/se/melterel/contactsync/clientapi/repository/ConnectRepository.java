/*
 * Declares storage for the signed-in user's identifiers, display name, created date, country and
 * country code, together with a logged-out flag and an access-token header key. The two clear
 * methods report their outcome as a boolean.
 */
package se.melterel.contactsync.clientapi.repository;

public interface ConnectRepository {

    void setUserIdentifiers(String username, String email);

    String getAccessTokenHeaderKey();

    String getEmail();

    void setConnectDisplayname(String displayname);

    String getConnectDisplayname();

    void setCreatedDate(String createdDate);

    String getCreatedDate();

    void setWasLoggedOut(boolean loggedOut);

    boolean wasLoggedOut();

    boolean clearUserIdentifiers();

    boolean clearTelenorConnectRepository();

    void setUserCountry(String userCountry);

    String getUserCountry();

    void setUserCountryCode(String userCountry);

    String getUserCountryCode();
}
