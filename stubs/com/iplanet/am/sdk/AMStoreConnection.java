package com.iplanet.am.sdk;

import com.iplanet.sso.SSOToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the user directory: the users' attributes, read once from directory.ldif.
 */
public class AMStoreConnection {

    /** user -> (attribute -> Set of values) */
    private static Map users = new HashMap();

    static {
        // LDIF-like: "uid: name" starts an entry, each "attribute: value" line adds a value.
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                AMStoreConnection.class.getResourceAsStream("/directory.ldif"), "UTF-8"));
            Map entry = null;
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(": ");
                if (line.startsWith("#") || colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon);
                String value = line.substring(colon + 2);
                if (name.equals("uid")) {
                    entry = new HashMap();
                    users.put(value, entry);
                } else {
                    Set values = (Set) entry.get(name);
                    if (values == null) {
                        values = new HashSet();
                        entry.put(name, values);
                    }
                    values.add(value);
                }
            }
            in.close();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AMStoreConnection(SSOToken token) {
    }

    /**
     * A user the directory does not hold has no attributes.
     */
    public AMUser getUser(String name) {
        Map entry = (Map) users.get(name);
        return new AMUser(entry != null ? entry : new HashMap());
    }
}
