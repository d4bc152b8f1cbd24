/*
 * Drives the sign-up forms of both roles and the folder browser under Robolectric. register fills
 * a form from a field-id array and a matching value array, signUpFrom reaches a form through a
 * log-in screen's register button, and signUpTwice submits the same data twice so the second
 * submit meets the taken e-mail. checkForm starts from one copy of the values with every field
 * faulty and repairs one field per round, so each round's toast names the next check. The folder
 * test redirects Environment.getRootDirectory() to a temporary tree through a static field on the
 * shadow class, which must be set before the browser opens.
 */
package com.solnofen.dganefip.anefip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Sign-up of job seekers and employers, and the folder browser. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFilesTest extends PortalTestBase {

    /**
     * Field ids in the order values are passed. checkForm counts the e-mail and password fields
     * from the end, so both arrays must keep e-mail, its repeat, password and its repeat as the
     * last four entries.
     */
    private static final int[] SEEKER_FORM = {R.id.edtNUMBER, R.id.edtNAME, R.id.edtCIN, R.id.edtMOBILE,
            R.id.edtEMAIL, R.id.edtEMAIL2, R.id.edtPWD, R.id.edtPWD2};
    /**
     * The seeker layout with edtRESP inserted before the mobile, which moves the mobile to index
     * 4, the index checkForm receives for employer forms.
     */
    private static final int[] EMPLOYER_FORM = {R.id.edtNUMBER, R.id.edtNAME, R.id.edtCIN, R.id.edtRESP,
            R.id.edtMOBILE, R.id.edtEMAIL, R.id.edtEMAIL2, R.id.edtPWD, R.id.edtPWD2};

    /** Fills a form's fields in order and taps its register button. */
    private static void register(Activity form, int[] fields, String... values) {
        // values needs at least fields.length entries: extra values are ignored, and too few throw
        // ArrayIndexOutOfBoundsException before the click.
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], values[i]);
        }
        find(form, R.id.btnREGISTER).performClick();
    }

    /** Opens the sign-up screen that a log-in screen's register button starts. */
    private static <T extends Activity> T signUpFrom(Activity login, Class<T> type) {
        find(login, R.id.btnREGISTER).performClick();
        // getNextStartedActivity takes the intent the click recorded; checking its class name
        // first makes a wrong target fail on the name rather than later on the opened screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Sends a valid form twice: success, then the e-mail is taken. */
    private static void signUpTwice(Activity form, int[] fields, String... values) {
        register(form, fields, values);
        // The expected text is the two resources joined by a period and a space, so both must stay
        // as they are for the match.
        waitForDialog(string(R.string.successs) + ". " + string(R.string.emailsend));
        // Identical values after a success are expected to draw the emailexist text instead of a
        // second success.
        register(form, fields, values);
        waitForDialog(string(R.string.emailexist));
    }

    private static final String[] EMPLOYER = {"40003", "Boulangerie Roux", "0240998877", "Marc Roux", "0699887766",
            "marc@boulangerie.example", "marc@boulangerie.example", "pain2025", "pain2025"};

    @Test
    public void seekerSignsUpThenLogsIn() {
        RegisterDemandeurActivity form = signUpFrom(Robolectric.buildActivity(LOGINdemandeurs.class).setup().get(),
                RegisterDemandeurActivity.class);
        signUpTwice(form, SEEKER_FORM, "1004", "Nina Roux", "CIN1004", "0611223344", "nina@mail.example",
                "nina@mail.example", "nina2025", "nina2025");
        // The seeker logs in with the e-mail, and the header must then show the number and name
        // typed at sign-up.
        MainDemandeurs home = loginSeeker("nina@mail.example", "nina2025");
        assertEquals("1004", ((TextView) find(home, R.id.tvnumerouser)).getText().toString());
        assertEquals("Nina Roux", ((TextView) find(home, R.id.tvnomuser)).getText().toString());
    }

    @Test
    public void employerSignsUpThenLogsIn() {
        ENREISTRER_employeurs form = signUpFrom(Robolectric.buildActivity(LOGINemployeurs.class).setup().get(),
                ENREISTRER_employeurs.class);
        signUpTwice(form, EMPLOYER_FORM, EMPLOYER);
        MainEmployeurs home = loginEmployer("40003", "pain2025");
        assertEquals("Boulangerie Roux", ((TextView) find(home, R.id.tvnomuser)).getText().toString());
        // The header is expected to show 3, not the 40003 typed in the number field.
        assertEquals("3", ((TextView) find(home, R.id.tvnumerouser)).getText().toString());
    }

    @Test
    public void registerEmployeursSignsUpAlike() {
        // Opened directly with an empty intent, with no log-in screen before it, yet it must give
        // the same two dialogs as the other employer form.
        REGISTERemployeurs form = open(REGISTERemployeurs.class, new Intent());
        signUpTwice(form, EMPLOYER_FORM, EMPLOYER);
    }

    /**
     * Each form is first filled with every fault at once; mending them one by one shows each
     * check's toast in the code's order, then the backend's answer to a number that is not one.
     */
    private static void checkForm(Activity form, int[] fields, int mobile, String shortMobile, String... values) {
        // A clone, so values stays intact as the source of each repaired entry.
        String[] faulty = values.clone();
        faulty[1] = "";
        // Faults: "no-email" as the address, a different repeat, a five-character password and a
        // six-character repeat that does not match it.
        faulty[fields.length - 4] = "no-email";
        faulty[fields.length - 3] = "other@mail.example";
        faulty[fields.length - 2] = "abcde";
        faulty[fields.length - 1] = "abcdef";
        // The short mobile is written last; its index must differ from the other five, or one
        // repair would clear two faults at once.
        faulty[mobile] = shortMobile;
        // mended[i] is the field repaired after toasts[i] is seen: empty name, bad address,
        // mismatched address repeat, short password, mismatched password repeat, short mobile.
        // Reordering either array breaks the pairing.
        int[] mended = {1, fields.length - 4, fields.length - 3, fields.length - 2, fields.length - 1, mobile};
        int[] toasts = {R.string.champvide, R.string.emailfaux, R.string.emailerror, R.string.pwdsize,
                R.string.pwderror, R.string.mobileerror};
        // Round 0 submits all six faults and expects champvide; the name is then restored, so
        // round 1 expects emailfaux, and so on until round 5 expects mobileerror and restores the
        // mobile.
        for (int i = 0; i < toasts.length; i++) {
            register(form, fields, faulty);
            assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
            faulty[mended[i]] = values[mended[i]];
        }
        // Now every field is valid except the number, X40, so the local checks pass and the
        // backend's rejection is expected as the erreurinfos dialog, which is dismissed.
        faulty[0] = "X40";
        register(form, fields, faulty);
        waitForDialog(string(R.string.erreurinfos)).dismiss();
    }

    @Test
    public void signUpChecksInOrder() {
        // The values show each boundary: the seeker form accepts an 8-digit mobile and rejects 7,
        // the employer forms accept 6 and reject 5, and six-character passwords pass where five
        // drew pwdsize.
        checkForm(open(RegisterDemandeurActivity.class, new Intent()), SEEKER_FORM, 3, "0611223",
                "1004", "Nina Roux", "CIN1004", "06112233", "nina@mail.example", "nina@mail.example", "nina20", "nina20");
        String[] employer = {"40003", "Boulangerie Roux", "0240998877", "Marc Roux", "069988",
                "marc@boulangerie.example", "marc@boulangerie.example", "pain20", "pain20"};
        checkForm(open(ENREISTRER_employeurs.class, new Intent()), EMPLOYER_FORM, 4, "06998", employer);
        checkForm(open(REGISTERemployeurs.class, new Intent()), EMPLOYER_FORM, 4, "06998", employer);
    }

    /** Points Environment.getRootDirectory() at a folder the test fills. */
    @Implements(Environment.class)
    public static class ShadowRootEnvironment extends ShadowEnvironment {
        /**
         * Static so the static shadow method can read it; the test must set it before the browser
         * opens, and it is not reset afterwards.
         */
        static File root;

        @Implementation
        protected static File getRootDirectory() {
            return root;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The names the browser lists, in its order. */
    private static List<String> shown(FileList browser) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items as strings, so the result follows the adapter's order; callers
        // compare as sets since that order is not asserted.
        for (int i = 0; i < browser.getListAdapter().getCount(); i++) {
            names.add(String.valueOf(browser.getListAdapter().getItem(i)));
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    @Config(shadows = ShadowRootEnvironment.class)
    public void folderBrowserOpensFoldersAndGoesBack() throws Exception {
        File root = folder.newFolder("system");
        new File(root, "app/maps").mkdirs();
        new File(root, "app/notes.txt").createNewFile();
        new File(root, "build.prop").createNewFile();
        ShadowRootEnvironment.root = root;
        FileList browser = open(FileList.class, new Intent());
        // Only the root's direct children are listed; the contents of app stay hidden until it is
        // opened.
        assertEquals(set("app", "build.prop"), new HashSet<>(shown(browser)));
        // The index of app is looked up in the current list, as its position is not fixed.
        shadowOf(browser.getListView()).performItemClick(shown(browser).indexOf("app"));
        assertEquals(set("maps", "notes.txt"), new HashSet<>(shown(browser)));
        browser.onBackPressed();
        assertEquals(set("app", "build.prop"), new HashSet<>(shown(browser)));
        // Backing out of the root shows its parent, the temporary folder holding only system, so
        // the browser does not stop at getRootDirectory().
        browser.onBackPressed();
        assertEquals(set("system"), new HashSet<>(shown(browser)));
        // One back press per remaining ancestor of root climbs to the file-system top, and the
        // activity must not finish on any of them; the press made at the top is the one that
        // finishes it.
        for (File up = root.getParentFile(); up != null; up = up.getParentFile()) {
            assertTrue(!browser.isFinishing());
            browser.onBackPressed();
        }
        assertTrue(browser.isFinishing());
    }
}
