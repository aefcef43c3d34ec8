/*
 * Exercises the home screen under Robolectric with native graphics, entering the way the launcher
 * does. The path goes through the welcome screen and its permission callback, then the started
 * MainActivity, and waits until the PIN code and QR string exist. A local test server answers the
 * update check, the room lookup and the member-centre fetch. Tests drive clicks and key events and
 * then read the started intents, toasts, dialogs and views. Update tests announce the version
 * before opening home, because the check runs one second after the screen opens.
 */
package com.hpplay.happyplay.main.app;

import static com.hpplay.happyplay.AppUnderTest.find;
import static com.hpplay.happyplay.AppUnderTest.idleUntil;
import static com.hpplay.happyplay.AppUnderTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hpplay.happyplay.AppUnderTest;
import com.hpplay.happyplay.TestServer;
import com.hpplay.happyplay.aw.WelcomeActivity;
import com.hpplay.happyplay.aw.app.H5Activity;
import com.hpplay.happyplay.aw.app.HotelTopActivity;
import com.hpplay.happyplay.aw.app.SwitchActivity;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.manager.ParseHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.view.QrView;
import com.hpplay.happyplay.lib.view.UpdateView;
import com.hpplay.happyplay.main.R;
import com.hpplay.happyplay.main.view.DeviceLayout;
import com.hpplay.happyplay.main.view.PinCodeLayout;
import com.hpplay.happyplay.main.view.TalkDialogView;
import com.hpplay.sdk.sink.api.IMMsgBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home screen and the cast receiver it starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * Rules run for each test: the app and a local server whose recorded requests the tests
     * inspect.
     */
    @Rule
    public AppUnderTest appUnderTest = new AppUnderTest();
    @Rule
    public TestServer server = new TestServer();

    /** The launcher's way, behind the signature check: permissions granted, then MainBpi. */
    private MainActivity openHome() {
        Application app = AppUnderTest.startBehindSignCheck();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Reporting granted permissions makes the welcome screen finish and start home; that
        // intent is taken from the shadow app and launched.
        welcome.permissionBack(1);
        assertTrue(welcome.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Home is returned only once a PIN code and QR string exist, so tests can compare views
        // with them.
        idleUntil(() -> !App.sPinCode.isEmpty() && App.sQrStr != null);
        return activity;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row and decodes them with the QR reader, which throws
     * if no code is found.
     */
    private static String decodeQr(BitmapDrawable drawable) throws Exception {
        Bitmap bitmap = drawable.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The update server announces version 200 with null MD5 and notes (none); the apk is served as well. */
    private void announceUpdate(int forceup) {
        // The apk URL points at the test server's own address from the vendor.server.url property,
        // so the second answer serves the download.
        String apk = System.getProperty("vendor.server.url") + "/app.apk";
        // forceup 1 makes the update forced; amd5 and upNotes are sent as JSON null.
        server.answer("UpdateApp", "{\"status\":1,\"data\":{\"aurl\":\"" + apk + "\",\"amd5\":null,\"upNotes\":null,\"aversion\":200,\"forceup\":" + forceup + "}}");
        server.answer("app.apk", "the apk");
    }

    /** The update dialog that the check a second after the home screen opens shows. */
    private static UpdateView updateDialog() {
        // Advances the clock by the second after which the update check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UpdateView[] update = new UpdateView[1];
        // The found view goes into a one-element array, since the lambda cannot assign a local
        // variable.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && (update[0] = find(d.getWindow().getDecorView(), UpdateView.class)) != null));
        return update[0];
    }

    @Test
    public void aNewerVersionWithoutMd5IsOfferedAndItsApkReachesTheInstallerThroughAContentUri() throws Exception {
        announceUpdate(0);
        openHome();
        UpdateView update = updateDialog();
        List<Violation> violations = new CopyOnWriteArrayList<>();
        // Any file URI exposed in an intent is reported to this listener; running it inline
        // collects violations at once.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, violations::add).build());
        update.getButtons().getButton2().performClick();
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertTrue(violations.toString(), violations.isEmpty());
        // The installer gets a content URI with read permission granted, and reading it returns
        // the served apk text.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("the apk", new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes()));
    }

    @Test
    public void aForcedUpdateHidesTheQrCodeAndThePin() {
        announceUpdate(1);
        View root = openHome().getWindow().getDecorView();
        QrView qr = find(root, QrView.class);
        // Waits for the QR bitmap before the forced update dialog, so the later check shows it was
        // removed.
        idleUntil(() -> qr.getCompoundDrawables()[0] instanceof BitmapDrawable);
        updateDialog();
        assertFalse(qr.getCompoundDrawables()[0] instanceof BitmapDrawable);
        // The PIN is replaced by dashes, and the real PIN text appears nowhere on screen.
        assertTrue(showsText(find(root, PinCodeLayout.class), "-----"));
        assertFalse(showsText(root, App.sPinCode));
    }

    @Test
    public void homeShowsDeviceNamePinCodeAndTheReceiversQrCode() throws Exception {
        MainActivity activity = openHome();
        View root = activity.getWindow().getDecorView();
        String name = LelinkImpl.getServerInfo().deviceName;
        assertTrue(showsText(find(root, DeviceLayout.class), name));
        assertTrue(showsText(find(root, PinCodeLayout.class), App.sPinCode));
        QrView qr = find(root, QrView.class);
        idleUntil(() -> qr.getCompoundDrawables()[0] != null);
        // Decoding the drawn QR code gives back exactly the QR string the app made.
        assertEquals(App.sQrStr, decodeQr((BitmapDrawable) qr.getCompoundDrawables()[0]));
    }

    @Test
    public void serverStateEventsChangeTheShownName() {
        MainActivity activity = openHome();
        DeviceLayout device = find(activity.getWindow().getDecorView(), DeviceLayout.class);
        // A rename from the IM channel renames the running receiver, which reports its new name.
        IMMsgBean rename = new IMMsgBean();
        // The opcode is fed straight to the IM message parser, as if it had come over the IM
        // channel.
        rename.opt = 0x030014ff;
        rename.message = "{\"name\":\"会议室电视\"}";
        ParseHelper.parseIMMsg(rename);
        // The new name reaches the view, then is read back from the receiver's server info.
        idleUntil(() -> showsText(device, "会议室电视"));
        assertEquals("会议室电视", LelinkImpl.getServerInfo().deviceName);
    }

    @Test
    public void joinDialogRefusesAnEmptyCodeAndAsksTheServerForACode() {
        MainActivity activity = openHome();
        activity.showJoinDialog(1);
        TalkDialogView dialog = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TalkDialogView.class);
        // Confirming with no code only shows the empty-code toast; no room lookup is sent.
        dialog.getButtons().getButton2().performClick();
        idleUntil(() -> activity.getString(R.string.metting_code_empty_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("getRoomInfo")));

        // The next answer refuses the room with code 404; its msg is what the toast shows.
        server.answer("{\"code\":404,\"success\":false,\"msg\":\"会议不存在\"}");
        // The space is removed before the lookup: 123 456 is sent as code=123456.
        dialog.getDeskUid().setText("123 456");
        dialog.getButtons().getButton2().performClick();
        idleUntil(() -> "会议不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("getRoomInfo?code=123456")));
        // After the refusal the loading view is hidden and the dialog stays open for another try.
        assertEquals(View.GONE, dialog.getLoadingView().getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity activity = openHome();
        // The first back only shows the toast and keeps the screen; a second back with no clock
        // advance closes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> activity.getString(R.string.press_again_to_exit).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clicksOpenSettingsDeviceNameAndMemberCentre() {
        MainActivity activity = openHome();
        Application app = RuntimeEnvironment.getApplication();
        // Fixed view ids of the home tiles: this one opens the settings screen, the next the name
        // switch with type 2.
        activity.findViewById(10000301).performClick();
        assertEquals(HotelTopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(10000303).performClick();
        Intent name = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchActivity.class.getName(), name.getComponent().getClassName());
        assertEquals(2, name.getIntExtra("type", 0));

        // The member-centre click fetches a page list; the entry with sourceId GLASSDAY_APK_VIP
        // gives the URL opened in the H5 screen with entryType 20.
        server.answer("{\"data\":[{\"sourceId\":\"GLASSDAY_APK_VIP\",\"url\":\"http://h5.example/vip\"}]}");
        activity.findViewById(10000302).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent member = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), member.getComponent().getClassName());
        assertEquals("http://h5.example/vip", member.getStringExtra("url"));
        assertEquals(20, member.getIntExtra("entryType", 0));
    }

    @Test
    public void aMemberCentreClickAfterAFailedFetchOpensThePageOnce() {
        MainActivity activity = openHome();
        Application app = RuntimeEnvironment.getApplication();
        // With an empty list there is no page to open, so the retry toast is shown.
        server.answer("{\"data\":[]}");
        activity.findViewById(10000302).performClick();
        idleUntil(() -> activity.getString(R.string.server_failed_retry).equals(ShadowToast.getTextOfLatestToast()));

        server.answer("{\"data\":[{\"sourceId\":\"GLASSDAY_APK_VIP\",\"url\":\"http://h5.example/vip\"}]}");
        activity.findViewById(10000302).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(H5Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second click started exactly one activity; the failed first click left no pending
        // start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
