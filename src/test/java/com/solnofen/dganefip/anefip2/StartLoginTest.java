/*
 * Drives the splash, its role dialog, both log-in screens and the lost-password dialog. splash()
 * brings the activity up in two steps: after create it checks that five views are hidden, and once
 * the role dialog appears it checks that at least five seconds of uptime passed and that all five
 * are visible. The log-in tests submit credentials, read the next started intent and open the home
 * it names. checkLogin and checkLostPassword go through each form's checks in order, one fault per
 * submit, for both roles. labelled finds dialog fields by their text or hint rather than by id.
 */
package com.solnofen.dganefip.anefip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The splash and its role dialog, both log-in screens and the lost-password dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends PortalTestBase {

    /** Runs a fresh splash until its role dialog shows: five animations of one second, one after another. */
    private static Activity splash() {
        // Only created here, so the views are read before start, resume and visible run.
        ActivityController<ANEFIPSPLASHActivity> splash = Robolectric.buildActivity(ANEFIPSPLASHActivity.class).create();
        int[] views = {R.id.imageViewLOGOMINISTERE, R.id.textViewSPLASHMINISTERE, R.id.imageViewLOGOSPLASHT,
                R.id.textViewANEFIP, R.id.textViewSPLASH};
        for (int id : views) {
            assertEquals(View.INVISIBLE, find(splash.get(), id).getVisibility());
        }
        // Uptime is the clock the waiting advances; the later assertion fails if the dialog
        // appears before 5000 ms, the length of the chained animations.
        long start = SystemClock.uptimeMillis();
        splash.start().resume().visible();
        waitFor("the role dialog", () -> shownDialog() != null);
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        for (int id : views) {
            assertEquals(View.VISIBLE, find(splash.get(), id).getVisibility());
        }
        return splash.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashAnimatesThenRoleDialogOpensEachLogin() {
        // The static switch is set for this test only; the finally block turns it off so other
        // tests in the same process draw as before.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            Activity splash = splash();
            String text = texts(shownDialog().getWindow().getDecorView());
            // text is the failure message, so a miss shows what the dialog did contain.
            assertTrue(text, text.contains(string(R.string.vous_etes)) && text.contains(string(R.string.annuler)));
            // The splash takes long to draw: the one dialog it built is shown again for each choice.
            AlertDialog dialog = shownDialog();
            Class<?>[] logins = {LOGINemployeurs.class, LOGINdemandeurs.class};
            String[] labels = {string(R.string.employeur), string(R.string.demandeur)};
            for (int choice = 0; choice < 2; choice++) {
                // The item is found by its label, not its position; a missing label would run past
                // the adapter's end and throw.
                int item = 0;
                while (!labels[choice].equals(dialog.getListView().getAdapter().getItem(item).toString())) {
                    item++;
                }
                shadowOf(dialog).clickOnItem(item);
                assertEquals(logins[choice].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
                // Choosing an item must close the dialog; show() reopens the same one for the next
                // choice.
                assertTrue(!dialog.isShowing());
                dialog.show();
            }
            // Cancel after both choices must close the dialog without starting anything, which the
            // null next intent confirms.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor("the dialog to close", () -> !dialog.isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** Waits for the home's header to show the user and the image that the backend serves. */
    private static void assertHeader(Activity home, String name, String number) {
        assertEquals(name, ((TextView) find(home, R.id.tvnomuser)).getText().toString());
        assertEquals(number, ((TextView) find(home, R.id.tvnumerouser)).getText().toString());
        ImageView image = find(home, R.id.ivuser);
        // The drawable from before loading is kept, and the wait ends when a different object is
        // set, whatever it shows.
        Drawable before = image.getDrawable();
        waitFor("the image", () -> image.getDrawable() != before);
    }

    @Test
    public void seekerLogsInAndIsRemembered() {
        LOGINdemandeurs login = Robolectric.buildActivity(LOGINdemandeurs.class).setup().get();
        ((CheckBox) find(login, R.id.chbxrememberme)).setChecked(true);
        // Remember-me is ticked before submitting, so the second log-in screen below is expected
        // to come up filled with these values.
        submitLogin(login, "1001", "lucas2024");
        Intent home = waitForStartedActivity(login);
        assertEquals(MainDemandeurs.class.getName(), home.getComponent().getClassName());
        assertHeader(open(MainDemandeurs.class, home), "Lucas Martin", "1001");

        // A fresh activity must show the remembered number and password, and back from it must
        // start the splash.
        login = Robolectric.buildActivity(LOGINdemandeurs.class).setup().get();
        assertEquals("1001", ((EditText) find(login, R.id.edtLOGIN)).getText().toString());
        assertEquals("lucas2024", ((EditText) find(login, R.id.edtPWD)).getText().toString());
        login.onBackPressed();
        assertEquals(ANEFIPSPLASHActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void employerLogsIn() {
        LOGINemployeurs login = Robolectric.buildActivity(LOGINemployeurs.class).setup().get();
        submitLogin(login, "40001", "atlantique1");
        Intent home = waitForStartedActivity(login);
        assertEquals(MainEmployeurs.class.getName(), home.getComponent().getClassName());
        // The header number is expected as 1 while 40001 was typed.
        assertHeader(open(MainEmployeurs.class, home), "Atlantique Informatique", "1");
    }

    /** Empty field, password of five characters, then a wrong pair of six: toasts, then the no-response dialog. */
    private static void checkLogin(Class<? extends Activity> type, String number) {
        Activity login = Robolectric.buildActivity(type).setup().get();
        // A blank password draws champvide, five characters draw pwdsize, and six pass the local
        // checks and reach the backend, whose answer is expected as the noresponse dialog.
        submitLogin(login, number, "");
        assertEquals(string(R.string.champvide), ShadowToast.getTextOfLatestToast());
        submitLogin(login, number, "abcde");
        assertEquals(string(R.string.pwdsize), ShadowToast.getTextOfLatestToast());
        submitLogin(login, number, "abcdef");
        waitForDialog(string(R.string.noresponse)).dismiss();
        // No home may start after a failed log-in.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginChecksOfBothRoles() {
        checkLogin(LOGINdemandeurs.class, "1001");
        checkLogin(LOGINemployeurs.class, "40001");
    }

    /** Opens the lost-password dialog of a log-in screen, fills it and sends it. */
    private static void lostPassword(Activity login, String number, String email) {
        find(login, R.id.tvPWDLOST).performClick();
        View dialog = shownDialog().getWindow().getDecorView();
        ((EditText) labelled(dialog, "NUMERO")).setText(number);
        ((EditText) labelled(dialog, "EMAIL")).setText(email);
        labelled(dialog, string(R.string.send)).performClick();
    }

    /** The text view under root whose text or hint is label. */
    private static TextView labelled(View root, String label) {
        // The view itself is tested before its children, so the first match in depth-first order
        // wins; String.valueOf turns a missing hint into the text "null" instead of throwing.
        if (root instanceof TextView && (label.equals(((TextView) root).getText().toString())
                || label.equals(String.valueOf(((TextView) root).getHint())))) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition stops at leaf views; null means nothing under
        // root carries the label, and callers then fail on the null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = labelled(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void checkLostPassword(Class<? extends Activity> type, String number, String email) {
        Activity login = Robolectric.buildActivity(type).setup().get();
        // An empty number draws champvide, and rh@atlantique then draws emailfaux, each before any
        // request.
        lostPassword(login, "", email);
        assertEquals(string(R.string.champvide), ShadowToast.getTextOfLatestToast());
        lostPassword(login, number, "rh@atlantique");
        assertEquals(string(R.string.emailfaux), ShadowToast.getTextOfLatestToast());
        lostPassword(login, number, email);
        // The OK button is found by its text, which closes the confirmation before the next
        // request.
        AlertDialog sent = waitForDialog(string(R.string.emailsend));
        labelled(sent.getWindow().getDecorView(), "OK").performClick();
        // Appending 9 gives a number not paired with that e-mail (10019, 400019); the error toast
        // is awaited, as it comes only after the backend answers.
        lostPassword(login, number + "9", email);
        waitFor("the error toast", () -> string(R.string.erreur).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lostPasswordFromBothLogins() {
        checkLostPassword(LOGINdemandeurs.class, "1001", "lucas.martin@mail.example");
        checkLostPassword(LOGINemployeurs.class, "40001", "rh@atlantique-info.example");
    }
}
