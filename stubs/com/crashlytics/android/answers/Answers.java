/*
 * Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers, not served by any
 * registry here). Events are only written to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logEvent(CustomEvent event) {
        Log.d("Answers", "logEvent: " + event.getEventName());
    }
}
