/*
 * Must be nested inside an obtainContact tag. It hands the username of that ancestor's contact to
 * processResult, and fails with a tag exception when no such ancestor exists.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;

import javax.servlet.jsp.JspException;

public class GetContactUsernameTag 
    extends BaseIMTagSupport {

    public GetContactUsernameTag() {
    }

    public int doStartTag() 
        throws JspException {
        ObtainContactTag parent =
            (ObtainContactTag)(findAncestorWithClass
                (this, ObtainContactTag.class));
        if (parent == null)
            throw new IMTaglibException(0,
                                        "getContactUsername not inside obtainContact");
        processResult(parent.getTaglibContact().getUsername());
        return SKIP_BODY;
    }
}
