package com.sun.im.service;

/**
 * Stand-in for an IM server session of one user; its services fail once it is logged out.
 */
public class CollaborationSession {

    private CollaborationPrincipal mPrincipal;
    private boolean mLoggedOut = false;

    public CollaborationSession(String user) {
        mPrincipal = new CollaborationPrincipal(user);
    }

    public CollaborationPrincipal getPrincipal() {
        return mPrincipal;
    }

    /**
     * "pstore", "presence" or "conference"; any other name gives null.
     */
    public Object accessService(String name)
        throws CollaborationException {
        check();
        if (name.equals("pstore")) {
            return new PersonalStoreSession(this);
        } else if (name.equals("presence")) {
            return new PresenceSession(this);
        } else if (name.equals("conference")) {
            return new ConferenceSession(this);
        }
        return null;
    }

    public void logout() {
        mLoggedOut = true;
    }

    void check() throws CollaborationException {
        if (mLoggedOut) {
            throw new CollaborationException("Session of " + mPrincipal.getUID() + " is logged out");
        }
    }
}
