// Stand-in for Google's consent SDK and its server, which no registry here serves: the request
// decides from the device locale's country whether the user is in the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {

    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private static ConsentInformation sInstance;

    private boolean requestLocationInEeaOrUnknown = false;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation();
        }
        return sInstance;
    }

    /**
     * Answers later on the main thread, as the server would.
     */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String id : publisherIds) {
                    if (id.matches("pub-\\d+")) {
                        String country = Locale.getDefault().getCountry();
                        requestLocationInEeaOrUnknown = country.isEmpty() || EEA_COUNTRIES.contains(country);
                        listener.onConsentInfoUpdated(requestLocationInEeaOrUnknown);
                        return;
                    }
                }
                listener.onFailedToUpdateConsentInfo("Invalid publisher ids: " + Arrays.toString(publisherIds));
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }
}
