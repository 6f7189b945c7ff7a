/*
 * Stand-in for the Google consent SDK's ConsentStatus (consent-library, not served by any registry
 * here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
