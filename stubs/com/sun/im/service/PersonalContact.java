package com.sun.im.service;

/**
 * Stand-in for an address-book contact; it has only an IM address.
 */
public class PersonalContact {

    private String mAddress;

    PersonalContact(String address) {
        mAddress = address;
    }

    /**
     * The "im" address; other types give null.
     */
    public String getAddress(String type) {
        return type.equals("im") ? mAddress : null;
    }
}
