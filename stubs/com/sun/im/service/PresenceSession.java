package com.sun.im.service;

/**
 * Stand-in for the IM server's presence service. A presence document has one tuple, whose id is
 * the address, for a known user, and none for an unknown one.
 */
public class PresenceSession {

    private CollaborationSession mSession;

    public PresenceSession(CollaborationSession session) {
        mSession = session;
    }

    public String fetch(String address)
        throws CollaborationException {
        mSession.check();
        String status = (String) CollaborationSessionFactory.presence.get(address);
        return "<presence entity=\"" + address + "\">"
            + (status == null ? "" : "<tuple id=\"" + address + "\"><status><basic>"
                + status.toLowerCase() + "</basic></status></tuple>")
            + "</presence>";
    }

    public String[] fetch(String[] addresses)
        throws CollaborationException {
        String[] docs = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            docs[i] = fetch(addresses[i]);
        }
        return docs;
    }
}
