/*
 * Consent entry points: asking at launch or again in the app, reporting a code through
 * GDPRDelegate, and querying dialog and location state.
 */
package com.weltaria.common.managers;

import android.content.Context;

public interface GDPRManager {

    void init(Context context);

    void showGDPRInLuncher(Context context, GDPRDelegate gdprDelegate);

    void showGDPRInApp(Context context, GDPRDelegate gdprDelegate);

    boolean isShowGDPRDialog();

    boolean locationInEeaOrUnknown();
}
