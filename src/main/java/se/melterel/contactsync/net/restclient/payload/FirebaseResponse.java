package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import se.melterel.contactsync.entity.ContactContainer;

/**
 * Acknowledgement of a handled push message: its type, a text and, for a ping, the contact
 * containers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirebaseResponse {
    private String type;
    private String text;
    private List<ContactContainer> containers;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ContactContainer> getContainers() {
        return containers;
    }

    public void setContainers(List<ContactContainer> containers) {
        this.containers = containers;
    }
}
