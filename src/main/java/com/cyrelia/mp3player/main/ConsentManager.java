/*
 * Wraps the ad consent library. It asks for the consent status of one publisher id and stores in
 * BasePreferences whether the request comes from the EEA or an unknown place. It then loads and
 * shows a consent form that offers personalized, non-personalized and ad-free options. Closing the
 * form stores whether the user chose personalized ads and marks the choice as made. That mark lets
 * checkConsent skip the form next time, while forceConsentForm shows it again. Opening, closing
 * and errors go to one optional AdLoadListener.
 */
package com.cyrelia.mp3player.main;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.cyrelia.mp3player.prefs.BasePreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager  {
    /**
     * Kept as a field because the loaded callback below calls show() on the built form; build()
     * has assigned it before load() starts.
     */
    private ConsentForm consentForm;

    private String publisherId="pub-0000000000000000";
    private String privacyUrl = "https://policy.example/privacy";
    private Context context;
    /**
     * May stay null; every callback checks it before use.
     */
    private AdLoadListener listener;

    /**
     * Neither method carries the consent result; that is written to BasePreferences instead.
     */
    public interface AdLoadListener
    {
        void onLoadSuccess();
        void onLoadFailure();
    }

    public ConsentManager(Context context)
    {
        this.context=context;
    }

    public void setListener(AdLoadListener listener)
    {
        this.listener=listener;
    }

    public void checkConsent()
    {
        initConsent();
        ConsentInformation consentInformation =ConsentInformation.getInstance(context);
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                boolean isUserLocationWithinEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                // The EEA-or-unknown flag is saved before deciding, so SettingActivity can show
                // its privacy row only for these users.
                BasePreferences.setPersonalizedUserFrom(context, isUserLocationWithinEea);
                // The form is shown only while the setting flag is unset; onConsentFormClosed sets
                // it to true after the user's first choice.
                if (BasePreferences.isPersonalizedUserSetting(context)){

                }else{
                    showConsentForm();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status request reaches the listener as onLoadFailure, and no form is
                // shown.
                if (listener!=null) listener.onLoadFailure();
            }
        });
    }


    public void showConsentForm()
    {
        URL privacyUrlObj = null;
        try {
            // If the URL does not parse, the stack trace is printed and the builder receives null.
            privacyUrlObj = new URL(privacyUrl);
        } catch(MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(context, privacyUrlObj)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // load() below is asynchronous, so showing waits for this callback and
                        // happens only after the form has loaded.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Opening is reported as onLoadSuccess, and closing or an error as
                        // onLoadFailure. Either one means the form is no longer loading.
                        if (listener!=null) listener.onLoadSuccess();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only an explicit PERSONALIZED choice turns on personalized ads.
                        BasePreferences.setPersonalizedAds(context, isPersonalized(consentStatus));
                        // Marks that the user has made a choice, which makes checkConsent skip the
                        // form from now on.
                        BasePreferences.setPersonalizedUserSetting(context, true);
                        Answers.getInstance().logEvent(new CustomEvent("Consent Form Setting ").putCustomAttribute("Consent Form Setting ", "setting"));
                        if (listener!=null) listener.onLoadFailure();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        if (listener!=null) listener.onLoadFailure();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        consentForm.load();
    }

    private boolean isPersonalized(ConsentStatus consentStatus) {
        // NON_PERSONALIZED and UNKNOWN both give false; a null status would throw here.
        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
            return true;
        } else {
            return false;
        }
    }

    public void forceConsentForm()
    {
        initConsent();
        ConsentInformation consentInformation =ConsentInformation.getInstance(context);
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                boolean isUserLocationWithinEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                BasePreferences.setPersonalizedUserFrom(context, isUserLocationWithinEea);
                // Unlike checkConsent, the stored setting flag is not checked, so the form loads
                // on every call.
                showConsentForm();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                if (listener!=null) listener.onLoadFailure();
            }
        });
    }

    public void initConsent()
    {

    }
}
