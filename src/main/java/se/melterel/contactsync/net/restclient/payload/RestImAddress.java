/*
 * Serializable Jackson payload for one instant-messaging address of a contact: the address, its
 * protocol and the property types attached to it. Unknown JSON fields are skipped on read rather
 * than failing the parse.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestImAddress implements Serializable {
    private String imAddress;
    private String imProtocol;

    /**
     * A Set, so repeated type names collapse into one. It stays null when the JSON omits the
     * field.
     */
    private Set<String> contactPropertyTypes;

    public String getImAddress() {
        return imAddress;
    }
    public void setImAddress(String imAddress) {
        this.imAddress = imAddress;
    }
    public String getImProtocol() {
        return imProtocol;
    }
    public void setImProtocol(String imProtocol) {
        this.imProtocol = imProtocol;
    }
    public Set<String> getContactPropertyTypes() {
        return contactPropertyTypes;
    }
    public void setContactPropertyTypes(Set<String> contactPropertyTypes) {
        this.contactPropertyTypes = contactPropertyTypes;
    }
}
