package com.sun.im.service;

/**
 * Stand-in for the IM server's error.
 */
public class CollaborationException extends Exception {

    public CollaborationException(String msg) {
        super(msg);
    }
}
