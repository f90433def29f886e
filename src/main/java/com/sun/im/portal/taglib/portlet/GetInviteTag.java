/*
 * Sends a conference invitation to the user named by the user attribute, but only while the
 * current user's own presence is not closed. The invite carries the msg text, comes from the
 * current user and addresses both the current user and the target. The result is "true" whenever
 * no collaboration error occurs, whether or not an invite went out. On a collaboration error it is
 * the error's localized message.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;
import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.Conference;
import com.sun.im.service.ConferenceSession;
import com.sun.im.service.Message;
import com.sun.im.service.MessagePart;
import com.sun.im.service.PresenceHelper;
import com.sun.im.service.PresenceSession;
import com.sun.im.service.PresenceTuple;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class GetInviteTag extends BaseIMTagSupport {

    public void setUser(String u) {
       	if (u != null && u.length() > 0) {
       	    mUser = u;
        }    
    }   
   
    public void setMsg(String m) {
       	if (m != null && m.length() > 0) {
       	    mMsg = m;
        }    
    }   
   
    public int doStartTag() 
        throws JspException {
        if (mUser == null)
            throw new IMTaglibException(3, "user");
	String user = (String)resolveParameter(mUser);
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
            // Only the first presence tuple is checked, and when there are no tuples no invite is
            // sent.
            if (i.hasNext()) {
                PresenceTuple t = (PresenceTuple)(i.next());
                if (! t.getBasicStatus().equals("CLOSED")) {
                    if (mMsg == null) {
                        // An absent msg attribute becomes an empty message body.
                        mMsg = "";
                    }
		    ConferenceSession cs =
                        (ConferenceSession)session.accessService("conference");
		    Conference conf = cs.setupConference(null, 30);
		    Message inviteMessage = conf.createInviteMessage();
		    MessagePart part = inviteMessage.newPart();
		    inviteMessage.setOriginator(me);
		    part.setContent(mMsg);
		    inviteMessage.addPart(part);
		    inviteMessage.addRecipient(me);
                    inviteMessage.addRecipient(user);
		    conf.invite(30, inviteMessage, null);
                }
            }
	    // There is no finally block, so logout is done here on success and again in the catch
	    // block on a collaboration error.
	    session.logout();
            processResult("true");
        } catch (CollaborationException ce) {
	    if (session != null)
		session.logout();
            processResult(ce.getLocalizedMessage());	    
        }
        return SKIP_BODY;
    }

    private String mUser;
    private String mMsg;
}
