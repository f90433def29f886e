<%@ page contentType="text/html; charset=UTF-8" import="com.sun.im.portal.provider.IMProvider,
    com.sun.im.portal.taglib.TaglibContact, java.util.Collection, java.util.Iterator,
    org.springframework.mock.web.portlet.MockPortletPreferences, org.springframework.mock.web.portlet.MockRenderRequest" %>
<%@ taglib uri="/WEB-INF/im-portlet.tld" prefix="imp" %>
<%-- The portal's part: the IM channel in the page as JSPProvider, and the portlet request --%>
<% IMProvider provider = new IMProvider();
   provider.init("IMChannel", request);
   pageContext.setAttribute("JSPProvider", provider);
   MockPortletPreferences prefs = new MockPortletPreferences();
   prefs.setValue("codebase", "/im/applet/");
   MockRenderRequest portletRequest = new MockRenderRequest();
   portletRequest.setPreferences(prefs);
   request.setAttribute("javax.portlet.request", portletRequest); %>
<html><body>
<imp:debug message="portlet page"/>
<h1>IM portlet of <%= provider.getUsername() %></h1>
<p>Groups: <imp:getContactGroups/></p>
<imp:getContactGroup id="contacts" group='<%= request.getParameter("group") %>'/>
<p>Contacts of <%= request.getParameter("group") %>:</p>
<ul>
<% Collection contacts = (Collection) pageContext.getAttribute("contacts");
   if (contacts != null) for (Iterator i = contacts.iterator(); i.hasNext(); ) {
       TaglibContact c = (TaglibContact) i.next();
       pageContext.setAttribute("contact", c); %>
  <li><imp:obtainContact contact="$contact"><imp:getContactUsername/></imp:obtainContact>: <%= c.getPresence() %></li>
<% } %>
</ul>
<p>Online: <imp:getOnline/></p>
<% if (request.getParameter("invite") != null) { %>
<p>Invite to <%= request.getParameter("invite") %> sent: <imp:getInvite user='<%= request.getParameter("invite") %>' msg='<%= request.getParameter("msg") %>'/></p>
<% } %>
<p>Codebase: <imp:getCodebase/></p>
</body></html>
