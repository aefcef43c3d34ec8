/*
 * Starts the app under Robolectric as a launcher tap would. It resolves this package's LAUNCHER
 * activity and builds it with that same intent, then drains the main looper so the screen settles.
 * It then walks the decor view to print the visible texts and draws the view into a PNG.
 */
package com.hpplay.happyplay.aw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start (not a unit test; surefire does not pick it up): launches the manifest's Application
 * and LAUNCHER activity the way the system does, prints the screen's visible texts and saves a
 * PNG of it to -Dscreenshot (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // setPackage limits the query to this app's activities; with none, get(0) throws
        // IndexOutOfBoundsException, and with several the first resolved one is used.
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(main, 0);
        String name = infos.get(0).activityInfo.name;
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setClassName gives the intent the component a real launch carries, so getIntent() in the
        // activity still has ACTION_MAIN and the LAUNCHER category.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(app, name)).setup().get();
        // Running the messages posted during setup lets the printed texts and the drawn size
        // reflect the settled screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("visible texts:");
        printTexts(root);
        // createBitmap rejects a zero width or height, so this needs the decor view to have been
        // laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/start.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + out.getAbsolutePath());
    }

    /**
     * Goes depth-first in child order; a view that is not VISIBLE hides its whole subtree, and
     * empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
