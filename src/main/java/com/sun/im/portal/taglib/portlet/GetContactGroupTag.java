/*
 * Finds the address-book folder whose display name equals the group attribute and fetches presence
 * for each contact in it. Each contact is paired with a presence tuple as a TaglibContact. The
 * sorted set of pairs goes to processResult. The result is null instead when there is no session,
 * store or folder list, or when a collaboration error occurs. Once a session has been obtained,
 * the finally block logs it out on every path.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;
import com.sun.im.portal.taglib.TaglibContact;
import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.PersonalContact;
import com.sun.im.service.PersonalStoreFolder;
import com.sun.im.service.PersonalStoreSession;
import com.sun.im.service.Presence;
import com.sun.im.service.PresenceHelper;
import com.sun.im.service.PresenceSession;
import com.sun.im.service.PresenceTuple;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.jsp.JspException;

public class GetContactGroupTag 
    extends BaseIMTagSupport {

    /**
     * A typed empty array is passed to toArray so the result comes back as PersonalContact[]
     * rather than Object[].
     */
    static final PersonalContact[] aPersonalContactArray =
        new PersonalContact[0];

    public void setGroup(String g) {
       	if (g != null && g.length() > 0) {
       	    this.mGroup = g;
        }    
    }   
   
    public int doStartTag() 
        throws JspException {
        // The group attribute is required, so omitting it fails before any session is opened.
        if (mGroup == null)
            throw new IMTaglibException(3, "group");
	// The field keeps the attribute as given, so a reused tag resolves it again.
	String group = (String)resolveParameter(mGroup);
        // The set uses natural ordering, so TaglibContact must be comparable, and contacts that
        // compare equal collapse into one entry.
        Collection taglibContacts = new TreeSet();
        CollaborationSession session = null;
        try {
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
            for (Iterator i = contactFolders.iterator(); 
                i.hasNext(); ) {
                PersonalStoreFolder f = (PersonalStoreFolder)(i.next());
                // Only the first folder with a matching name is used, because of the break below.
                // A name that matches no folder leaves the set empty rather than null.
                if (group.equals(f.getDisplayName())) {
                    Collection entries = f.getEntries("contact");
                    PersonalContact[] pcs = (PersonalContact[])
                        (entries.toArray(aPersonalContactArray));
                    String[] pes = new String[pcs.length];
                    for (int j = 0; j < pcs.length; j++) {
                        pes[j] = pcs[j].getAddress("im");
                    }
                    PresenceSession ps =
                        (PresenceSession)session.
                        accessService("presence");
                    // The replies are read by index, which relies on fetch returning one presence
                    // document per address, in the same order as pes.
                    String[] pesxml = ps.fetch(pes);
                    for (int j = 0; j < pcs.length; j++) {
                        Presence p = new PresenceHelper(pesxml[j]).getPresence();
                        Collection pts = p.getTuples();
                        PresenceTuple pt = null;
                        // When no tuple's id matches the address, pt keeps the last tuple
                        // examined: tuples a and b for address c yield b. It stays null only when
                        // the tuple collection is empty.
                        for (Iterator k = pts.iterator();
                            k.hasNext();) {
                            pt = (PresenceTuple)(k.next());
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
            }
            processResult(taglibContacts);
            return SKIP_BODY;
        } catch (CollaborationException ce) {
	    processResult(null);
        } catch (Exception e) {
            throw new IMTaglibException(e);
        } finally {
            if (session != null)
                session.logout();
        }
        // This line is reached only after a CollaborationException, whose result was already set
        // to null.
        return SKIP_BODY;
    }

    private String mGroup;
}
