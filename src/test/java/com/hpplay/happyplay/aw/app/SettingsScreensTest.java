/*
 * Opens the hub, settings, mirror, protection, rename, feedback, update, cast-check and restore
 * screens directly and checks three things: the intents they start, the texts they show, and what
 * they leave in the receiver's ServerInfo and in PrefMgrUtil. The AppUnderTest rule prepares the
 * app, and the TestServer rule gives canned answers and records the requests it gets. Tests that
 * touch the receiver start it with startReceiver first. They then wait with idleUntil rather than
 * a single idle, because start, rename and restart finish later. The click, find and toast helpers
 * drain the main looper, so posted work and toasts are in place before each assert.
 */
package com.hpplay.happyplay.aw.app;

import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static com.hpplay.happyplay.AppUnderTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.TestServer;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.SettingUtils;
import com.hpplay.happyplay.lib.view.ChooseButtonView;
import com.hpplay.happyplay.plugin.R;
import com.hpplay.sdk.sink.api.ServerInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings and diagnostics screens, opened the way the settings hub opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    @Rule
    public TestServer server = new TestServer();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The receiver as AirPlayService starts it behind the signature check. */
    private static ServerInfo startReceiver() {
        AppUnderTest.startBehindSignCheck();
        LelinkImpl.startServer(DeviceNameUtil.getDeviceName());
        // info() is checked for null before its fields are read; a serviceStatus of 1 is what
        // every test here treats as running.
        idleUntil(() -> info() != null && info().serviceStatus == 1);
        return info();
    }

    private static ServerInfo info() {
        return LelinkImpl.getServerInfo();
    }

    /** The receiver has the name and runs again after a rename or restart (its onStart came). */
    private static void idleUntilReceiverHas(String name) {
        // The two App flags must also be false, so a matching name alone does not end the wait
        // while a rename or a restart is still flagged.
        idleUntil(() -> name.equals(info().deviceName) && info().serviceStatus == 1 && !App.sIsChangeNameing && !App.sIsServerRestarting);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so views and their
        // listeners exist when a test clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> cls, int type) {
        // The screens read their mode from the int extra "type", the same extra assertOpens
        // compares.
        return open(cls, new Intent(mApp, cls).putExtra("type", type));
    }

    /** Clicks the settings row (tagged with its title) or the button showing this text. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // performClick returns false for a view without a click listener, so a row that is found
        // but not clickable also fails here.
        assertTrue("no " + text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        // The tag is tested before the text, so a row titled only by its tag still matches.
        // contentEquals compares the CharSequence, so styled text matches too. The search is
        // depth-first and returns the first hit in child order.
        if (text.equals(root.getTag()) || root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets a toast posted to the main looper appear; the result is null when no
        // toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent next() {
        // Each call removes one started intent, so checks consume the clicks' intents in the order
        // they were started; null means none is left.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private void assertOpens(Class<?> cls, int type) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, so a screen started without "type" passes for type 0.
        assertEquals(type, intent.getIntExtra("type", 0));
    }

    private boolean shows(Activity activity, int resId) {
        return showsText(activity.getWindow().getDecorView(), activity.getString(resId));
    }

    private String current(String label) {
        // Builds the label of the marked choice, for example the current string followed by
        // "1920*1080".
        return mApp.getString(R.string.current) + label;
    }

    @Test
    public void hubTilesOpenTheirScreensAndRepairOpensOncePerThreeSeconds() {
        AppUnderTest.startBehindSignCheck();
        HotelTopActivity hub = open(HotelTopActivity.class, new Intent());
        int[] tiles = {R.string.detection, R.string.repair, R.string.user_use, R.string.mirror_setting, R.string.setting};
        Class<?>[] screens = {CastCheckActivity.class, RepairActivity.class, UserUseActivity.class, MirrorSettingActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // The hub's tiles use their title string ids as view ids, and each click's intent is
            // checked before the next click.
            hub.findViewById(tiles[i]).performClick();
            assertOpens(screens[i], 0);
        }
        // A second repair click right after the first starts nothing, so next() has no intent left
        // to return.
        hub.findViewById(R.string.repair).performClick();
        assertNull(next());
    }

    @Test
    public void repairRestartsTheReceiverAndOkCloses() {
        startReceiver();
        RepairActivity repair = open(RepairActivity.class, new Intent());
        // Advancing the main looper clock by 500 ms runs the repair screen's delayed work before
        // the wait for the success text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> shows(repair, R.string.repair_success));
        assertEquals(1, info().serviceStatus);
        click(repair, repair.getString(R.string.ok));
        assertTrue(repair.isFinishing());
    }

    @Test
    public void resolutionIsHandedToTheReceiverAndMarkedCurrentNextTime() {
        startReceiver();
        click(open(MirrorSettingActivity.class, new Intent()), mApp.getString(R.string.setting_mirror_resolution));
        // The same intent is used again below to reopen the choice screen after the pick.
        Intent intent = next();
        DeviceActivity screen = open(DeviceActivity.class, intent);
        // Nothing chosen yet: full HD is the one shown as current.
        assertTrue(showsText(screen.getWindow().getDecorView(), current("1920*1080")));
        click(screen, "1280*720");
        assertEquals("1280*720", info().resolution);
        // The pick goes both to the receiver and into key_mirror_px, and that saved value is what
        // the reopened screen marks as current.
        assertEquals("1280*720", PrefMgrUtil.getString("key_mirror_px", ""));
        assertTrue(screen.isFinishing());
        assertTrue(showsText(open(DeviceActivity.class, intent).getWindow().getDecorView(), current("1280*720")));
    }

    @Test
    public void airPlay2ChoiceIsShownAsCurrentWhenTheScreenOpensAgain() {
        startReceiver();
        click(open(MirrorSettingActivity.class, new Intent()), mApp.getString(R.string.setting_air_play_2));
        Intent intent = next();
        DeviceActivity screen = open(DeviceActivity.class, intent);
        assertTrue(showsText(screen.getWindow().getDecorView(), current(mApp.getString(R.string.close))));
        click(screen, mApp.getString(R.string.open));
        assertTrue(showsText(open(DeviceActivity.class, intent).getWindow().getDecorView(), current(mApp.getString(R.string.open))));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        AppUnderTest.startBehindSignCheck();
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // Each row holds the title resource, the screen it must start and its "type" extra; clicks
        // and checks run in this order.
        Object[][] rows = {{R.string.protection, ProtectionActivity.class, 0}, {R.string.v4_mdns_publish, SwitchActivity.class, 1},
                {R.string.setting_video_player, DeviceActivity.class, 10}, {R.string.setting_airplay_helper, DeviceActivity.class, 13},
                {R.string.setting_video_play_model, DeviceActivity.class, 16}, {R.string.setting_fps, DeviceActivity.class, 18},
                {R.string.setting_define_name, SwitchActivity.class, 2}, {R.string.setting_restore_default_setting, DeviceActivity.class, 7},
                {R.string.version_update, SwitchActivity.class, 3}, {R.string.setting_connect_us, AboutActivity.class, 0}};
        for (Object[] row : rows) {
            click(settings, mApp.getString((Integer) row[0]));
            assertOpens((Class<?>) row[1], (Integer) row[2]);
        }
    }

    @Test
    public void mirrorSettingRowsAreCentredAndOpenTheirChoice() {
        AppUnderTest.startBehindSignCheck();
        MirrorSettingActivity mirror = open(MirrorSettingActivity.class, new Intent());
        // The first row carries view id 0; its left offset doubled plus its width equals the
        // window width only when it is centred, for example 360 + 1200 + 360 = 1920.
        View first = mirror.findViewById(0);
        int[] at = new int[2];
        first.getLocationOnScreen(at);
        assertEquals(mirror.getWindow().getDecorView().getWidth(), 2 * at[0] + first.getWidth());
        int[][] rows = {{R.string.setting_mirror_from, 11}, {R.string.setting_mirror_mode, 5}, {R.string.setting_mirror_resolution, 3},
                {R.string.setting_max_frame_rate, 6}, {R.string.setting_air_play_2, 15}, {R.string.setting_forced_mirror_rotation, 9},
                {R.string.setting_developer_options, 4}};
        for (int[] row : rows) {
            click(mirror, mApp.getString(row[0]));
            assertOpens(DeviceActivity.class, row[1]);
        }
    }

    @Test
    public void cursorScreenResolvesByItsIntent() {
        AppUnderTest.startBehindSignCheck();
        // resolveActivity gives null when the manifest declares no activity for that component.
        assertNotNull(mApp.getPackageManager().resolveActivity(new Intent(mApp, CursorActivity.class), 0));
    }

    @Test
    public void updatePageSaysTheAppIsUpToDateWhenTheServerHasNoNewerOne() {
        AppUnderTest.startBehindSignCheck();
        // Type 3 is the version update page, as the settings rows above show.
        SwitchActivity page = open(SwitchActivity.class, 3);
        idleUntil(() -> shows(page, R.string.current_new_apk));
        click(page, mApp.getString(R.string.ok));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backLeavesTheDeviceNamePageWithoutRenaming() {
        String name = startReceiver().deviceName;
        SwitchActivity page = open(SwitchActivity.class, 2);
        // Back finishes the page without renaming, so the receiver keeps the name it had at start.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(name, info().deviceName);
    }

    @Test
    public void mdnsSwitchSavesRestartsTheReceiverAndCloses() {
        int port = startReceiver().remotePort;
        SwitchActivity page = open(SwitchActivity.class, 1);
        // BUTTON2 turns publishing off: 0 is saved under server_mdns and handed to the receiver as
        // option 393222.
        page.findViewById(ChooseButtonView.BUTTON2_ID).performClick();
        assertEquals(0, PrefMgrUtil.getInt("server_mdns", 1));
        assertEquals(Integer.valueOf(0), LelinkHelper.getInstance().getOption(393222, Integer.class));
        assertTrue(page.isFinishing());
        idleUntilReceiverHas(info().deviceName);
        // The restart is detected by the receiver reporting a different remotePort than before the
        // switch.
        assertTrue(info().remotePort != port);
    }

    @Test
    public void mdnsChoiceThatIsAlreadyOnOnlyCloses() {
        int port = startReceiver().remotePort;
        SwitchActivity page = open(SwitchActivity.class, 1);
        // BUTTON1 picks the state already in force, so nothing is saved under server_mdns and the
        // unchanged port shows there was no restart.
        page.findViewById(ChooseButtonView.BUTTON1_ID).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertFalse(App.getPrefMgr().contains("server_mdns"));
        assertEquals(port, info().remotePort);
    }

    @Test
    public void suggestedNamesRenameTheReceiverAndRestoreGoesBackToTheModel() {
        startReceiver();
        SwitchActivity page = open(SwitchActivity.class, 2);
        // The suggested name is the tag of view 0, read before the click that applies it.
        String name = (String) page.findViewById(0).getTag();
        page.findViewById(0).performClick();
        assertEquals(mApp.getString(R.string.modify_success), toast());
        assertTrue(page.isFinishing());
        idleUntilReceiverHas(name);

        page = open(SwitchActivity.class, 2);
        click(page, mApp.getString(R.string.setting_define_name));
        assertEquals(RenameActivity.class.getName(), next().getComponent().getClassName());
        // Restoring the default name renames the receiver back to Build.MODEL.
        click(page, mApp.getString(R.string.restore_default_name));
        idleUntilReceiverHas(Build.MODEL);
    }

    /** Types the name over the current one and presses OK; the server gives the answer. */
    private RenameActivity rename(String name, String answer) {
        // The answer is set before the screen opens so that the check-content request made on OK
        // receives it.
        server.answer(answer);
        RenameActivity screen = open(RenameActivity.class, new Intent());
        EditText field = AppUnderTest.find(screen.getWindow().getDecorView(), EditText.class);
        // The field starts out holding the shown device name.
        assertEquals(DeviceNameUtil.getShownDeviceName(), field.getText().toString());
        field.setText(name);
        // Clearing the recorded requests means the wait below sees only the check made by this OK
        // press.
        server.requests.clear();
        screen.findViewById(ChooseButtonView.BUTTON2_ID).performClick();
        // Returns as soon as the request is recorded; handling the answer may still be in
        // progress, so callers wait on their own.
        idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("check-content")));
        return screen;
    }

    @Test
    public void renameSavesANameTheServerFindsValid() {
        startReceiver();
        RenameActivity screen = rename("客厅 电视", "{\"data\":{\"valid\":true}}");
        // The typed name reaches the server in UTF-8 URL encoding, with the space sent as '+'.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("check-content?content=%E5%AE%A2%E5%8E%85+%E7%94%B5%E8%A7%86")));
        idleUntilReceiverHas("客厅 电视");
        assertEquals(mApp.getString(R.string.modify_success), toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void renameKeepsTheScreenOnAForbiddenOrUnansweredNameAndCancelCloses() throws Exception {
        String before = startReceiver().deviceName;
        RenameActivity screen = rename("bad", "{\"data\":{\"valid\":false}}");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The text is searched inside the toast's own view, since this toast is built from a view.
        assertTrue(showsText(ShadowToast.getLatestToast().getView(), mApp.getString(R.string.please_dont_enter_sensitive_words)));
        assertFalse(screen.isFinishing());
        // An answer without data is no answer.
        screen = rename("other", "{\"code\":500}");
        // The sleep leaves time for the answer; the idle then runs whatever it posted, so the
        // screen's state can be checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(before, info().deviceName);
        screen.findViewById(ChooseButtonView.BUTTON1_ID).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackUploadsTheReceiversLogOnceAndNeedsAContactOnTheSecondButton() {
        startReceiver();
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        click(screen, mApp.getString(R.string.feedback_mirror_caton));
        // btn_2 with no contact entered only shows the empty-input toast and leaves the dialog
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_2).performClick();
        assertEquals(mApp.getString(R.string.feedback_input_empty), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // btn_1 sends the report without a contact; the wait ends on the toast the screen shows
        // after the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_1).performClick();
        idleUntil(() -> "日志已上传".equals(toast()));
        String upload = server.requests.stream().filter(r -> r.startsWith("POST")).findFirst().get();
        // The POST body starts with errorCode 2004, an empty telephone and isDrive true, and
        // carries the receiver's log line.
        assertTrue(upload, upload.startsWith("POST / {\"errorCode\":\"2004\",\"telephone\":\"\",\"isDrive\":true"));
        assertTrue(upload, upload.contains("receiver started"));
        click(screen, mApp.getString(R.string.feedback_mirror_caton));
        // Once the upload has gone through, the same problem only gives the toast that it cannot
        // be submitted again.
        assertEquals(mApp.getString(R.string.feedback_submitted_sucess_cannot_submit_again), toast());
    }

    @Test
    public void feedbackSaysWhenTheLogServerCannotBeReachedAndAllowsAnotherTry() {
        AppUnderTest.startBehindSignCheck();
        // Port 1 on loopback refuses the connection, and the property is set before the screen
        // opens so the upload uses it.
        System.setProperty("vendor.server.url", "http://127.0.0.1:1");
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        click(screen, mApp.getString(R.string.feedback_mirror_caton));
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.custom_dialog_btn_1).performClick();
        idleUntil(() -> "无法连接日志服务器".equals(toast()));
        click(screen, mApp.getString(R.string.feedback_mirror_caton));
        // After the failed upload, a fresh dialog opens, so the problem can be sent again.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lanProtectionSwitchTurnsTheReceiversLanProtectionOffAndOn() {
        startReceiver();
        ProtectionActivity screen = open(ProtectionActivity.class, new Intent());
        View lan = screen.findViewById(ProtectionActivity.LAYOUT_LAN_SWITCH);
        // The description view of the ListItemView shows the open or close label for the switch.
        TextView state = ((ListItemView) lan).getDesView();
        assertEquals(mApp.getString(R.string.open), state.getText().toString());
        lan.performClick();
        assertEquals(0, info().localPreemptModel);
        assertEquals(mApp.getString(R.string.close), state.getText().toString());
        lan.performClick();
        // The first click sets localPreemptModel to 0 and the label to close; the second click
        // sets it back to 2.
        assertEquals(2, info().localPreemptModel);
    }

    @Test
    public void wanProtectionSwitchTurnsTheReceiversWanProtectionOffAndOn() {
        startReceiver();
        ProtectionActivity screen = open(ProtectionActivity.class, new Intent());
        View wan = screen.findViewById(ProtectionActivity.LAYOUT_WAN_SWITCH);
        TextView state = ((ListItemView) wan).getDesView();
        assertEquals(mApp.getString(R.string.open), state.getText().toString());
        wan.performClick();
        assertEquals(0, info().cloudPreemptModel);
        assertEquals(mApp.getString(R.string.close), state.getText().toString());
        wan.performClick();
        // The WAN switch works like the LAN one, on cloudPreemptModel: 0 when off, 2 when on
        // again.
        assertEquals(2, info().cloudPreemptModel);
    }

    @Test
    public void helpOpensTheHelpPageAndFeedbackTheFeedbackScreen() {
        AppUnderTest.startBehindSignCheck();
        UserUseActivity screen = open(UserUseActivity.class, new Intent());
        click(screen, mApp.getString(R.string.help));
        Intent help = next();
        assertEquals(H5Activity.class.getName(), help.getComponent().getClassName());
        // The help URL is URL_HELP followed by "?" and the default query parameters.
        assertEquals(AppUrl.URL_HELP + "?" + AppUrl.getDefaultParam(), help.getStringExtra("url"));
        click(screen, mApp.getString(R.string.feedback));
        assertOpens(FeedbackActivity.class, 0);
    }

    @Test
    public void castCheckShowsTheDeviceAndTheMeasuredDelayOrThatItCouldNotCheck() {
        AppUnderTest.startBehindSignCheck();
        CastCheckActivity screen = open(CastCheckActivity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        // The device line shows the Android release and the SDK level after a full-width colon.
        assertTrue(showsText(root, "：" + Build.VERSION.RELEASE + " / " + Build.VERSION.SDK_INT));
        String des = mApp.getString(R.string.check_cast_delay_des);
        assertTrue(showsText(root, "：" + mApp.getString(R.string.checking) + des));
        screen.onCheckDone(120);
        // A delay of 120 reads "120ms" before the description; the negative -200 shows the
        // unsupported text instead.
        assertTrue(showsText(root, "：120ms" + des));
        screen.onCheckDone(-200);
        assertTrue(showsText(root, "：" + mApp.getString(R.string.check_cast_unsupport) + des));
    }

    @Test
    public void restoreDefaultsForgetsTheKeptSettingsAndTheName() {
        startReceiver();
        SettingUtils.setMirrorPX("1280*720");
        DeviceNameUtil.modifyDeviceName("Den TV");
        idleUntilReceiverHas("Den TV");
        DeviceActivity screen = open(DeviceActivity.class, 7);
        click(screen, mApp.getString(R.string.cancel));
        // Cancel leaves the saved resolution as it was.
        assertEquals("1280*720", PrefMgrUtil.getString("key_mirror_px", ""));
        click(open(DeviceActivity.class, 7), mApp.getString(R.string.ok));
        assertEquals(mApp.getString(R.string.restore_success), toast());
        // OK empties key_mirror_px, and the receiver's name goes back to Build.MODEL.
        assertEquals("", PrefMgrUtil.getString("key_mirror_px", ""));
        idleUntilReceiverHas(Build.MODEL);
    }

    @Test
    public void keptSettingsReachTheReceiverWhenItStarts() {
        // What an earlier run of the app kept.
        PrefMgrUtil.savePrefMgr("key_mirror_px", "3840*2160");
        PrefMgrUtil.savePrefMgr("key_max_fps", 60);
        PrefMgrUtil.savePrefMgr("key_show_rate", true);
        // The values saved before the start show up in the ServerInfo the receiver reports once it
        // runs.
        ServerInfo started = startReceiver();
        assertEquals("3840*2160", started.resolution);
        assertEquals(60, started.maxFps);
        assertTrue(started.showFps);
    }
}
