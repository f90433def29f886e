package com.sun.im.portal.taglib;

import javax.servlet.jsp.JspException;

/**
 * The error of an IM tag. Code 3: a required attribute or page variable, named by the text, is
 * missing; code 0: the text as it is.
 */
public class IMTaglibException extends JspException
{
    
    private int mCode = 0;
    
    public IMTaglibException(Exception e) {
        super(e);
    }
    
    public IMTaglibException(String msg) {
        super(msg);
    }
    
    public IMTaglibException(int code, String msg) {
        super(code == 3 ? "Missing required attribute or variable: " + msg : msg);
        mCode = code;
    }
    
    public int getCode() {
        return mCode;
    }
}
