/*
 * Runs the launch-time GDPR consent flow through the AdMob consent SDK and reports each outcome to
 * a GDPRDelegate as an integer code plus a message. The remaining methods forward to the
 * GDPRHelper singleton. showGDPRInLuncher checks the context, asks the helper whether a request is
 * needed and checks the network. startRequest then asks ConsentInformation for an update and, when
 * consent is required, shows the form through the helper. Codes: 0 means failure or no choice, 1
 * means no form was needed, 2 means personalized consent and 3 means non-personalized consent.
 */
package com.google.ads.consent;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.GDPRDelegate;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.net.NetUtil;

@Keep
public class GDPRManagerImp implements GDPRManager {

    /**
     * Used as the event category for every analytics event logged in this class.
     */
    public static final String EVENT_ID = "GDPR";

    /**
     * Does nothing; all work starts in showGDPRInLuncher.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void showGDPRInLuncher(Context context, GDPRDelegate gdprDelegate) {
        // A null context ends the call at once with code 0, before any logging or request.
        if(context == null){
            if(gdprDelegate != null){
                gdprDelegate.onComplete(0, "Context 为空");
            }
            return;
        }
        UserApp.LogD("开始向Admob请求GDPR");
        // When the helper reports that no request is needed, code 1 is returned without touching
        // the network.
        if(GDPRHelper.getInstance().needRequestGDPRInfo(context)){
            // Being offline yields code 0 instead of attempting a request that would fail.
            if(NetUtil.isConnectingNet(context)){
                startRequest(context, gdprDelegate);
            }else{
                if(gdprDelegate != null){
                    gdprDelegate.onComplete(0, "网络连接失败");
                }
            }
        }else{
            if(gdprDelegate != null){
                gdprDelegate.onComplete(1, "不需要初始化GDPR，直接返回.");
            }
        }
    }

    @Override
    public void showGDPRInApp(Context context, GDPRDelegate gdprDelegate) {
        // The delegate is ignored here, so this path reports no completion callback.
        GDPRHelper.getInstance().showGDPRInApp(context);
    }

    @Override
    public boolean isShowGDPRDialog() {
        return GDPRHelper.getInstance().isShowGDPRDialog();
    }

    @Override
    public boolean locationInEeaOrUnknown() {
        // Uses the application from UserApp.curApp rather than a caller-supplied context.
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(UserApp.curApp());
    }

    private void startRequest(final Context ctx, final GDPRDelegate delegate){

        // The cast requires the context passed to showGDPRInLuncher to be an Activity, because the
        // consent form is shown on it.
        final Activity act = (Activity) ctx;
        // requestConsentInfoUpdate takes an array of publisher ids; the single id is cut out of
        // the app id by getPublisherId.
        String[] publisherIds = {getPublisherId("ca-app-pub-0000000000000000~0000000000")};
        // This trace is stopped in onConsentInfoUpdated.
        DBTClient.getManager(FirePerformanceManager.class).startTrace("dbt_gdpr");
        ConsentInformation consentInformation = ConsentInformation.getInstance(ctx);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(boolean consentRequired) {
                UserApp.LogD("初始GDPR成功，是否为欧盟地区:"+consentRequired);

                DBTClient.getManager(FirePerformanceManager.class).stopTrace("dbt_gdpr");

                // The update arrives asynchronously, so the activity may have finished in the
                // meantime; in that case no form is shown and code 0 is reported.
                if(act == null || act.isFinishing()){
                    if(delegate != null){
                        delegate.onComplete(0, "Activity 为空");
                    }
                    return;
                }

                if(consentRequired){
                    // Logged only once, the first time an EEA user reaches the launcher form.
                    BaseActivityHelper.onEventOnlyOnce(EVENT_ID, "EeaUserInLuncher");
                    GDPRHelper.getInstance().showGDPRInLuncherAct(act, new ConsentFormListener() {
                                @Override
                                public void onConsentFormLoaded() {
                                    super.onConsentFormLoaded();
                                    UserApp.LogD("GDPR onConsentFormLoaded");
                                    // The dialog flag is set when the form loads and cleared when
                                    // it closes or fails, so isShowGDPRDialog reports true only
                                    // while the form is up.
                                    GDPRHelper.getInstance().setShowGDPRDialog(true);
                                }

                                @Override
                                public void onConsentFormOpened() {
                                    UserApp.LogD("GDPR onConsentFormOpened");
                                    super.onConsentFormOpened();
                                    BaseActivityHelper.onEvent(ctx, EVENT_ID, "EeaUserInLuncherDlg");
                                }

                                @Override
                                public void onConsentFormClosed(
                                        int consentStatus, Boolean userPrefersAdFree) {
                                    UserApp.LogD("GDPR onConsentFormClosed consentStatus:"+consentStatus);
                                    // The launcher flag is saved for every close status, whether
                                    // or not a choice was made.
                                    GDPRHelper.getInstance().saveLuncherActShowFlag(UserApp.curApp());
                                    GDPRHelper.getInstance().setShowGDPRDialog(false);
                                    if(delegate != null){
                                        // Matches on ConsentStatus ordinals: PERSONALIZED gives 2,
                                        // NON_PERSONALIZED gives 3, and any other value gives 0.
                                        // The choice events are logged only when a delegate is
                                        // present.
                                        if( ConsentStatus.PERSONALIZED.ordinal()==consentStatus){
                                            delegate.onComplete(2, "用户签署协议-同意");
                                            BaseActivityHelper.onEvent(ctx, EVENT_ID, "EeaUserInLuncher_YES");
                                        }else if(ConsentStatus.NON_PERSONALIZED.ordinal()==consentStatus){
                                            delegate.onComplete(3, "用户签署协议-拒绝");
                                            BaseActivityHelper.onEvent(ctx, EVENT_ID, "EeaUserInLuncher_NO");
                                        }else{
                                            delegate.onComplete(0, "用户未选择:"+consentStatus);
                                        }
                                    }
                                }

                                @Override
                                public void onConsentFormError(String errorDescription) {
                                    UserApp.LogD("GDPR onConsentFormError errorDescription:"+errorDescription);
                                    // Clearing the flag here keeps isShowGDPRDialog from staying
                                    // true after a form that never displayed.
                                    GDPRHelper.getInstance().setShowGDPRDialog(false);
                                    if(delegate != null){
                                        delegate.onComplete(0, "协议弹框失败:"+errorDescription);
                                    }
                                }
                            });

                }else{
                    if(delegate != null){
                        delegate.onComplete(1, "非欧盟地区");
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // The SDK's error text is passed through unchanged as the message, with code 0.
                if(delegate != null){
                    delegate.onComplete(0, errorDescription);
                }
            }
        });
    }

    // Extracts the "pub-..." part of an AdMob app id ("ca-app-pub-XXX~YYY").
    private static String getPublisherId(String appId) {
        int start = appId.indexOf("pub");
        int end = appId.indexOf("~");
        // For "ca-app-pub-123~456", start is 7 and end is 14, giving "pub-123". If there is no
        // "~", end is -1 and the empty string is returned.
        if(start < end){
            return appId.substring(start, end);
        }
        return "";
    }

}
