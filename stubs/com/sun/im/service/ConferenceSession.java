package com.sun.im.service;

/**
 * Stand-in for the IM server's conference service.
 */
public class ConferenceSession {

    private CollaborationSession mSession;

    ConferenceSession(CollaborationSession session) {
        mSession = session;
    }

    /**
     * The listener is not used by this stand-in.
     */
    public Conference setupConference(Object listener, int access)
        throws CollaborationException {
        mSession.check();
        return new Conference(mSession);
    }
}
