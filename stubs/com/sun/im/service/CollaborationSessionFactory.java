package com.sun.im.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Stand-in for the IM server: opens sessions for the users of im-server.txt, keeps their
 * address books and presence in memory, and delivers invites to each recipient's inbox.
 */
public class CollaborationSessionFactory {

    /** user -> "OPEN" or "CLOSED" */
    static Map presence = new HashMap();
    /** user -> List of PersonalStoreFolder, in the file's order */
    static Map folders = new HashMap();
    /** user -> List of "originator: text" */
    static Map inboxes = new HashMap();

    private static Logger logger = Logger.getLogger("com.sun.im.service");

    static {
        // Each line: user status folder=contact,contact ...
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                CollaborationSessionFactory.class.getResourceAsStream("/im-server.txt"), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                if (!st.hasMoreTokens() || line.startsWith("#")) {
                    continue;
                }
                String user = st.nextToken();
                presence.put(user, st.nextToken());
                List abook = new ArrayList();
                while (st.hasMoreTokens()) {
                    String folder = st.nextToken();
                    int eq = folder.indexOf('=');
                    List contacts = new ArrayList();
                    StringTokenizer cs = new StringTokenizer(folder.substring(eq + 1), ",");
                    while (cs.hasMoreTokens()) {
                        contacts.add(new PersonalContact(cs.nextToken()));
                    }
                    abook.add(new PersonalStoreFolder(folder.substring(0, eq), contacts));
                }
                folders.put(user, abook);
            }
            in.close();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public CollaborationSession getSession(String user)
        throws CollaborationException {
        if (!presence.containsKey(user)) {
            throw new CollaborationException("Unknown IM user: " + user);
        }
        return new CollaborationSession(user);
    }

    /**
     * The invites delivered to a user so far, each as "originator: text".
     */
    public static synchronized List getInbox(String user) {
        List inbox = (List) inboxes.get(user);
        if (inbox == null) {
            inbox = new ArrayList();
            inboxes.put(user, inbox);
        }
        return inbox;
    }

    static synchronized void deliver(String recipient, String invite) {
        getInbox(recipient).add(invite);
        logger.info("invite to " + recipient + " from " + invite);
    }
}
