package com.velvinia.appvn.bus;

/** A bus message carrying an {@link Action} and up to two int values (e.g. mark, or season and episode). */
public class Event {
    private final int mValue;
    private final int mValue2;
    private final Action mAction;

    public Event(int value, Action action) {
        this(value, 0, action);
    }

    public Event(int value, int value2, Action action) {
        mValue = value;
        mValue2 = value2;
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public int getValue() {
        return mValue;
    }

    public int getValue2() {
        return mValue2;
    }
}
