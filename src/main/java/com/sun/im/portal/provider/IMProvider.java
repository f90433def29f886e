/*
 * Serves the IM channel with the signed-in user's identity and IM session. init runs the JSP
 * provider's own init, then caches the user's name from the request's sign-in token, or null when
 * the sign-in service refuses it. getToken and getCollaborationSession ask the sign-in service
 * again on every call instead of using that cache, so without a sign-in they throw SSOException.
 * The session comes from a new CollaborationSessionFactory for that name.
 */
package com.sun.im.portal.provider;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOTokenManager;
import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.CollaborationSessionFactory;
import com.sun.portal.providers.jsp.JSPProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * The IM channel: opens the signed-in user's IM session for the tags.
 */
public class IMProvider extends JSPProvider
{
    
    private String mUsername = null;
    
    /**
     * Keeps the signed-in user's name; without a sign-in it stays null.
     */
    public void init(String name, HttpServletRequest req) {
        super.init(name, req);
        try {
            mUsername = SSOTokenManager.getInstance().createSSOToken(req).getPrincipal().getName();
        } catch (SSOException e) {
            mUsername = null;
        }
    }
    
    public String getUsername() {
        return mUsername;
    }
    
    public String getToken(HttpServletRequest req)
    throws SSOException {
        return SSOTokenManager.getInstance().createSSOToken(req).getTokenID();
    }
    
    public CollaborationSession getCollaborationSession(HttpServletRequest req)
    throws SSOException, CollaborationException {
        String user = SSOTokenManager.getInstance().createSSOToken(req).getPrincipal().getName();
        return new CollaborationSessionFactory().getSession(user);
    }
}
