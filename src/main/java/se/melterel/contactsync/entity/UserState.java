/*
 * Holds the user's list of account contact containers by reference. The list stays null until
 * setContainers is called.
 */
package se.melterel.contactsync.entity;

import java.util.List;

public class UserState
{

    private List<ContactContainer> mContainers;

    public List<ContactContainer> getContainers()
    {
        return mContainers;
    }
    public void setContainers(List<ContactContainer> containers)
    {
        mContainers = containers;
    }
}
