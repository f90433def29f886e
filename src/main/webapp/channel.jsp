<%@ page contentType="text/html; charset=UTF-8" import="com.sun.im.portal.provider.IMProvider" %>
<%@ taglib uri="/WEB-INF/im.tld" prefix="im" %>
<%-- The portal's part: the IM channel set up for this request, in the page as JSPProvider --%>
<% IMProvider provider = new IMProvider();
   provider.init("IMChannel", request);
   pageContext.setAttribute("JSPProvider", provider); %>
<html><body>
<im:debug message="channel page"/>
<h1>IM channel of <%= provider.getUsername() %></h1>
<p>Groups: <im:getContactGroups/></p>
<p>Contacts of <%= request.getParameter("group") %>: <im:getContactGroup group='<%= request.getParameter("group") %>'/></p>
</body></html>
