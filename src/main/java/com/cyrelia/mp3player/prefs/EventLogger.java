package com.cyrelia.mp3player.prefs;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {
        /**
         * Logs an event to {@link FirebaseAnalytics}.
         * @param context
         * @param event String containing the name of the Analytics event to log
         * @param bundle Bundle containing a set of attributes to append to the
         *               Analytics event. Cannot be {@code null}.
         */
        public static void logEvent(Context  context, String event, Bundle bundle) {
            // A null bundle is rejected here with an exception instead of being passed on to
            // Firebase Analytics.
            if ( bundle == null )
                throw new RuntimeException("bundle must not be null!");
            FirebaseAnalytics.getInstance(context).logEvent( event, bundle );
        }


}
