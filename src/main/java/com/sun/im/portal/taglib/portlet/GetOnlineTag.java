/*
 * Reports whether the current user's own presence is open by passing "true" or "false", taken from
 * the first presence tuple, to processResult. On a collaboration error it passes that error's
 * localized message instead.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.PresenceHelper;
import com.sun.im.service.PresenceSession;
import com.sun.im.service.PresenceTuple;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class GetOnlineTag extends BaseIMTagSupport {

    public int doStartTag() 
        throws JspException {
        CollaborationSession session = null;
        try {
            session = getCollaborationSession();
	    if (session == null) {
		processResult(null);
		return SKIP_BODY;
	    }
            String me = session.getPrincipal().getUID();
            PresenceSession ps =
                (PresenceSession)session.accessService("presence");
            String pi = ps.fetch(me);
            PresenceHelper ph = new PresenceHelper(pi);
            Iterator i = ph.getTuples().iterator();
            // When there are no presence tuples, no result is set at all.
            if (i.hasNext()) {
                PresenceTuple t = (PresenceTuple)(i.next());
                // Any status other than CLOSED counts as online.
                if (!t.getBasicStatus().equals("CLOSED")) {
                    processResult("true");
		}
		else {
		    processResult("false");
		}
            }
	    // Logout is explicit on both the success path and the collaboration-error path because
	    // there is no finally block.
	    session.logout();
        } catch (CollaborationException ce) {
	    if (session != null)
		session.logout();
            processResult(ce.getLocalizedMessage());	    
        }
        return SKIP_BODY;
    }
}
