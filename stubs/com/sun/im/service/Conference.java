package com.sun.im.service;

import java.util.Iterator;

/**
 * Stand-in for a conference: an invite is delivered to each recipient's inbox.
 */
public class Conference {

    private CollaborationSession mSession;

    Conference(CollaborationSession session) {
        mSession = session;
    }

    public Message createInviteMessage() {
        return new Message();
    }

    /**
     * The listener is not used by this stand-in.
     */
    public void invite(int access, Message message, Object listener)
        throws CollaborationException {
        mSession.check();
        for (Iterator i = message.mRecipients.iterator(); i.hasNext(); ) {
            CollaborationSessionFactory.deliver((String) i.next(),
                message.mOriginator + ": " + message.getText());
        }
    }
}
