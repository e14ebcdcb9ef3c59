package se.melterel.contactsync.sync.engine.pim.versit;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Data container for parsed data. This class pick up node data, like name, parameters and value without interpreting
 * them.
 */

public class VNode {
    /**
     * The name of the node
     */
    private String name = null;

    /**
     * The value of the node
     */
    private VValue value = null;

    /**
     * The file group this node is part of
     */
    private String group = null;

    /**
     * The parameters associated with this node (optional)
     */
    private Collection<String> parameters = null;

    /**
     * Create a new Node
     *
     * @param name
     *            the name of the node
     */
    public VNode(String name) {
        this(name, null, null);
    }

    /**
     * Create a new Node
     *
     * @param name
     *            the name of the node
     * @param group
     *            the file group of the node
     */
    public VNode(String name, String group) {
        this(name, group, null);
    }

    /**
     * Create a new Node
     *
     * @param name
     *            the name of the node
     * @param value
     *            the value of the node
     */
    public VNode(String name, VValue value) {
        this(name, null, value);
    }

    /**
     * Create a new node
     *
     * @param name
     *            the name of the node
     * @param group
     *            the file group of the node
     * @param value
     *            the value of the node
     */
    public VNode(String name, String group, VValue value) {
        this.setName(name);
        this.setGroup(group);
        this.setValue(value);
    }

    /**
     * Get the name of the node
     *
     * @return the name of the node
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the name of the node
     *
     * @param name
     *            the new name of the node
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the file group of the node
     *
     * @return the file group of the node
     */
    public String getGroup() {
        return this.group;
    }

    /**
     * Set the file group of the node
     *
     * @param group
     *            the new file group of the node
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Add the specified parameter to the node
     *
     * @param parameter
     *            new parameter
     */
    public void addParameter(String parameter) {
        // Null and empty parameters are dropped and the rest are trimmed, so a stored parameter is
        // never blank. The list is only created on the first add, so getParameters stays null
        // until then.
        if ((parameter != null) && !"".equals(parameter)) {
            if (this.parameters == null) {
                this.parameters = new ArrayList<String>(2);
            }
            this.parameters.add(parameter.trim());
        }
    }

    /**
     * Get the parameters of the node. May return null (for no parameters)
     *
     * @return the parameters of the node
     */
    public Collection<String> getParameters() {
        return this.parameters;
    }

    /**
     * Set the value of the node
     *
     * @param value
     *            the new value of the node
     */
    public void setValue(VValue value) {
        this.value = value;
    }

    /**
     * Get the value of the node
     *
     * @return the value of the node
     */
    public VValue getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // This throws NullPointerException if the name is null.
        StringBuilder sb = new StringBuilder(this.getName());
        if (this.parameters != null) {
            sb.append(";");
            sb.append(this.parameters);
        }
        sb.append(":").append(this.value);
        return sb.toString();
    }
}
