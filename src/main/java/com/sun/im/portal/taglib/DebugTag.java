/*
 * Logs the tag's message attribute at FINER level to the com.sun.portal.im.taglib logger and
 * renders nothing.
 */
package com.sun.im.portal.taglib;

import com.sun.portal.log.common.PortalLogger;

import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class DebugTag extends BaseIMTagSupport
{
    
    /**
     * Null or empty values passed to the setters are ignored, so these defaults remain.
     */
    private String logFile = "IMArchiveDisplay.log";
    private String message = "";

    private static Logger debugLogger = 
                PortalLogger.getLogger("com.sun.portal.im.taglib");

    public void setLogFile(String file) {
        if ((file != null) && (file.length() > 0)) {
            this.logFile = file;
        }
    }
    
    public String getLogFile() {
        return logFile;
    }

    public void setMessage(String m) {
        if ((m != null) && (m.length() > 0)) {
            this.message = m;
        }
    }
    
    public String getMessage() {
        return message;
    }

    /**
     * The message appears only when the logger allows FINER; any failure while logging is wrapped
     * in IMTaglibException.
     */
    public int doStartTag()
    throws JspException {
        try {
            debugLogger.finer(message);
        } catch (Exception e) {
            throw new IMTaglibException(e);
        }
        return SKIP_BODY;
    }
    
    
}
