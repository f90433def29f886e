/*
 * Outputs the display names of every address-book folder in the user's personal store, sorted
 * without regard to case, through processResult. Null is output when there is no session, no
 * personal store, no folder collection, or a collaboration error. The session is logged out in
 * finally.
 */
package com.sun.im.portal.taglib;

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

public class GetContactGroupsTag extends BaseIMTagSupport
{
    private static Logger debugLogger = 
           PortalLogger.getLogger("com.sun.portal.im.taglib");
    public int doStartTag()
    throws JspException {
        CollaborationSession session = null;
        try {
            session = getCollaborationSession();

	    if (session != null) {
		PersonalStoreSession pss = (PersonalStoreSession) 
			    	session.accessService("pstore");
		if (pss == null) {
                    debugLogger.fine("PSIC_CSIPT0002");
		    processResult(null);
		    return SKIP_BODY;
		}

		Collection contactFolders = pss.getFolders("abook");

		if (contactFolders == null) {
                   debugLogger.fine("PSIC_CSIPT0003");
		   processResult(null);
		   return SKIP_BODY;
		}

		// The case-insensitive comparator also merges names differing only in case; the first one
		// added is kept.
		Collection c = new TreeSet(String.CASE_INSENSITIVE_ORDER);
	
		PersonalStoreFolder f;
		Iterator i = contactFolders.iterator();
		while (i.hasNext()) {
		    f = (PersonalStoreFolder) i.next();
		    c.add(f.getDisplayName());	
		}
		processResult(c);
	    } else {
		processResult(null);
	    }
        } catch (CollaborationException ce) {
           debugLogger.log(Level.FINE,"PSIC_CSIPT0001",ce); 
            processResult(null);
        }catch (Exception e) {
            // Non-collaboration failures are wrapped so the JSP engine reports them.
            throw new IMTaglibException(e);
        } finally {
            if (session != null)
                session.logout();
        }
        return SKIP_BODY;
    }
  
    
}
