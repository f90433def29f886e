package com.iplanet.am.sdk;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a user directory entry.
 */
public class AMUser {

    private Map mAttributes;

    AMUser(Map attributes) {
        mAttributes = attributes;
    }

    /**
     * The attribute's values; an empty set when it has none.
     */
    public Set getAttribute(String name) {
        Set values = (Set) mAttributes.get(name);
        return values != null ? new HashSet(values) : new HashSet();
    }

    /**
     * One of the attribute's values, or null.
     */
    public String getStringAttribute(String name) {
        Set values = getAttribute(name);
        return values.isEmpty() ? null : (String) values.iterator().next();
    }
}
