/*
 * Parses presence XML into tuples of each tuple element's id and first basic text, trimmed and
 * upper-cased; any failure throws CollaborationException.
 */
package com.sun.im.service;

import java.io.StringReader;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the IM client's presence parser: reads the tuples of a presence document.
 */
public class PresenceHelper {

    private Presence mPresence = new Presence();

    public PresenceHelper(String xml)
        throws CollaborationException {
        try {
            NodeList tuples = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("tuple");
            for (int i = 0; i < tuples.getLength(); i++) {
                Element t = (Element) tuples.item(i);
                String basic = t.getElementsByTagName("basic").item(0).getTextContent();
                mPresence.getTuples().add(new PresenceTuple(t.getAttribute("id"), basic.trim().toUpperCase()));
            }
        } catch (Exception e) {
            throw new CollaborationException("Invalid presence document: " + e.getMessage());
        }
    }

    public Presence getPresence() {
        return mPresence;
    }

    public Collection getTuples() {
        return mPresence.getTuples();
    }
}
