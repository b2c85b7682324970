// Stand-in for the listener of Google's consent SDK, which no registry here serves.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(boolean consentRequired);

    void onFailedToUpdateConsentInfo(String reason);
}
