package com.sun.im.service;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the IM server's personal store: the session user's address-book folders.
 */
public class PersonalStoreSession {

    private CollaborationSession mSession;

    PersonalStoreSession(CollaborationSession session) {
        mSession = session;
    }

    /**
     * Only "abook" folders are kept; other types give an empty collection.
     */
    public Collection getFolders(String type)
        throws CollaborationException {
        mSession.check();
        if (!type.equals("abook")) {
            return new ArrayList();
        }
        return new ArrayList((Collection) CollaborationSessionFactory.folders.get(mSession.getPrincipal().getUID()));
    }
}
