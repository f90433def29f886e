/*
 * Writes the message attribute to the shared portal logger at FINER level when the tag starts, and
 * never evaluates the tag body.
 */
package com.sun.im.portal.taglib.portlet;

import com.sun.im.portal.taglib.IMTaglibException;
import com.sun.portal.log.common.PortalLogger;

import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class DebugTag extends BaseIMTagSupport {

    private String logFile = "IMArchiveDisplay.log";
    private String message = "";

    public void setLogFile(String file) {
       	if (file != null && file.length() > 0) {
       	    logFile = file;
        }
    }

    public String getLogFile() {
        return logFile;
    }

    /**
     * Null or empty values are ignored, so the message keeps whatever it held before, which starts
     * as the empty string.
     */
    public void setMessage(String m) {
       	if (m != null && m.length() > 0) {
       	    message = m;
        }    
    }   
   
    public String getMessage() {
        return message;
    }
    
    public int doStartTag() 
        throws JspException {
        try {
            // FINER is below the default INFO level, so the message appears only if this logger is
            // configured for fine-grained output.
            debugLogger.finer(message);
            return SKIP_BODY;
        } catch (Exception e) {
            throw new IMTaglibException(e);
        }
    }

    private static Logger debugLogger =
        PortalLogger.getLogger("com.sun.portal.im.taglib.portlet");
}
