package com.google.ads.consent;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * Shows the consent form at launch and in the app, and remembers whether the launcher form was
 * closed once on this install.
 */
public class GDPRHelper {

    private static final String LUNCHER_SHOW_FLAG = "gdpr_luncher_shown";
    private static final GDPRHelper INSTANCE = new GDPRHelper();

    private boolean showGDPRDialog = false;

    public static GDPRHelper getInstance() {
        return INSTANCE;
    }

    public boolean needRequestGDPRInfo(Context context) {
        return UserApp.curApp().getSharePrefParamValue(LUNCHER_SHOW_FLAG, "").isEmpty();
    }

    public void saveLuncherActShowFlag(Context context) {
        UserApp.curApp().setSharePrefParamValue(LUNCHER_SHOW_FLAG, "1");
    }

    public void showGDPRInLuncherAct(Activity activity, ConsentFormListener listener) {
        ConsentForm form = new ConsentForm(activity, listener);
        form.load();
        form.show();
    }

    /**
     * Opens the consent form again so the user can change the choice; context must be an Activity.
     */
    public void showGDPRInApp(Context context) {
        showGDPRInLuncherAct((Activity) context, new ConsentFormListener() {
            @Override
            public void onConsentFormOpened() {
                setShowGDPRDialog(true);
            }

            @Override
            public void onConsentFormClosed(int consentStatus, Boolean userPrefersAdFree) {
                setShowGDPRDialog(false);
            }
        });
    }

    public boolean isShowGDPRDialog() {
        return showGDPRDialog;
    }

    public void setShowGDPRDialog(boolean showGDPRDialog) {
        this.showGDPRDialog = showGDPRDialog;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }
}
