// Stand-in for the form listener of Google's consent SDK, which no registry here serves.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    /**
     * consentStatus is a ConsentStatus ordinal.
     */
    public void onConsentFormClosed(int consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
