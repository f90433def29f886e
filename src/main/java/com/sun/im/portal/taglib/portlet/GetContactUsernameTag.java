package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;

import javax.servlet.jsp.JspException;

public class GetContactUsernameTag 
    extends BaseIMTagSupport {

    public GetContactUsernameTag() {
    }

    /**
     * This tag must be nested inside an obtainContact tag, and the nearest such ancestor supplies
     * the contact.
     */
    public int doStartTag() 
        throws JspException {
        // The ObtainContactTag class is resolved lazily and cached
        ObtainContactTag parent =
            (ObtainContactTag)(findAncestorWithClass
                (this,
                 obtainContactTagClass != null ?
                 obtainContactTagClass :
                 (obtainContactTagClass = classForName("com.sun.im.portal.taglib.portlet.ObtainContactTag"))));
        if (parent == null)
            throw new IMTaglibException(0,
                                        "getContactUsername not inside obtainContact");
        processResult(parent.getTaglibContact().getUsername());
        return SKIP_BODY;
    }

    /**
     * This cache is filled on first use. Concurrent first uses may each load it, which yields the
     * same class.
     */
    static Class obtainContactTagClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so it escapes the JspException handling of
            // callers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
