/*
 * Holds three public static string constants for the netlet service and its rule and port keys.
 */
package com.sun.im.portal.util;

public class NetletRule {
    public static String NETLET_SERVICE = "srapNetletService";
    public static String NETLET_RULE = "sunPortalNetletRules";
    public static String NETLET_DEFAULT_PORT = "sunPortalNetletClientLoopbackPort";
}
