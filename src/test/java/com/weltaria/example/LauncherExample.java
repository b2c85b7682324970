package com.weltaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.managers.GDPRManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, run by the README's example command (not part of the default test run):
 * Robolectric starts UserApp from the manifest, and the game's launcher asks for GDPR consent,
 * sends one event and reads one remote config value.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

    public static class LauncherActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            DBTClient.getManager(GDPRManager.class).showGDPRInLuncher(this, (code, message) -> {
                System.out.println("GDPR result: " + code + " " + message);
                DBTClient.getManager(FirebaseManager.class).onEvent("playpeople", 1);
                System.out.println("price: " + DBTClient.getManager(FireconfigManager.class).getFireConfigValue("price"));
            });
        }
    }

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
