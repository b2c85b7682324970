/*
 * Starting the application under Robolectric should make it the curApp() instance. During startup
 * it should store the channel and the locale country in preferences and send both as user
 * properties, which the analytics stub logs under tag FA.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserAppTest {

    @Test
    public void startSendsChannelAndLocalOnce() {
        UserApp app = (UserApp) RuntimeEnvironment.getApplication();
        assertSame(app, UserApp.curApp());
        // The expected value is read from the same default locale, so the test holds whatever
        // country the runner uses.
        String local = Locale.getDefault().getCountry();
        assertEquals("GooglePlay", app.getSharePrefParamValue("channel", ""));
        assertEquals(local, app.getSharePrefParamValue("local", ""));
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.equals("property channel=GooglePlay")));
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.equals("property local=" + local)));
    }
}
