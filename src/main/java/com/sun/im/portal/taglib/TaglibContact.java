package com.sun.im.portal.taglib;

import com.sun.im.service.PersonalContact;
import com.sun.im.service.PresenceTuple;

/**
 * An address-book contact with its presence tuple, ordered by username.
 */
public class TaglibContact implements Comparable
{
    
    private PersonalContact mContact;
    private PresenceTuple mTuple;
    
    public TaglibContact(PersonalContact contact, PresenceTuple tuple) {
        this.mContact = contact;
        this.mTuple = tuple;
    }
    
    /**
     * The contact's IM address.
     */
    public String getUsername() {
        return mContact.getAddress("im");
    }
    
    /**
     * The tuple's basic status, "OPEN" or "CLOSED".
     */
    public String getPresence() {
        return mTuple.getBasicStatus();
    }
    
    public int compareTo(Object o) {
        return getUsername().compareTo(((TaglibContact) o).getUsername());
    }
    
    public String toString() {
        return getUsername() + " (" + getPresence() + ")";
    }
}
