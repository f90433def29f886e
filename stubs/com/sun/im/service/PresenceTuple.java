package com.sun.im.service;

/**
 * Stand-in for one presence tuple: its id and basic status, "OPEN" or "CLOSED".
 */
public class PresenceTuple {

    private String mId;
    private String mBasicStatus;

    PresenceTuple(String id, String basicStatus) {
        mId = id;
        mBasicStatus = basicStatus;
    }

    public String getId() {
        return mId;
    }

    public String getBasicStatus() {
        return mBasicStatus;
    }
}
