/*
 * Stand-in for Crashlytics Answers' CustomEvent (not served by any registry here). Attributes are
 * dropped.
 */
package com.crashlytics.android.answers;

public class CustomEvent {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }

    String getEventName() {
        return eventName;
    }
}
