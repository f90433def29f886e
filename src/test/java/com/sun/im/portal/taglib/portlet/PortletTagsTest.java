/*
 * Tests the portlet versions of the IM tags, reusing the channel tests' page, run and logged
 * helpers. Each portlet page adds a portlet request under javax.portlet.request whose preferences
 * set codebase to /im/applet/, the attribute BaseIMTagSupport.getPortletPrefs reads. Expected
 * outputs depend on the stub data held for each named user: whether the IM server knows them,
 * their presence, and their Netlet settings. Invite checks read the stub server's static inboxes.
 */
package com.sun.im.portal.taglib.portlet;

import static com.sun.im.portal.taglib.ChannelTagsTest.logged;
import static com.sun.im.portal.taglib.ChannelTagsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.im.portal.taglib.ChannelTagsTest;
import com.sun.im.portal.taglib.IMTaglibException;
import com.sun.im.service.CollaborationSessionFactory;

import java.util.Collection;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockRenderRequest;

public class PortletTagsTest {

    /** A portlet page signed in as user, with the portlet request under javax.portlet.request. */
    static MockPageContext page(String user) throws Exception {
        // Starts from a signed-in channel page, so the IMProvider is already in page scope.
        MockPageContext pc = ChannelTagsTest.page(user);
        MockPortletPreferences prefs = new MockPortletPreferences();
        prefs.setValue("codebase", "/im/applet/");
        MockRenderRequest portletRequest = new MockRenderRequest();
        portletRequest.setPreferences(prefs);
        pc.getRequest().setAttribute("javax.portlet.request", portletRequest);
        return pc;
    }

    /**
     * user may be a literal name or a $variable.
     */
    static GetInviteTag invite(String user, String msg) {
        GetInviteTag tag = new GetInviteTag();
        tag.setUser(user);
        tag.setMsg(msg);
        return tag;
    }

    /**
     * Marks the request either by the x-ps-gw-url header or by the secure=yes parameter, then
     * prints the codebase tag's output.
     */
    static String codebase(String user, boolean byHeader) throws Exception {
        MockPageContext pc = page(user);
        MockHttpServletRequest req = (MockHttpServletRequest) pc.getRequest();
        if (byHeader) {
            req.addHeader("x-ps-gw-url", "https://gateway/");
        } else {
            req.setParameter("secure", "yes");
        }
        return run(new GetCodebaseTag(), pc);
    }

    @Test
    public void debugLogsMessageAtFiner() throws Exception {
        DebugTag tag = new DebugTag();
        tag.setMessage("hello");
        // The portlet tags log under their own logger name, one level below the channel one.
        assertEquals("[FINER hello]", logged("com.sun.portal.im.taglib.portlet", tag).toString());
    }

    @Test
    public void contactGroupsSortedIgnoringCase() throws Exception {
        assertEquals("[Friends, Work]", run(new GetContactGroupsTag(), page("alice")));
        // This noStore page has no portlet request attribute, yet the tag is expected to print
        // null, not fail.
        assertEquals("null", run(new GetContactGroupsTag(), ChannelTagsTest.page("alice", ChannelTagsTest.noStore())));
    }

