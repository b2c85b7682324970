/*
 * Analytics facade, initialised once with a context. It sends events with an optional label,
 * count, string map, duration parameters or Bundle, and sets user properties.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface FirebaseManager {

    void init(Context context);

    void onEvent(String eventId);

    void onEvent(String eventId, String label);

    void onEvent(String eventId, int num);

    void onEvent(String eventId, String label, int num);

    void onEventMap(String eventId, Map<String, String> map);

    void onEventDuration(String eventId, Map<String, Object> params);

    void onEventDuration(String eventId, Bundle bundle);

    void onEventBundle(String eventId, Bundle bundle);

    void setUserProperty(String key, String value);
}
