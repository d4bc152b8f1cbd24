/*
 * Starts the app as it first appears on screen: it starts the backend, resolves and opens the
 * manifest's launcher activity, and advances the main looper until a dialog exists or 300 rounds
 * pass. It then draws the window and any dialog into one bitmap, saves it as a PNG and prints the
 * visible texts. The server is stopped in a finally block, so a failing step still stops it.
 */
package com.solnofen.dganefip.anefip2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The app's start (not part of the test run): starts the backend stand-in, opens the launcher
 * activity that the manifest names, lets the splash run until the role dialog shows, writes
 * target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The splash chains view animations, which advance as the views are drawn.
        ShadowView.setUseRealDrawTraversals(true);
        BackendServer server = BackendServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first launcher match and throws if the package declares none.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // The launcher intent is handed to the activity, so it sees the ACTION_MAIN intent a
            // home screen would send.
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            // Each round moves the looper clock on by 100 ms and sleeps 20 ms of real time, so at
            // most 30 s of app time and 6 s of wall time; the loop ends early once any dialog
            // exists.
            for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View screen = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so the decor view must already have
            // been laid out with a size.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            printTexts(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) {
                View dialogView = dialog.getWindow().getDecorView();
                // Centres the dialog on the screen: a 900-pixel-wide dialog on a 1080-pixel screen
                // is shifted right by 90 pixels, and likewise vertically.
                canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                printTexts(dialogView);
            }
            // The relative path resolves against the working directory, and the target folder must
            // already exist or the stream throws.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk printing non-empty texts in child order; a subtree whose root is not
     * VISIBLE is skipped whole, since its children are hidden with it.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
