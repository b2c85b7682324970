/*
 * Forwards app analytics events to Firebase Analytics. The generic event methods and onEventMap
 * pass events through an allowlist and expand allowed ones into a base event plus a label-suffixed
 * event, while the bundle and duration methods log whatever they are given. init must run first:
 * until it sets mFirebaseAnalytics, every reporting method returns without doing anything. User
 * properties are write-once per key, with the app's stored parameter of the same name recording
 * that a key was already sent.
 */
package com.weltaria.third.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.FirebaseManager;

import java.util.Map;

@Keep
public class FirebaseManagerImp implements FirebaseManager {
    /**
     * Null until init; each public reporting method checks it and drops the call when it is still
     * null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void init(Context context) {
        // Repeated init calls keep the first instance, but the two user properties are attempted
        // again each time and skipped by setUserProperty once stored.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        log("firebase 初始化完成");
        setUserProperty("channel", UserApp.getAppChannelStatic());
        setUserProperty("local", UserApp.curApp().getChannelLocal());
    }

    @Override
    public void onEvent(String eventId) {
        onEvent(eventId, "");
    }

    @Override
    public void onEvent(String eventId, String label) {
        // Integer.MIN_VALUE is the sentinel for "no number", so a caller cannot report that exact
        // value as a count.
        onEvent(eventId, label, Integer.MIN_VALUE);

    }

    @Override
    public void onEvent(String eventId, int num) {
        onEvent(eventId, "", num);
    }

    @Override
    public void onEvent(String eventId, String label, int num) {

        if (mFirebaseAnalytics == null) {
            return;
        }
        // Rejected events are only logged locally; the branches differ just in whether the number
        // is printed.
        if (!isCanEvent(eventId, label)) {
            if (num != Integer.MIN_VALUE) {
                log("firebase 事件不符合要求不统计event_id：" + eventId + " label:" + label + " num" + num);
            } else {
                log("firebase 事件不符合要求不统计event_id：" + eventId + " label:" + label);
            }
            return;
        } else {
            if (num != Integer.MIN_VALUE) {
                log("firebase触发原始事件event_id：" + eventId + " label:" + label + " num" + num);
            } else {
                log("firebase触发原始事件event_id：" + eventId + " label:" + label);
            }
        }


        // For these ids the allowlist only passes labels containing "all" or "show", so one of the
        // next two branches always fires before the label-suffixed event. For example, label
        // "show_home" logs "Insertads_show" and then "Insertads_show_home", while label "all" logs
        // "Insertads_all" twice. The number is never attached here.
        if (eventId.contains("Insertads")) {
            Bundle bundle = new Bundle();
            if (label.contains("all")) {
                mFirebaseAnalytics.logEvent(eventId + "_all", bundle);
                log("firebase上报事件event_id：" + eventId + "_all" + " 数据:" + bundle);
            } else if (label.contains("show")) {
                mFirebaseAnalytics.logEvent(eventId + "_show", bundle);
                log("firebase上报事件event_id：" + eventId + "_show" + " 数据:" + bundle);
            }
            mFirebaseAnalytics.logEvent(eventId + "_" + label, bundle);
            log("firebase上报事件event_id：" + eventId + "_" + label + " 数据:" + bundle);
        } else {
            Bundle bundle = new Bundle();
            // Example: onEvent("videoreward", "home", 3) logs "videoreward" with {videoreward=3},
            // then "videoreward_home" with {videoreward_home=3}. Without a number, both bundles
            // stay empty.
            if (num != Integer.MIN_VALUE) {
                bundle.putInt(eventId, num);
            }
            mFirebaseAnalytics.logEvent(eventId, bundle);
            log("firebase上报事件event_id：" + eventId + " 数据:" + bundle);

            if (!TextUtils.isEmpty(label)) {
                Bundle bundle1 = new Bundle();
                if (num != Integer.MIN_VALUE) {
                    bundle1.putInt(eventId + "_" + label, num);
                }
                mFirebaseAnalytics.logEvent(eventId + "_" + label, bundle1);
                log("firebase上报事件event_id：" + eventId + "_" + label + " 数据:" + bundle1);
            }
        }
    }

    @Override
    public void onEventMap(String eventId, Map<String, String> map) {

        if (mFirebaseAnalytics == null) {
            return;
        }

        // The label passed is empty, so Insertads ids can never pass here and only the exact-name
        // and FacebookAd rules apply.
        if (!isCanEvent(eventId, "")) {
            log("firebase 事件不符合要求不统计event_id：" + eventId + " param:" + map);
            return;
        } else {
            log("firebase 事件触发event_id：" + eventId + " param:" + map);
        }
        Bundle bundle = new Bundle();
        // Every value is stored as a string; the map must not be null.
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        mFirebaseAnalytics.logEvent(eventId, bundle);
        log("firebase上报事件event_id：" + eventId + " 数据:" + bundle);
    }

    /**
     * Order matters: the "version" check runs first, so an id such as "FacebookAd_version" is
     * rejected despite its prefix. Four ids match exactly, Insertads needs a label containing
     * "all" or "show", and FacebookAd is a prefix match; everything else is refused.
     */
    private boolean isCanEvent(String eventId, String label) {
        if (eventId.contains("version")) {
            return false;
        } else if ("playpeople".equals(eventId)) {
            return true;
        } else if ("videounlock".equals(eventId)) {
            return true;
        } else if ("videoreward".equals(eventId)) {
            return true;
        } else if ("videoalive".equals(eventId)) {
            return true;
        } else if (eventId.contains("Insertads") && (label.contains("all") || label.contains("show"))) {
            return true;
        } else if (eventId.startsWith("FacebookAd")) {
            return true;
        }
        return false;
    }

    @Override
    public void onEventDuration(String eventId, Map<String, Object> params) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // Typed values keep their bundle type, null values are skipped and other types fall back
        // to toString(). A null map gives an empty bundle. No allowlist applies on this path.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else {
                        bundle.putString(key, value.toString());
                    }
                }
            }
        }
        onEventDuration(eventId, bundle);
    }


    @Override
    public void onEventDuration(String eventId, Bundle bundle) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventId, bundle);
        log("firebase上报事件event_id：" + eventId + " 数据:" + bundle);
    }

    @Override
    public void onEventBundle(String eventId, Bundle bundle) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // Like the duration variant, this logs without the allowlist.
        mFirebaseAnalytics.logEvent(eventId, bundle);
        log("firebase上报事件event_id：" + eventId + " 数据:" + bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // Only an empty stored value lets the property through, so a value that changes later
        // never reaches Firebase for that key.
        if (TextUtils.isEmpty(UserApp.curApp().getSharePrefParamValue(key, ""))) {
            mFirebaseAnalytics.setUserProperty(key, value);
            UserApp.curApp().setSharePrefParamValue(key, value);
            log("firebase设置用户属性：" + key + " 数据:" + value);
        } else {
            log("跳过,firebase设置用户属性已设置不用：" + key + " 数据:" + value);
        }
    }

    private void log(String message) {
        Log.d("DBT-Friebase", message);
    }
}
