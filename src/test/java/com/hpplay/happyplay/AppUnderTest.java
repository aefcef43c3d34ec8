package com.hpplay.happyplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.happyplay.aw.WelcomeActivity;
import com.hpplay.happyplay.aw.app.AppReceiver;
import com.hpplay.happyplay.cast.DeskHelper;
import com.hpplay.happyplay.cast.ZegoHelper;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.manager.LelinkApi;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.manager.ParseHelper;
import com.hpplay.happyplay.lib.manager.PermissionHelper;
import com.hpplay.happyplay.lib.manager.UserManager;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Url;
import com.hpplay.happyplay.lib.view.LaunchView;
import com.hpplay.happyplay.main.manager.SourceManager;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.util.Utils;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;
import com.hpplay.sdk.source.desktop.ALiYunDesktopController;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Test helper. The app checks its signing certificate, which a test build never has: the tests
 * begin behind that check by doing what the app does once it passes. As a rule, it also resets the
 * app's singletons after each test (Robolectric keeps static state between tests).
 */
public class AppUnderTest extends ExternalResource {

    /** What AirPlayApplication.onCreate does when the signature check passes. */
    public static Application startBehindSignCheck() {
        Application app = RuntimeEnvironment.getApplication();
        App.init();
        AppReceiver.init();
        Url.initValue();
        app.registerActivityLifecycleCallbacks(App.getLifecycleCallbacks());
        return app;
    }

    /** What WelcomeActivity.onCreate does when the signature check passes. */
    public static void welcomeBehindSignCheck(WelcomeActivity activity) throws Exception {
        ((ViewGroup) get(activity, "mRootView")).addView(new LaunchView(activity));
        App.sStartTime = System.currentTimeMillis();
        set(activity, "mPermissionHelper", new PermissionHelper(activity));
        Method init = WelcomeActivity.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(activity);
    }

    /** Runs the main looper until the condition holds (work of other threads posts to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view under root of the type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown TextView under root has this text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void after() {
        try {
            LelinkHelper helper = (LelinkHelper) get(LelinkHelper.class, "sInstance");
            if (helper != null) {
                helper.stopServer();
            }
            set(LelinkHelper.class, "sInstance", null);
            set(LelinkApi.class, "sInstance", null);
            set(LeboEvent.class, "sDefault", null);
            set(UserManager.class, "sInstance", null);
            set(App.class, "sPrefMgr", null);
            ParseHelper.INSTANCE.getMCastPass().clear();
            // SourceManager caches the fetched sources: forget them so the next test fetches again.
            set(SourceManager.class, "sSourceBean", null);
            App.sPinCode = "";
            App.sQrStr = null;
            App.DEVICE_NAME = "";
            App.sMeetingState = 0;
            App.isStartingActivity = false;
            App.forceup = false;
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            System.clearProperty("vendor.server.url");
            // The SDK's desktop session and player, and its IM connection (the IM service
            // stand-in forgets its users and rooms by itself).
            ((IMirrorPlayer) ModuleLinker.getInstance().loadModule(DESKTOP_PLAYER, app(), Context.class)).stop("");
            ModuleLinker.getInstance().removeObjOfMemory(DESKTOP_PLAYER);
            ALiYunDesktopController.getInstance().unInit();
            set(ALiYunDesktopController.class, "sInstance", null);
            Utils.setCurrentDesktopServerProvider(-2);
            ChannelUtil.APP_SECRET = "";
            Session.getInstance().mAppSecret = "";
            set(DeskHelper.class, "deskTopController", null);
            LeTalkSinkSDK.getInstance().getImController().destroy();
            set(ZegoHelper.class, "mIMController", null);
            set(ZegoHelper.class, "mIsLogin", false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static final String DESKTOP_PLAYER = "75E4A584CA88EF966FC23FB19EB55CE3";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A private field of an object, or a static one of a class. */
    private static Field field(Object target, String name) throws Exception {
        Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }
}
