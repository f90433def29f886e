package com.sun.im.service;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for an address-book folder of the IM server's personal store.
 */
public class PersonalStoreFolder {

    private String mName;
    private Collection mContacts;

    PersonalStoreFolder(String name, Collection contacts) {
        mName = name;
        mContacts = contacts;
    }

    public String getDisplayName() {
        return mName;
    }

    /**
     * Only "contact" entries are kept; other types give an empty collection.
     */
    public Collection getEntries(String type) {
        return type.equals("contact") ? new ArrayList(mContacts) : new ArrayList();
    }
}
