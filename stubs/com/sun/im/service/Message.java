package com.sun.im.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for an IM message: originator, recipients and text parts.
 */
public class Message {

    String mOriginator;
    List mRecipients = new ArrayList();
    private List mParts = new ArrayList();

    public MessagePart newPart() {
        return new MessagePart();
    }

    public void addPart(MessagePart part) {
        mParts.add(part);
    }

    public void setOriginator(String originator) {
        mOriginator = originator;
    }

    public void addRecipient(String recipient) {
        mRecipients.add(recipient);
    }

    String getText() {
        StringBuffer text = new StringBuffer();
        for (Iterator i = mParts.iterator(); i.hasNext(); ) {
            text.append(((MessagePart) i.next()).mContent);
        }
        return text.toString();
    }
}
