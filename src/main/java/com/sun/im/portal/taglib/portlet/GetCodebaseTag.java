/*
 * Turns the codebase portlet preference into an absolute URL and hands it to processResult. In
 * secure mode the URL is built on the loopback host with the secure download port; otherwise it is
 * built on the server that received the request.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;

import java.net.MalformedURLException;
import java.net.URL;

import javax.portlet.PortletPreferences;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

public class GetCodebaseTag extends BaseIMTagSupport {

    private static URL dummyURL;

    public GetCodebaseTag() {
	try {
            dummyURL = new URL("http://none/");
	} catch (MalformedURLException mue) {
	}
    }

    public int doStartTag() 
        throws JspException {
        try {
            PortletPreferences prefs = getPortletPrefs();

            String codebase = prefs.getValue("codebase","");
            System.err.println("codebase is "+codebase);
	    
            if (getSecureMode()) {
               	String scheme = pageContext.getRequest()
                    .getScheme();
		// The placeholder base only serves to pull out the path, so a relative "/im/" and an
		// absolute URL ending in "/im/" both yield "/im/", which is then prefixed with the request
		// scheme, localhost and the port.
		URL cburl = new URL(dummyURL, codebase);
               	processResult(scheme+"://localhost:"+getSecureDownloadPort()+cburl.getPath());
            } else {
                ServletRequest req = pageContext.getRequest();
                URL reqURL =
                    new URL(req.getScheme(), 
                        req.getServerName(),
                        req.getServerPort(),
                        "");
                // A relative codebase takes the request's scheme, host and port, while an absolute
                // one replaces them entirely.
                URL codebaseURL = new URL(reqURL, codebase);
                processResult(codebaseURL.toString());
            }
            return SKIP_BODY;
        } catch (Exception e) {
            throw new IMTaglibException(e);
        }
    }
}
