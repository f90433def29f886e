package com.iplanet.sso;

import java.security.Principal;

/**
 * Stand-in for a sign-in token; its id is the sign-in cookie's value, the user's name.
 */
public class SSOToken {

    private String mName;

    SSOToken(String name) {
        mName = name;
    }

    public Principal getPrincipal() {
        return new Principal() {
            public String getName() {
                return mName;
            }
        };
    }

    public String getTokenID() {
        return mName;
    }
}
