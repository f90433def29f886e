package com.sun.im.service;

/**
 * Stand-in for the IM server's user identity.
 */
public class CollaborationPrincipal {

    private String mUID;

    CollaborationPrincipal(String uid) {
        mUID = uid;
    }

    public String getUID() {
        return mUID;
    }
}
