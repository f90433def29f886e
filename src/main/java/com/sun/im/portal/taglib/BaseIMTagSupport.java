/*
 * Base for JSP tags that work through an IM provider stored in the page context under
 * "JSPProvider". Subclasses resolve tag attributes that may start with "$" into page-context
 * attributes. They get a collaboration session, username or token from the provider, and pass
 * their outcome to processResult. processResult either stores it under the tag's id in the chosen
 * scope or prints it, optionally URL-encoded. Secure mode and the secure ports are computed on
 * first use and cached as page-scope attributes; the port getters fill that cache by parsing the
 * user's netlet rules.
 */
package com.sun.im.portal.taglib;

import com.iplanet.am.sdk.AMStoreConnection;
import com.iplanet.am.sdk.AMUser;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;
import com.sun.im.portal.provider.IMProvider;
import com.sun.im.portal.util.NetletRule;
import com.sun.im.service.CollaborationException;
import com.sun.im.service.CollaborationSession;
import com.sun.portal.providers.jsp.JSPProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class BaseIMTagSupport extends TagSupport
{

    /**
     * Marks an attribute value as a reference to a page-context attribute instead of a literal;
     * for example "$grp" names the attribute "grp".
     */
    private final static String VARIABLE_PREFIX = "$";
    
    /**
     * Page-scope cache keys shared by getSecureMode, the two port getters and getIMNetletRule,
     * which writes the port entries.
     */
    private final static String SECURE_MODE = "secureMode";
    private final static String SECURE_DOWNLOAD_PORT = "secureDownloadPort";
    private final static String SECURE_PORT = "securePort";
    
    /**
     * When set, results are stored under this name in mScope instead of being written to the page
     * output.
     */
    protected String mId = null;
    protected String urlencode = null;
    /**
     * Scope for storing or removing mId; it stays page scope unless setScope recognises a value.
     */
    protected int mScope = PageContext.PAGE_SCOPE;
    
    /**
     * Null or empty ids are ignored, so the tag keeps writing its result to the output.
     */
    public void setId(String id) {
        if ((id != null) && (id.length() > 0)) {
            this.mId = id;
        }
    }
    
    public void setUrlencode(String urlencode) {
        if ((urlencode != null) && (urlencode.length() > 0)) {
            this.urlencode = urlencode;
        }
    }
    
    /**
     * Matching ignores case; any other value, including "page", leaves the current scope
     * unchanged.
     */
    public void setScope(String scope) {
        if (scope != null) {
            if (scope.equalsIgnoreCase("request")) {
                mScope = PageContext.REQUEST_SCOPE;
            } else if (scope.equalsIgnoreCase("session")) {
                mScope = PageContext.SESSION_SCOPE;
            } else if (scope.equalsIgnoreCase("application")) {
                mScope = PageContext.APPLICATION_SCOPE;
            }
        }
    }

    /**
     * Only the exact string "true" turns on encoding, using the response's character encoding, so
     * "a b" becomes "a+b". With an id, a null result removes the attribute instead of storing it.
     */
    protected void processResult(Object result)
    throws IMTaglibException {
        if (result != null) {
            if(urlencode != null && urlencode.equals("true")) {
                String encoding = pageContext.getResponse().getCharacterEncoding();
                try {
                    result = URLEncoder.encode(result.toString(), encoding);
                } catch (UnsupportedEncodingException uee) {
                    throw new IMTaglibException(uee);
                }
            }    
        }
        
        
        if (mId != null) {
            if (result != null) {
                pageContext.setAttribute(mId, result, mScope);
            } else {
                pageContext.removeAttribute(mId, mScope);
            }
        } else {
            try {
                pageContext.getOut().print(result);
            } catch (IOException e) {
                throw new IMTaglibException(e);
            }
        }
    }
    
    protected boolean isContextVariable(String parameter) {
        if (parameter != null) {
            return parameter.startsWith(VARIABLE_PREFIX);
        }
        return false;
    }
    
    /**
     * Searches page, request, session and application scope for the name after "$"; a missing
     * attribute raises error code 3 with that name. Strings without the prefix, and null, are
     * returned unchanged.
     */
    protected Object resolveParameter(String parameter)
    throws IMTaglibException {
        if (isContextVariable(parameter)) {
            String var = parameter.substring(VARIABLE_PREFIX.length());
            Object obj = pageContext.findAttribute(var);
            if (obj == null) {
                throw new IMTaglibException(3, var);
            }
            return obj;
        }
        return parameter;
    }
    
    /**
     * Strips the prefix without any lookup, giving callers the attribute name to write to.
     */
    protected String getVariable(String parameter) {
        if (isContextVariable(parameter)) {
            return parameter.substring(VARIABLE_PREFIX.length());
        }
        return parameter;
    }
    
    /**
     * Returns null when no provider is stored; the callers below then fail inside their try, and
     * the exception is wrapped.
     */
    protected IMProvider getProvider() {
        return (IMProvider) pageContext.getAttribute("JSPProvider");
    }
    
    /**
     * CollaborationException is rethrown unchanged so the tags can log it and output null; every
     * other failure is wrapped in IMTaglibException.
     */
    protected CollaborationSession getCollaborationSession()
	throws IMTaglibException, CollaborationException {
        try {
            return 	getProvider().getCollaborationSession((HttpServletRequest) pageContext.getRequest());	
        } catch (CollaborationException ce) {
	    throw ce;
	} catch (Exception e) {
            throw new IMTaglibException(e);
        }
    }

    public String getUsername()
	throws IMTaglibException {
		try {
	           return 	getProvider().getUsername();	
		} catch (Exception e) {
		    throw new IMTaglibException(e);
		}
        }

    public String getToken()
	throws IMTaglibException {
		try {
	           return 	getProvider().getToken((HttpServletRequest) pageContext.getRequest());	
		} catch (Exception e) {
		    throw new IMTaglibException(e);
		}
        }
    
/**
 * The answer is cached as a Boolean in page scope. It is true when the request parameter "secure"
 * equals "yes" or the header x-ps-gw-url is present. Otherwise false is cached so later calls skip
 * both checks.
 */
protected boolean getSecureMode(){
    
   //check if securemode already cached.
       
       //check if secure query param is available. 
          Object secureModeValue;
        if( (secureModeValue = pageContext.getAttribute(SECURE_MODE)) != null) {
           return ((Boolean)secureModeValue).booleanValue();
        } else {
            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            String secure = request.getParameter("secure");
            if (secure != null && secure.equals("yes")) {
                pageContext.setAttribute(SECURE_MODE, Boolean.TRUE);
                return true;               
            }
            
	    // a gateway URL header means the request came through the gateway
	    String gateway_url = request.getHeader("x-ps-gw-url");
            if (gateway_url != null){
               	pageContext.setAttribute(SECURE_MODE, Boolean.TRUE);
                return true;                      
            }  
	pageContext.setAttribute(SECURE_MODE, Boolean.FALSE);
        return false;                     
        }
    }

/**
 * On a cache miss, getIMNetletRule fills both port entries and any failure propagates; the entry
 * is re-read afterwards.
 */
protected String getSecureDownloadPort() throws IMTaglibException{
    Object port;
    
    if( (port =
    pageContext.getAttribute(SECURE_DOWNLOAD_PORT)) != null) {
      return (String) port;
    }
    
    getIMNetletRule();
    
    return (String)
    pageContext.getAttribute(SECURE_DOWNLOAD_PORT);
}

protected String getSecureIMPort() throws IMTaglibException {
    Object port;
    
    if( (port =
    pageContext.getAttribute(SECURE_PORT)) != null) {
      return (String) port;
    }
    
    getIMNetletRule();
    return (String) pageContext.getAttribute(SECURE_PORT);

}


    
/**
 * Builds an SSO token from the request, loads the user's netlet rule set and picks the rule named
 * by the provider property "netletRule". A rule is split on "|": the part of the first token
 * before "^" is the name, the second token is skipped, and the third is "true" or "port:…". "true"
 * selects the user's default port attribute; otherwise its first ":" part is used. The fourth
 * token's first ":" part is the IM port. So "im^x|l|8080:h|9000:h" caches 8080 and 9000.
 */
private void getIMNetletRule() throws IMTaglibException{
    try{
        String secureIMPort = "";
        String secureDownloadPort = "";
        
        SSOToken token = SSOTokenManager.getInstance().createSSOToken((HttpServletRequest)pageContext.getRequest());
        AMStoreConnection connection = new AMStoreConnection(token);
        AMUser user = connection.getUser(
                                token.getPrincipal().getName());

        Set rules = user.getAttribute(NetletRule.NETLET_RULE);
        JSPProvider p = getProvider();
        
        String ruleName = p.getStringProperty(
            "netletRule");

        // Checked before scanning, so a missing property fails whatever rules the user has.
        if (ruleName == null || ruleName.length() == 0) {
            throw new IMTaglibException(
	        "Netlet Rule has not been defined for this user");
        }

        String strRule = "";
        boolean found = false;
        Iterator i = rules.iterator();
        while (i.hasNext()) {
            strRule = (String)i.next();
           
            StringTokenizer st =
                new StringTokenizer(strRule,
                        "|");

            // Entries that contain no tokens are skipped.
            if (!st.hasMoreElements()) {
                continue;
            }

            String nameWithAlgo = st.nextToken();
            StringTokenizer stName =
                new StringTokenizer(nameWithAlgo,
                            "^");

            if (!stName.hasMoreElements()) {
                continue;
            }

            if (ruleName.equals(stName.nextToken())) {
                // Found the rule
                found = true;

                // The download port is cached before the IM token is read, so a rule lacking its
                // last token still leaves that entry set when the format exception is thrown.
                try {
                    String localinfo = st.nextToken();
                    
                    String downloadinfo = st.nextToken();
                    if (downloadinfo.equals("true")) {
                        secureDownloadPort =
                            user.getStringAttribute(NetletRule.NETLET_DEFAULT_PORT);
                        
                    } else {
                        StringTokenizer st1 = new StringTokenizer(downloadinfo,
                            ":");
                        secureDownloadPort = st1.nextToken();
                    }  
                    pageContext.setAttribute(SECURE_DOWNLOAD_PORT, secureDownloadPort);

                        
                    String ruleinfo = st.nextToken();
                    st = new StringTokenizer(ruleinfo, ":");
                    secureIMPort = st.nextToken(); 
                    pageContext.setAttribute(SECURE_PORT, secureIMPort);
                } catch (NoSuchElementException nsee) {
			throw new IMTaglibException("Invalid Netlet rule format (" +
				strRule +
			") in channel " + p.getName());
                }
		// Only the first rule whose name matches is used.
		break;
            }
        }
        if (!found) {
	    throw new IMTaglibException(
			"Undefined netletRule (" + ruleName +
			") in channel " + p.getName());
        }
      
    } catch(Exception e){
        
       // Every failure, including the IMTaglibExceptions thrown above, is wrapped again here.
       throw new IMTaglibException(e);
    }
}
/**
 * Case-insensitive comparison with "true"; null gives false.
 */
static boolean toBoolean(String name) {
    return (name != null && name.toLowerCase().equals("true"));
}


}
