package com.sun.im.service;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for a parsed presence document: its tuples in document order.
 */
public class Presence {

    private Collection mTuples = new ArrayList();

    public Collection getTuples() {
        return mTuples;
    }
}
