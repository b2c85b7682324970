/*
 * Tests the remote config manager against the stub, which reads the server's values from a
 * properties file named by a system property. publish writes a temporary file and points the
 * property at it. advance moves the main looper's clock so the manager's scheduled retries and
 * refreshes run. The property is cleared after each test, so fetches fail until something is
 * published again.
 */
package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FireconfigManagerImpTest {

    private final FireconfigManagerImp manager = new FireconfigManagerImp();

    /** Publishes these lines as the server's values. */
    private static void publish(String... lines) throws IOException {
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), String.join("\n", lines).getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void unpublish() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void fetchedValuesLoseOneLeadingHash() throws IOException {
        // Before any fetch, an unknown key reads as an empty string.
        assertEquals("", manager.getFireConfigValue("price"));
        publish("price=#12", "tag=##a", "name=plain");
        manager.init();
        shadowOf(Looper.getMainLooper()).idle();
        // One leading '#' is stripped: "#12" becomes "12", "##a" becomes "#a", and "plain" is
        // unchanged.
        assertEquals("12", manager.getFireConfigValue("price"));
        assertEquals("#a", manager.getFireConfigValue("tag"));
        assertEquals("plain", manager.getFireConfigValue("name"));
        assertEquals("", manager.getFireConfigValue("unknown"));
    }

    @Test
    public void failedFetchRetriesAfterFiveSecondsThenRefreshesEveryThirtyMinutes() throws IOException {
        // With nothing published the first fetch fails, and a retry one TRY_PERIOD later picks up
        // "first".
        manager.init();
        shadowOf(Looper.getMainLooper()).idle();
        publish("retry=first");
        advance(FireconfigManagerImp.TRY_PERIOD);
        assertEquals("first", manager.getFireConfigValue("retry"));

        publish("retry=second");
        // After a success the next fetch comes exactly DELAY later, so one millisecond short of
        // that still gives "first".
        advance(FireconfigManagerImp.DELAY - 1);
        assertEquals("first", manager.getFireConfigValue("retry"));
        advance(1);
        assertEquals("second", manager.getFireConfigValue("retry"));
    }

    @Test
    public void elevenFailuresInARowWaitThirtyMinutes() throws IOException {
        manager.init();
        shadowOf(Looper.getMainLooper()).idle();
        // RETRY_NUM failed retries in a row stop the short retries, and the next attempt waits a
        // full DELAY.
        for (int i = 0; i < FireconfigManagerImp.RETRY_NUM; i++) {
            advance(FireconfigManagerImp.TRY_PERIOD);
        }
        publish("wait=over");
        advance(FireconfigManagerImp.DELAY - 1);
        assertEquals("", manager.getFireConfigValue("wait"));
        advance(1);
        assertEquals("over", manager.getFireConfigValue("wait"));
    }
}
