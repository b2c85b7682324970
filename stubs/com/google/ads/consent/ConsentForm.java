// Stand-in for the consent form of Google's consent SDK, which no registry here serves: a plain
// dialog with the two choices, which the user may also dismiss without choosing.
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentForm {

    private final Activity activity;
    private final ConsentFormListener listener;

    public ConsentForm(Activity activity, ConsentFormListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Here load() reports the form as loaded at once. The real SDK first loads the form in a web
     * view and reports that later.
     */
    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        if (activity.isFinishing()) {
            listener.onConsentFormError("Activity is finishing");
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Can we use your data to show you personalized ads?")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onConsentFormClosed(ConsentStatus.UNKNOWN.ordinal(), false);
                    }
                })
                .setPositiveButton("Personalized ads", close(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalized ads", close(ConsentStatus.NON_PERSONALIZED))
                .show();
        listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener close(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConsentFormClosed(status.ordinal(), false);
            }
        };
    }
}
