package com.solnofen.dganefip.anefip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the app's tests share: the backend stand-in, started fresh for each test, waiting for the
 * app's asynchronous replies, logging in through the log-in screens, and reading dialogs.
 */
public abstract class PortalTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        server = BackendServer.start();
        // Each test is a new run of the app: Picasso's singleton, whose dispatcher thread
        // Robolectric ends with the previous test, is made anew.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void stopBackend() {
        server.stop();
        // the app posts its forms over https; only the validity check, left as given, goes in clear
        Set<String> clear = new HashSet<>(server.postedInClear());
        clear.remove("/app/testvalidite.php");
        assertTrue("forms posted in clear: " + clear, clear.isEmpty());
    }

    /** Test set-up straight through the backend, as another user would. */
    protected static void post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.jobs.example" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("success", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper, with the clock, until the condition holds (replies come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    private static final List<Runnable> HELD = Collections.synchronizedList(new ArrayList<>());

    /** From now on the app's requests wait until sendHeld sends them. */
    private static void holdRequests() {
        HELD.clear();
        ShadowPausedAsyncTask.overrideExecutor(HELD::add);
    }

    /** Sends the requests held so far, each to its end, then hands their replies to the app. */
    protected static void sendHeld() {
        List<Runnable> requests = new ArrayList<>(HELD);
        HELD.removeAll(requests);
        for (Runnable request : requests) {
            Thread sending = new Thread(request);
            sending.start();
            try {
                sending.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a screen in the container, goes back before its reply comes, then lets the reply come:
     * the screen that back showed stays, with no dialog over it.
     */
    protected static void leaveBeforeReply(Activity home, int container, Runnable open) {
        holdRequests();
        open.run();
        home.onBackPressed();
        View shown = ((ViewGroup) home.findViewById(container)).getChildAt(0);
        sendHeld();
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertNull(shownDialog());
        assertSame(shown, ((ViewGroup) home.findViewById(container)).getChildAt(0));
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the log-in form of a log-in screen and sends it. */
    protected static void submitLogin(Activity login, String number, String password) {
        type(login, R.id.edtLOGIN, number);
        type(login, R.id.edtPWD, password);
        login.findViewById(R.id.btnLOGIN).performClick();
    }

    /** Logs a job seeker in through LOGINdemandeurs and opens the home it starts. */
    protected static MainDemandeurs loginSeeker(String number, String password) {
        LOGINdemandeurs login = Robolectric.buildActivity(LOGINdemandeurs.class).setup().get();
        submitLogin(login, number, password);
        Intent home = waitForStartedActivity(login);
        return open(MainDemandeurs.class, home);
    }

    /** Logs an employer in through LOGINemployeurs and opens the home it starts. */
    protected static MainEmployeurs loginEmployer(String number, String password) {
        LOGINemployeurs login = Robolectric.buildActivity(LOGINemployeurs.class).setup().get();
        submitLogin(login, number, password);
        Intent home = waitForStartedActivity(login);
        return open(MainEmployeurs.class, home);
    }

    /** The dialog on screen now, if any. */
    protected static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a shown dialog whose texts contain the given one. */
    protected static AlertDialog waitForDialog(String text) {
        waitFor("a dialog reading " + text, () -> shownDialog() != null && texts(shownDialog().getWindow().getDecorView()).contains(text));
        return shownDialog();
    }

    /** The texts of the visible text views under a view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static <T extends View> T find(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        return view;
    }
}
