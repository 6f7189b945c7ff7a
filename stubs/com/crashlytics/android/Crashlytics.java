/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served by any registry
 * here). A kit that does nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
