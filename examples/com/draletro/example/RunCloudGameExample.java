package com.draletro.example;

import static com.hpplay.happyplay.AppUnderTest.idleUntil;

import com.cloudgame.server.LocalGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Runs the example (not a unit test; surefire does not pick it up): CloudGameActivity under
 * Robolectric against LocalGameServer, from its start until the game plays, then the activity
 * goes; prints what its listeners report.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCloudGameExample {
    private int printed;

    /** Prints the example's new log lines; true once one of them starts with the prefix. */
    private boolean heard(String prefix) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(CloudGameActivity.TAG);
        for (; printed < items.size(); printed++) {
            System.out.println(items.get(printed).msg);
        }
        return items.stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    @Test
    public void run() throws Exception {
        LocalGameServer server = new LocalGameServer();
        System.setProperty("vendor.server.url", server.url());
        ActivityController<CloudGameActivity> activity = Robolectric.buildActivity(CloudGameActivity.class).setup();
        idleUntil(() -> heard("status 2001"));
        activity.pause().stop().destroy();
        idleUntil(() -> heard("released"));
        server.close();
    }
}
