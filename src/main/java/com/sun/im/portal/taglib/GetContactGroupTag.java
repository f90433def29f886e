/*
 * Finds the address-book folder whose display name equals the group attribute, given literally or
 * as a "$" variable. It fetches presence for all contacts' IM addresses in one call and passes a
 * sorted set of TaglibContact objects to processResult. Each invocation opens its own
 * collaboration session and logs it out in finally. Collaboration errors output null instead of
 * failing the page.
 */
package com.sun.im.portal.taglib;

import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.PersonalContact;
import com.sun.im.service.PersonalStoreFolder;
import com.sun.im.service.PersonalStoreSession;
import com.sun.im.service.Presence;
import com.sun.im.service.PresenceHelper;
import com.sun.im.service.PresenceSession;
import com.sun.im.service.PresenceTuple;
import com.sun.portal.log.common.PortalLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

/**
 * Description: GetContactGroupTag returns the TaglibContacts with presence
 * information of the group passed in.
 **/
public class GetContactGroupTag extends BaseIMTagSupport
{
    
    /**
     * An empty typed array passed to toArray so the result comes back as PersonalContact[].
     */
    static final PersonalContact[] aPersonalContactArray = new PersonalContact[0];
    
    private String mGroup;

    private static Logger debugLogger = 
                PortalLogger.getLogger("com.sun.portal.im.taglib");
    
    public void setGroup(String g) {
        if ((g != null) && (g.length() > 0)) {
            this.mGroup = g;
        }
    }
    
    public int doStartTag()
    throws JspException {
        // A missing group attribute fails with error code 3, naming "group".
        if (mGroup == null) {
            throw new IMTaglibException(3,
                    "group");
        }
        String group = (String) resolveParameter(mGroup);

        // The TreeSet orders contacts by TaglibContact's natural ordering; contacts that compare
        // equal are kept once.
        Collection taglibContacts = new TreeSet();
        CollaborationSession session = null;
        try {
            session = getCollaborationSession();
            PresenceSession ps = (PresenceSession) 
                    session.accessService("presence");
            PersonalStoreSession pss = (PersonalStoreSession) 
                    session.accessService("pstore");

            // Without the personal store or its folders the result is null.
            Collection contactFolders = (pss == null) ? null : pss.getFolders("abook");
            if (contactFolders == null) {
                processResult(null);
                return SKIP_BODY;
            }

            Iterator i = contactFolders.iterator();
            PersonalStoreFolder f;
            while (i.hasNext()) {
                f = (PersonalStoreFolder) i.next();
                // Only the first folder with a matching name is processed (see the break below);
                // if none matches, an empty set is output, not null.
                if (!group.equals(f.getDisplayName())) {
                    continue;
                }

                Collection entries = f.getEntries("contact");
                PersonalContact[] pcs = (PersonalContact[]) entries.toArray(aPersonalContactArray);

                String[] pes = new String[pcs.length];
                for (int j = 0; j < pcs.length; j++) {
                    pes[j] = pcs[j].getAddress("im");
                }
                // Results are read by the same index j, so pesxml[j] is taken as the presence
                // document for pcs[j].
                String[] pesxml = ps.fetch(pes);
                for (int j = 0; j < pcs.length; j++) {	
                    Presence p = new PresenceHelper(pesxml[j]).getPresence();
		    Collection pts = p.getTuples();
		    PresenceTuple pt = null;
		    // Stops at the tuple whose id equals the contact's address. If none matches, pt holds
		    // the last tuple, and only an empty tuple list leaves it null and drops the contact.
		    Iterator k = pts.iterator();
		    while (k.hasNext()) {
			pt = (PresenceTuple) k.next();
			if (pt.getId().equals(pes[j])) {
			    break;
			}	
		    }
		    if (pt != null) {
                    	taglibContacts.add(new TaglibContact(pcs[j], pt));
		    }
                }
                break;
            }
            processResult(taglibContacts);
        } catch (CollaborationException ce) {
            // Logged at FINE, and null is output so the page still renders.
            debugLogger.log(Level.FINE,"PSIC_CSIPT0001",ce); 
            processResult(null);
        } catch (Exception e) {
            throw new IMTaglibException(e);
        } finally {
            if (session != null)
                session.logout();
        }
        return SKIP_BODY;
    }

    
}
