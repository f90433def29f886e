/*
 * Takes the portalUser cookie's value as user; the real service validates session tokens.
 */
package com.iplanet.sso;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the sign-in service: the signed-in user is the value of the cookie "portalUser".
 */
public class SSOTokenManager {

    public static final String COOKIE = "portalUser";

    private static SSOTokenManager instance = new SSOTokenManager();

    public static SSOTokenManager getInstance() {
        return instance;
    }

    public SSOToken createSSOToken(HttpServletRequest request)
        throws SSOException {
        Cookie[] cookies = request.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (cookies[i].getName().equals(COOKIE) && cookies[i].getValue().length() > 0) {
                return new SSOToken(cookies[i].getValue());
            }
        }
        throw new SSOException("Not signed in: no " + COOKIE + " cookie");
    }
}