    @Test
    public void contactGroupAndUsernameOfItsContact() throws Exception {
        MockPageContext pc = page("alice");
        GetContactGroupTag group = new GetContactGroupTag();
        group.setGroup("$g");
        group.setId("contacts");
        pc.setAttribute("g", "Friends");
        // The first run stores Friends' contacts under contacts in page scope; the second run
        // overwrites them with Work's.
        run(group, pc);
        // A reused tag reads the variable again.
        pc.setAttribute("g", "Work");
        run(group, pc);
        assertEquals("[dave (OPEN)]", pc.getAttribute("contacts").toString());
        MockPageContext none = ChannelTagsTest.page("alice", ChannelTagsTest.noStore());
        none.setAttribute("g", "Work");
        // Without a personal store the new page ends up with no contacts value.
        run(group, none);
        assertNull(none.getAttribute("contacts"));

        // The first stored contact, dave, goes under c for obtainContact to resolve.
        pc.setAttribute("c", ((Collection) pc.getAttribute("contacts")).iterator().next());
        ObtainContactTag obtain = new ObtainContactTag();
        obtain.setContact("$c");
        obtain.setPageContext(pc);
        // Called directly because the tag must include its body and prints nothing itself.
        assertEquals(ObtainContactTag.EVAL_BODY_INCLUDE, obtain.doStartTag());
        GetContactUsernameTag username = new GetContactUsernameTag();
        // The username tag finds its contact through this parent; without one it fails, as the
        // next test shows.
        username.setParent(obtain);
        assertEquals("dave", run(username, pc));
    }

    @Test
    public void contactUsernameOutsideObtainContactFails() throws Exception {
        try {
            run(new GetContactUsernameTag(), page("alice"));
            fail();
        } catch (IMTaglibException e) {
            assertEquals("getContactUsername not inside obtainContact", e.getMessage());
        }
    }

    @Test
    public void onlineUnlessClosedOrRefused() throws Exception {
        // alice is open and carol closed; erin is unknown to the IM server, so its error text is
        // printed instead of thrown.
        assertEquals("true", run(new GetOnlineTag(), page("alice")));
        assertEquals("false", run(new GetOnlineTag(), page("carol")));
        assertEquals("Unknown IM user: erin", run(new GetOnlineTag(), page("erin")));
    }

    @Test
    public void inviteDeliveredUnlessClosedOrRefused() throws Exception {
        assertEquals("true", run(invite("bob", "join me"), page("alice")));
        // Inboxes are static in the stub server and keep earlier invites, so contains is checked
        // rather than equality; the sender's own inbox also gets a copy.
        assertTrue(CollaborationSessionFactory.getInbox("bob").contains("alice: join me"));
        assertTrue(CollaborationSessionFactory.getInbox("alice").contains("alice: join me"));

        // carol is closed: the tag still prints true, but nothing is delivered.
        assertEquals("true", run(invite("bob", "closed"), page("carol")));
        assertFalse(CollaborationSessionFactory.getInbox("bob").contains("carol: closed"));

        assertEquals("Unknown IM user: erin", run(invite("bob", "refused"), page("erin")));

        // A reused tag reads the variable again.
        GetInviteTag tag = invite("$u", "again");
        MockPageContext pc = page("alice");
        pc.setAttribute("u", "bob");
        run(tag, pc);
        // The second run resolves $u again and delivers to dave.
        pc.setAttribute("u", "dave");
        run(tag, pc);
        assertTrue(CollaborationSessionFactory.getInbox("dave").contains("alice: again"));
    }

    @Test
    public void codebasePlainAndSecure() throws Exception {
        // Without either marker the codebase uses port 80.
        assertEquals("http://localhost:80/im/applet/", run(new GetCodebaseTag(), page("alice")));
        // Either marker, parameter or header, gives port 8443.
        assertEquals("http://localhost:8443/im/applet/", codebase("alice", false));
        assertEquals("http://localhost:8443/im/applet/", codebase("alice", true));
        // download field "true": the user's loopback port
        assertEquals("http://localhost:58081/im/applet/", codebase("bob", true));
    }

    @Test
    public void codebaseNetletRuleInvalidOrUndefined() throws Exception {
        try {
            // These users' stub data give a malformed and a missing Netlet rule; both errors name
            // IMChannel, the channel name page passes to init.
            codebase("dave", false);
            fail();
        } catch (IMTaglibException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid Netlet rule format (IM|local) in channel IMChannel"));
        }
        try {
            codebase("erin", false);
            fail();
        } catch (IMTaglibException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Undefined netletRule (IM) in channel IMChannel"));
        }
    }
}
