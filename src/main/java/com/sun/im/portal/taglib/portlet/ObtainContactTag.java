/*
 * Resolves the contact attribute through resolveParameter at the start tag and keeps the
 * TaglibContact, so tags in the body can read it via getTaglibContact; the body is then included.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;
import com.sun.im.portal.taglib.TaglibContact;

import javax.servlet.jsp.JspException;

/**
 * Makes the TaglibContact named by the contact attribute ("$name") available to the tags in its
 * body.
 */
public class ObtainContactTag extends BaseIMTagSupport {

    public void setContact(String c) {
       	// Null or empty values are ignored, which leaves any earlier contact in place.
       	if (c != null && c.length() > 0) {
       	    mContact = c;
        }    
    }   
   
    public TaglibContact getTaglibContact() {
        return mTaglibContact;
    }

    public int doStartTag() 
        throws JspException {
        if (mContact == null)
            throw new IMTaglibException(3, "contact");
        mTaglibContact = (TaglibContact)resolveParameter(mContact);
        return EVAL_BODY_INCLUDE;
    }

    private String mContact;
    private TaglibContact mTaglibContact;
}
