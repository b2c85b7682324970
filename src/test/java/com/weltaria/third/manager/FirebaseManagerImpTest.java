/*
 * Pins down which calls to the Firebase manager reach Firebase Analytics and in what form, by
 * reading what the analytics stub logs under tag FA. Log lines from application startup are
 * cleared before each test, and sent() returns and clears whatever arrived since the last call, so
 * each assertion sees only its own calls.
 */
package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerImpTest {

    private final FirebaseManager manager = DBTClient.getManager(FirebaseManager.class);

    /** What reached Firebase Analytics since the last call. */
    private static List<String> sent() {
        List<String> sent = ShadowLog.getLogsForTag("FA").stream().map(l -> l.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return sent;
    }

    @Before
    public void clearStartLogs() {
        ShadowLog.clear();
    }

    @Test
    public void eventRulesDecideWhatIsSent() {
        // A count becomes a bundle entry named after the event, as in playpeople=3.
        manager.onEvent("playpeople", 3);
        manager.onEvent("videoreward", "done");
        manager.onEvent("FacebookAdversion");
        manager.onEvent("levelup");
        manager.onEventMap("FacebookAdLoad", Collections.singletonMap("source", "banner"));
        manager.onEventMap("levelup", Collections.singletonMap("source", "banner"));
        // A labelled event goes out twice, bare and as id_label. FacebookAdversion, levelup
        // without a label and the levelup map send nothing, while the FacebookAdLoad map becomes
        // the event's bundle.
        assertEquals(Arrays.asList(
                "event playpeople Bundle[{playpeople=3}]",
                "event videoreward Bundle[{}]",
                "event videoreward_done Bundle[{}]",
                "event FacebookAdLoad Bundle[{source=banner}]"), sent());
    }

    @Test
    public void insertadsNeedsAllOrShowInLabel() {
        // "show_1" is sent as Insertads_show and then Insertads_show_1, and "all_2" likewise as
        // Insertads_all and Insertads_all_2. "click" and the map labelled show send nothing.
        manager.onEvent("Insertads", "show_1");
        manager.onEvent("Insertads", "all_2");
        manager.onEvent("Insertads", "click");
        manager.onEventMap("Insertads", Collections.singletonMap("label", "show"));
        assertEquals(Arrays.asList(
                "event Insertads_show Bundle[{}]",
                "event Insertads_show_1 Bundle[{}]",
                "event Insertads_all Bundle[{}]",
                "event Insertads_all_2 Bundle[{}]"), sent());
    }

    @Test
    public void durationAndBundleEventsAreNotFiltered() {
        Map<String, Object> params = new HashMap<>();
        params.put("i", 1);
        params.put("s", "a");
        params.put("d", 1.5d);
        params.put("f", 2.5f);
        params.put("b", true);
        params.put("l", 7L);
        params.put("o", Arrays.asList("x"));
        params.put("n", null);
        // Duration events skip the filter that drops levelup in onEvent. Every non-null value is
        // expected to appear as key=value, whatever its type, and the null entry "n" is expected
        // to be left out.
        manager.onEventDuration("levelup", params);
        String event = sent().get(0);
        for (String pair : new String[] {"i=1", "s=a", "d=1.5", "f=2.5", "b=true", "l=7", "o=[x]"}) {
            assertTrue(event, event.contains(pair));
        }
        assertFalse(event, event.contains("n="));

        Bundle bundle = new Bundle();
        bundle.putInt("stage", 4);
        manager.onEventDuration("levelup", bundle);
        // A given Bundle is passed through unchanged, both for a duration event and for a plain
        // bundle event.
        manager.onEventBundle("version", bundle);
        assertEquals(Arrays.asList("event levelup Bundle[{stage=4}]", "event version Bundle[{stage=4}]"), sent());
    }

    @Test
    public void firstUserPropertyWins() {
        manager.setUserProperty("k", "a");
        // The second value for the same key is neither sent nor stored, so "a" stays in
        // preferences.
        manager.setUserProperty("k", "b");
        assertEquals(Arrays.asList("property k=a"), sent());
        assertEquals("a", UserApp.curApp().getSharePrefParamValue("k", ""));
    }

    @Test
    public void helperRoutesEventsAndSendsOnceOnlyOnce() {
        BaseActivityHelper.onEvent(UserApp.curApp(), "playpeople", "x");
        // The second identical call finds its key "once_videounlock_first" already set and sends
        // nothing.
        BaseActivityHelper.onEventOnlyOnce("videounlock", "first");
        BaseActivityHelper.onEventOnlyOnce("videounlock", "first");
        assertEquals(Arrays.asList(
                "event playpeople Bundle[{}]",
                "event playpeople_x Bundle[{}]",
                "event videounlock Bundle[{}]",
                "event videounlock_first Bundle[{}]"), sent());
    }
}
