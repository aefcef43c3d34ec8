/*
 * Opens the banner screen through BannerBpi and fills it from the test server's answer to the
 * tv-guide request. D-pad keys page through the list and play a page's video. A failed answer or a
 * missing network shows its message until a retry or a new network brings the list. Before each
 * test, the app is started behind the sign check and the Application is kept. open() reads that
 * Application's started activities, and setNetwork uses it to broadcast network changes.
 */
package com.hpplay.happyplay.banner.app;

import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static com.hpplay.happyplay.AppUnderTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.TestServer;
import com.hpplay.happyplay.banner.R;
import com.hpplay.happyplay.banner.api.BannerBpi;
import com.hpplay.happyplay.banner.view.BannerView;
import com.hpplay.happyplay.lib.utils.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner screen: BannerBpi opens it, the server's banner list fills it. */
@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    @Rule
    public TestServer server = new TestServer();

    private Application app;

    private static String list(String videoUrl) {
        // A two-page answer; only the first page has an eventBody, the video URL, and passing ""
        // leaves it empty.
        return "{\"code\":200,\"success\":true,\"data\":["
                + "{\"id\":1,\"title\":\"手机投屏\",\"descInfo\":\"扫码即投\",\"eventBody\":\"" + videoUrl + "\"},"
                + "{\"id\":2,\"title\":\"视频会议\",\"descInfo\":\"输入会议码加入\"}]}";
    }

    @Before
    public void behindSignCheck() {
        app = AppUnderTest.startBehindSignCheck();
    }

    /** BannerBpi starts the screen. */
    private BannerActivity open() {
        new BannerBpi().starBannerActivity();
        // The intent BannerBpi started is checked for the class and then used to build the
        // activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
    }

    private static void press(BannerActivity activity, int keyCode) {
        // A down and an up event together make one full press, whichever of the two the screen
        // acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static boolean shows(BannerActivity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    private long listRequests() {
        // Counts every recorded request to the tv-guide path since the rule began, so a retry
        // shows as a count of 2.
        return server.requests.stream().filter(r -> r.contains("/api/lebo-desk/endpoint/app-resource/tv-guide")).count();
    }

    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast tells the app's receivers about the change; a null info means no active
        // network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void showsTheServersPagesMovesBetweenThemPlaysAVideoAndBackLeaves() {
        // The video is served by the test server, so its download works without any outside
        // network.
        String videoUrl = System.getProperty("vendor.server.url") + "/video/cast.mp4";
        server.answer(list(videoUrl));
        BannerActivity activity = open();
        idleUntil(() -> shows(activity, "手机投屏") && shows(activity, "扫码即投"));
        assertEquals(1, listRequests());

        // Left on the first page wraps to the last one, right on the last one back to the first.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        idleUntil(() -> shows(activity, "视频会议") && shows(activity, "输入会议码加入"));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        idleUntil(() -> shows(activity, "手机投屏"));
        // Otherwise right and left move to the next and the previous page.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        idleUntil(() -> shows(activity, "视频会议"));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        idleUntil(() -> shows(activity, "手机投屏"));

        // The shown page downloads its video; OK plays it in the video layer and Back closes it.
        idleUntil(() -> Util.checkVideoFile(videoUrl, ""));
        View videoLayer = activity.findViewById(BannerView.LAYOUT_VIDEO_LAYOUT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, videoLayer.getVisibility());
        // While the video layer is up, Left does not change the page.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(shows(activity, "手机投屏"));
        // The first Back only hides the video layer; the second one closes the screen.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, videoLayer.getVisibility());
        assertFalse(activity.isFinishing());

        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedAnswerShowsTheTimeOutAndRetryAsksAgain() {
        server.answer("{\"code\":500,\"success\":false}");
        BannerActivity activity = open();
        idleUntil(() -> shows(activity, activity.getString(R.string.request_time_out)));
        // The retry button takes the focus, so OK presses it.
        assertTrue(activity.findViewById(20000201).isFocused());

        server.answer(list(""));
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idleUntil(() -> shows(activity, "手机投屏"));
        // The retry makes a second tv-guide request, now answered with the list.
        assertEquals(2, listRequests());
    }

    @Test
    public void withoutNetworkItShowsTheFailureUntilTheNetworkIsBack() {
        server.answer(list(""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the test can bring it back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        setNetwork(null);
        BannerActivity activity = open();
        idleUntil(() -> shows(activity, activity.getString(R.string.network_not_connect)));
        // Without a network no list request is made at all; bringing the network back triggers the
        // first one.
        assertEquals(0, listRequests());

        setNetwork(network);
        idleUntil(() -> shows(activity, "手机投屏"));
        assertEquals(1, listRequests());
    }
}
