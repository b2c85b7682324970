/*
 * Application object that records itself as the process-wide instance in onCreate and then starts
 * the analytics, remote config and GDPR managers through DBTClient. Other code reaches it
 * statically through curApp(), which returns null until onCreate has run. It offers a debug log,
 * the CHANNEL meta-data from the manifest, and string settings kept in one private
 * SharedPreferences file.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.managers.GDPRManager;

import java.util.Locale;

public class UserApp extends Application {

    private static final String TAG = "DBT-UserApp";
    private static UserApp sApp;

    public static UserApp curApp() {
        return sApp;
    }

    public static void LogD(String message) {
        Log.d(TAG, message);
    }

    /**
     * The CHANNEL meta-data of the manifest's application.
     */
    public static String getAppChannelStatic() {
        try {
            return sApp.getPackageManager()
                    .getApplicationInfo(sApp.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the manager init calls, because curApp() returns null until this
        // line runs and those calls happen after it.
        sApp = this;
        DBTClient.getManager(FirebaseManager.class).init(this);
        DBTClient.getManager(FireconfigManager.class).init();
        DBTClient.getManager(GDPRManager.class).init(this);
    }

    /**
     * Country of the default locale, for example "DE" for Locale.GERMANY, or an empty string for a
     * locale built from a language alone.
     */
    public String getChannelLocal() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The getter and the setter both use the same file, named after TAG. Because apply() updates
     * the in-memory copy at once, a value set here can be read back right away, even before it
     * reaches disk.
     */
    public String getSharePrefParamValue(String key, String defaultValue) {
        return getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
