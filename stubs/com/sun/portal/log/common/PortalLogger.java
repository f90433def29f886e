package com.sun.portal.log.common;

import java.util.logging.Logger;

/**
 * Stand-in for the portal server's logging: plain java.util.logging loggers.
 */
public class PortalLogger {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
