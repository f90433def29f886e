/*
 * Tests the channel IM tags against the stub sign-in and IM services. page builds a page context
 * whose request carries the portalUser cookie and whose page scope holds an initialised IMProvider
 * under JSPProvider. run executes a tag's start and returns the response text, and logged captures
 * what a tag logs. noStore and the inline provider in tupleChosenById override the session the
 * provider hands out, which changes what the IM server returns. The helpers are public static so
 * the portlet tests reuse them.
 */
package com.sun.im.portal.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.im.portal.provider.IMProvider;
import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.im.service.PresenceSession;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class ChannelTagsTest {

    /** A channel page as the portal sets it up for a request signed in as user (null: none). */
    public static MockPageContext page(String user, IMProvider provider) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        // Without the cookie the sign-in stub throws, so init leaves the provider's username null.
        if (user != null) {
            req.setCookies(new Cookie("portalUser", user));
        }
        provider.init("IMChannel", req);
        MockPageContext pc = new MockPageContext(null, req, new MockHttpServletResponse());
        pc.setAttribute("JSPProvider", provider);
        return pc;
    }

    public static MockPageContext page(String user) {
        return page(user, new IMProvider());
    }

    /** Runs the tag on the page and returns what it printed. */
    public static String run(TagSupport tag, PageContext pc) throws Exception {
        tag.setPageContext(pc);
        tag.doStartTag();
        // The mock response buffers all output, so this is everything the tag printed; a tag
        // storing its result under an id prints an empty string.
        return ((MockHttpServletResponse) pc.getResponse()).getContentAsString();
    }

    /** Runs the tag and returns what it logged on the logger, "LEVEL message" each. */
    public static List logged(String logger, TagSupport tag) throws Exception {
        // Final so the anonymous handler can add to it.
        final List records = new ArrayList();
        Handler h = new Handler() {
            public void publish(LogRecord r) { records.add(r.getLevel() + " " + r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Logger l = Logger.getLogger(logger);
        // FINER is enabled so a message at that level reaches the handler; the usual INFO
        // threshold would drop it.
        l.setLevel(Level.FINER);
        l.addHandler(h);
        try {
            run(tag, page("alice"));
        } finally {
            l.removeHandler(h);
        }
        return records;
    }

    /** A channel whose IM server has no personal store. */
    public static IMProvider noStore() {
        // The session gives null for pstore but the stub's real services otherwise, which models
        // an IM server without a personal store.
        return new IMProvider() {
            public CollaborationSession getCollaborationSession(HttpServletRequest req) {
                return new CollaborationSession("alice") {
                    public Object accessService(String name) throws CollaborationException {
                        return name.equals("pstore") ? null : super.accessService(name);
                    }
                };
            }
        };
    }

    /**
     * The group may be a literal name or a $variable.
     */
    public static GetContactGroupTag group(String g) {
        GetContactGroupTag tag = new GetContactGroupTag();
        tag.setGroup(g);
        return tag;
    }

    @Test
    public void debugLogsMessageAtFiner() throws Exception {
        DebugTag tag = new DebugTag();
        tag.setMessage("hello");
        // Exactly one record is expected: the message at FINER, nothing else from the tag.
        assertEquals("[FINER hello]", logged("com.sun.portal.im.taglib", tag).toString());
    }

    @Test
    public void contactGroupsSortedIgnoringCase() throws Exception {
        // alice has Friends, Work and work
        assertEquals("[Friends, Work]", run(new GetContactGroupsTag(), page("alice")));
        // Without a personal store the tag prints the text null rather than failing.
        assertEquals("null", run(new GetContactGroupsTag(), page("alice", noStore())));
    }

    @Test
    public void contactGroupSortedWithPresenceWithoutUnknownContacts() throws Exception {
        // Contacts are expected sorted by username, each shown as TaglibContact.toString gives it.
        assertEquals("[bob (OPEN), carol (CLOSED)]", run(group("Friends"), page("alice")));
        // ghost has no presence tuple
        assertEquals("[dave (OPEN)]", run(group("Work"), page("alice")));
        assertEquals("null", run(group("Work"), page("alice", noStore())));
    }

    @Test
    public void providerTellsUserAndTokenAndNeedsSignIn() throws Exception {
        DebugTag tag = new DebugTag();
        tag.setPageContext(page("bob"));
        assertEquals("bob", tag.getUsername());
        // The stub token id is the user's name, so both getters give bob.
        assertEquals("bob", tag.getToken());
        try {
            // Without the portalUser cookie the sign-in failure is expected as an
            // IMTaglibException of code 0, the plain-message code, not 3.
            run(new GetContactGroupsTag(), page(null));
            fail();
        } catch (IMTaglibException e) {
            assertEquals(0, e.getCode());
        }
    }

    @Test
    public void resultStoredUnderIdInScopeOrUrlencoded() throws Exception {
        MockPageContext pc = page("alice");
        GetContactGroupsTag tag = new GetContactGroupsTag();
        tag.setId("groups");
        tag.setScope("session");
        // With an id the tag prints nothing and stores the result instead.
        assertEquals("", run(tag, pc));
        assertEquals("[Friends, Work]", pc.getAttribute("groups", PageContext.SESSION_SCOPE).toString());
        // Only the given scope gets the value; page scope stays empty.
        assertNull(pc.getAttribute("groups"));

        tag = new GetContactGroupsTag();
        tag.setUrlencode("true");
        // Form URL encoding of the printed text: brackets, comma and space become %5B, %5D, %2C
        // and +.
        assertEquals("%5BFriends%2C+Work%5D", run(tag, page("alice")));
    }

    @Test
    public void groupFromVariableOrMissing() throws Exception {
        MockPageContext pc = page("alice");
        pc.getRequest().setAttribute("g", "work");
        GetContactGroupTag tag = group("$g");
        // Group lookup is expected to match case exactly: alice's work folder holds bob, while
        // Work holds dave.
        assertEquals("[bob (OPEN)]", run(tag, pc));
        // A reused tag reads the variable again.
        pc = page("alice");
        pc.getRequest().setAttribute("g", "Work");
        assertEquals("[dave (OPEN)]", run(tag, pc));
        try {
            // An unset variable counts as missing, code 3, the same as a null group attribute.
            run(group("$nothing"), page("alice"));
            fail();
        } catch (IMTaglibException e) {
            assertEquals(3, e.getCode());
        }
        try {
            run(group(null), page("alice"));
            fail();
        } catch (IMTaglibException e) {
            assertEquals(3, e.getCode());
        }
    }

    @Test
    public void tupleChosenById() throws Exception {
        // The IM server puts another tuple first in each presence document.
        IMProvider provider = new IMProvider() {
            public CollaborationSession getCollaborationSession(HttpServletRequest req) {
                return new CollaborationSession("alice") {
                    public Object accessService(String name) throws CollaborationException {
                        if (!name.equals("presence")) {
                            return super.accessService(name);
                        }
                        // Wraps the stub presence session to insert a closed tuple with id x ahead
                        // of the others; since the expected statuses stay OPEN and CLOSED, the
                        // tags must not take the first tuple.
                        return new PresenceSession(this) {
                            public String fetch(String a) throws CollaborationException {
                                return super.fetch(a).replace("<tuple ",
                                    "<tuple id=\"x\"><status><basic>closed</basic></status></tuple><tuple ");
                            }
                        };
                    }
                };
            }
        };
        assertEquals("[bob (OPEN), carol (CLOSED)]", run(group("Friends"), page("alice", provider)));
    }
}
