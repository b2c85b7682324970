package com.weltaria.common;

import android.content.Context;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

public class BaseActivityHelper {

    public static void onEvent(Context context, String eventId, String label) {
        DBTClient.getManager(FirebaseManager.class).onEvent(eventId, label);
    }

    /**
     * Sends the event only the first time for this id and label on this install.
     */
    public static void onEventOnlyOnce(String eventId, String label) {
        String key = "once_" + eventId + "_" + label;
        if (UserApp.curApp().getSharePrefParamValue(key, "").isEmpty()) {
            UserApp.curApp().setSharePrefParamValue(key, "1");
            onEvent(UserApp.curApp(), eventId, label);
        }
    }
}
