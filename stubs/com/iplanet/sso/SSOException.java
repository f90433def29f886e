package com.iplanet.sso;

/**
 * Stand-in for the sign-in service's error.
 */
public class SSOException extends Exception {

    public SSOException(String msg) {
        super(msg);
    }
}
