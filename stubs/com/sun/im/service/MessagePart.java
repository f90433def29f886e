package com.sun.im.service;

/**
 * Stand-in for a text part of an IM message.
 */
public class MessagePart {

    String mContent = "";

    public void setContent(String content) {
        mContent = content;
    }
}
