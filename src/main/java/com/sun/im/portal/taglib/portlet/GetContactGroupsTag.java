/*
 * Collects the display names of all address-book folders in the user's personal store and hands
 * them to processResult as a sorted set. The result is null when no session, store or folder list
 * is available, or when a collaboration error occurs. Once a session has been obtained, the
 * finally block logs it out.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;
import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.PersonalStoreFolder;
import com.sun.im.service.PersonalStoreSession;
import com.sun.portal.log.common.PortalLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class GetContactGroupsTag 
    extends BaseIMTagSupport {

    public int doStartTag() 
        throws JspException {
        CollaborationSession session = null;
        try {
	    debugLogger.finer("PSIC_CSIPTP0011");		
            session = getCollaborationSession();
	    if (session == null) {
		processResult(null);
		return SKIP_BODY;
	    }
            PersonalStoreSession pss =
                (PersonalStoreSession)session.
                accessService("pstore");
            // Without the personal store or its folders the result is null.
            Collection contactFolders = (pss == null) ? null : pss.getFolders("abook");
            if (contactFolders == null) {
                processResult(null);
                return SKIP_BODY;
            }
            // Case-insensitive ordering means "Work" and "work" count as one name, and the first
            // one added is kept.
            Collection c = new TreeSet(String.CASE_INSENSITIVE_ORDER);
            for (Iterator i = contactFolders.iterator(); 
                i.hasNext(); ) {
                PersonalStoreFolder f = (PersonalStoreFolder)(i.next());
                c.add(f.getDisplayName());
            }
            processResult(c);	    
        } catch (CollaborationException ce) {
	    debugLogger.log(Level.INFO, "PSIC_CSIPTP0012", ce);				
	    processResult(null);
        } catch (Exception e) {
	    debugLogger.log(Level.INFO, "PSIC_CSIPTP0012", e);
            throw new IMTaglibException(e);
        } finally {
            if (session != null)
                session.logout();
        }
        return SKIP_BODY;
    }
    private static Logger debugLogger =
	PortalLogger.getLogger("com.sun.portal.im.taglib.portlet");

}
