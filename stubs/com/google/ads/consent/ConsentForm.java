/*
 * Stand-in for the Google consent SDK's ConsentForm (consent-library, not served by any registry
 * here). The form is a plain dialog listing the offered options.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private static final String PERSONALIZED = "Personalized ads";
    private static final String NON_PERSONALIZED = "Non-personalized ads";
    private static final String AD_FREE = "Ad-free";

    private final Context context;
    private final ConsentFormListener listener;
    private final List<String> options;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        options = builder.options;
    }

    /** Nothing to fetch, so the form reports itself loaded at once. */
    public void load() {
        listener.onConsentFormLoaded();
    }

    /**
     * Ad-free closes as NON_PERSONALIZED with userPrefersAdFree true.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options.get(which);
                        ConsentStatus status = PERSONALIZED.equals(option)
                                ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
                        listener.onConsentFormClosed(status, AD_FREE.equals(option));
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private final List<String> options = new ArrayList<>();

        /**
         * This stub ignores privacyUrl, while the SDK's form links to the privacy policy at that
         * address.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(NON_PERSONALIZED);
            return this;
        }

        public Builder withAdFreeOption() {
            options.add(AD_FREE);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
