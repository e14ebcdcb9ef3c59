package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Report of a failed sync session: the session id and the error message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientErrorSyncRequest {
    private String sessionId;
    private String errorMessage;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
