package com.sun.portal.providers.jsp;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the portal server's JSP channel: a named channel whose string properties are the
 * "name.key" entries of channels.properties.
 */
public class JSPProvider {

    private static Properties properties = new Properties();

    static {
        try {
            properties.load(JSPProvider.class.getResourceAsStream("/channels.properties"));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private String mName;

    /**
     * The portal sets the channel up for each request.
     */
    public void init(String name, HttpServletRequest request) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getStringProperty(String key) {
        return properties.getProperty(mName + "." + key);
    }
}
