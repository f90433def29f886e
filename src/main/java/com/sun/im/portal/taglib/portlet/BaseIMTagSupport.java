package com.sun.im.portal.taglib.portlet;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;

/**
 * Base for the portlet tags: the channel tags' base, with the portlet request's preferences.
 */
public class BaseIMTagSupport extends com.sun.im.portal.taglib.BaseIMTagSupport {

    /**
     * The preferences of the portlet request found under the request attribute
     * "javax.portlet.request".
     */
    protected PortletPreferences getPortletPrefs() {
        PortletRequest req = (PortletRequest) pageContext.getRequest()
            .getAttribute("javax.portlet.request");
        return req.getPreferences();
    }
}
