// Stand-in for Fabric Answers' CustomEvent (com.crashlytics.android.answers): a named event.
package com.crashlytics.android.answers;

public class CustomEvent {
    private final String mEventName;

    public CustomEvent(String eventName) {
        mEventName = eventName;
    }

    @Override
    public String toString() {
        return "{eventName:\"" + mEventName + "\"}";
    }
}
