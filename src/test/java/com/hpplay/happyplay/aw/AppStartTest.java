/*
 * Drives the app's start in Robolectric through WelcomeActivity, the agreement view, the
 * permission answer and the boot broadcast, checking which service or activity each step starts
 * and what it saves in preferences. Tests that need the app past its signature check first call
 * AppUnderTest.startBehindSignCheck and then welcomeBehindSignCheck on a created activity; the
 * launcher test skips both and so sees the failed check itself. The AppUnderTest rule clears the
 * app's static state after each test, so one test's start does not leak into the next.
 */
package com.hpplay.happyplay.aw;

import static com.hpplay.happyplay.AppUnderTest.find;
import static com.hpplay.happyplay.AppUnderTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.aw.utils.Server;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.view.AgreementView;
import com.hpplay.happyplay.main.app.MainActivity;
import com.hpplay.sdk.sink.common.datareport.ReportBean;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: launcher, agreement, boot start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Its after step runs even when a test fails, stopping any Lelink server the test started and
     * clearing the singletons.
     */
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();

    /**
     * Without the replayed steps the real signature check runs and fails in a test build, so the
     * hint shows and no service starts.
     */
    @Test
    public void launcherShowsSignatureChangedHintAndStartsNothing() {
        // setup() drives create, start and resume, so the check has already run when the asserts
        // look.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // showsText counts only visible views, so a hint that is laid out but hidden would not
        // pass.
        assertTrue(showsText(activity.getWindow().getDecorView(), app.getString(R.string.sign_changed_hint)));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * First-run start: app init past the check, then the welcome screen past its check, then
     * splash time, returning the activity with the AgreementView in its window.
     */
    private WelcomeActivity firstRunBehindSignCheck() throws Exception {
        AppUnderTest.startBehindSignCheck();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Needs a created activity, since it adds the launch view to its mRootView and calls its
        // private init.
        AppUnderTest.welcomeBehindSignCheck(activity);
        // The splash stays 3 s, then the agreement shows on the first run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void acceptingTheAgreementSavesItAndStartsTheService() throws Exception {
        WelcomeActivity activity = firstRunBehindSignCheck();
        AgreementView agreement = find(activity.getWindow().getDecorView(), AgreementView.class);
        assertNotNull(agreement);
        // The flag is still false before the click, so it is the OK click and not the start that
        // writes it.
        assertFalse(PrefMgrUtil.getBoolean("KEY_AGREEMENT_IS_SHOWED", false));

        agreement.getOkView().performClick();

        assertTrue(PrefMgrUtil.getBoolean("KEY_AGREEMENT_IS_SHOWED", false));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AirPlayService.class.getName(), service.getComponent().getClassName());
        // A null parent shows that the agreement view was taken out of the window after the OK.
        assertNull(agreement.getParent());
    }

    @Test
    public void decliningTheAgreementClosesTheScreen() throws Exception {
        WelcomeActivity activity = firstRunBehindSignCheck();
        // If no AgreementView were shown, find would return null and this click would fail the
        // test.
        find(activity.getWindow().getDecorView(), AgreementView.class).getNoView().performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrefMgrUtil.getBoolean("KEY_AGREEMENT_IS_SHOWED", false));
    }

    @Test
    public void laterRunsStartTheServerAtOnceAndGoHomeOnlyWhenPermissionsAnswer() throws Exception {
        Application app = AppUnderTest.startBehindSignCheck();
        // Saved before the activity is built, so init sees a later run and skips the agreement.
        PrefMgrUtil.savePrefMgr("KEY_AGREEMENT_IS_SHOWED", true);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppUnderTest.welcomeBehindSignCheck(activity);
        // The service starts at once, before any splash time has passed.
        assertEquals(AirPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(find(activity.getWindow().getDecorView(), AgreementView.class));
        // The app asks for its permissions.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        // Any other request code counts as refused: the screen closes.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        // A refusal only closes the screen; the permission intent was already taken off the queue
        // above, so null means nothing new started.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The app's own request (100) goes on to the home screen.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        // Although the activity is already finishing, code 100 still starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootCompletedReachesBootReceiverAndTheServerStartsBehindTheCheck() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The manifest must register a receiver for BOOT_COMPLETED; this is checked before
        // sending.
        assertTrue(shadowOf(app).hasReceiverForIntent(boot));
        app.sendBroadcast(boot);
        // Robolectric delivers the broadcast on the main looper, so idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver ran its signature check, which fails in a test build: nothing started.
        assertNull(shadowOf(app).getNextStartedService());
        // The failed check leaves a report in the SDK; the newest entry holds the error code
        // checked next.
        ReportBean last = LeTalkSinkSDK.getInstance().getReports().get(LeTalkSinkSDK.getInstance().getReports().size() - 1);
        assertEquals("10030015", last.params.get("error_code"));

        // What it does once the check passes.
        Server.startServer();
        // Server.startServer starts AirPlayService directly, with no check of its own in between.
        assertEquals(AirPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
