package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user account as the server returns it. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
    private String id;
    private boolean createdFirstTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCreatedFirstTime() {
        return createdFirstTime;
    }

    public void setCreatedFirstTime(boolean createdFirstTime) {
        this.createdFirstTime = createdFirstTime;
    }
}
