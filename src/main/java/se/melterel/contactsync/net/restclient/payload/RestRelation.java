/*
 * Serializable Jackson payload for a contact's related person: the person's name, the kind of
 * relation and the attached property types. Unknown JSON fields are ignored when reading.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestRelation implements Serializable {
    private String name;
    private String personRelation;

    private Set<String> contactPropertyTypes;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPersonRelation() {
        return personRelation;
    }
    /**
     * Jackson takes the property name from the setter name, so the JSON key is personRelation, not
     * the parameter name relation.
     */
    public void setPersonRelation(String relation) {
        this.personRelation = relation;
    }

    public Set<String> getContactPropertyTypes() {
        return contactPropertyTypes;
    }
    public void setContactPropertyTypes(Set<String> contactPropertyTypes) {
        this.contactPropertyTypes = contactPropertyTypes;
    }
}
