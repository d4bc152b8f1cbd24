/*
 * Runs the employer's home screen under Robolectric. Each test logs in as an employer, moves
 * between screens through the navigation menu, and checks the lists, dialogs, toasts and started
 * intents against the portal's test data. Several tests log in afterwards as a seeker, to see an
 * employer's action reach the seeker's own lists. The helpers at the end build list rows with
 * getView to read or tap them by text, search visible views depth first, and advance the main
 * looper's clock by set amounts.
 */
package com.solnofen.dganefip.anefip2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Consumer;

/** The jobs of the employer's home, MainEmployeurs, from the log-in screen on. */
@RunWith(RobolectricTestRunner.class)
public class EmployerHomeTest extends PortalTestBase {

    /**
     * Checks the header fields and the new-application counts for two employers. The three counts
     * are: all new applications, those to job offers, and those to internships.
     */
    @Test
    public void homeShowsEmployerAndNewApplicationCounts() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        assertEquals("Atlantique Informatique", text(home, R.id.tvnomuser));
        assertEquals("1", text(home, R.id.tvnumerouser));
        ImageView logo = find(home, R.id.ivuser);
        // The logo's drawable is set after a delay, so the test waits for it instead of asserting
        // at once.
        waitFor("the logo", () -> logo.getDrawable() != null);
        assertTrue(texts(find(home, R.id.content_main_employeurs)).contains("Mot du Président de la République"));
        // employer 1: one new application to a job offer, none to an internship
        assertCounts(home, "1", "1", null);
        // employer 2: two to job offers, one to an internship
        assertCounts(loginEmployer("40002", "transport2"), "3", "2", "1");
    }

    /**
     * Checks that empty fields are refused. It then publishes one offer and one internship, and
     * checks that each shows in the employer's own list and in the matching seeker list.
     */
    @Test
    public void publishedOfferAndInternshipShowInOwnListsAndSeekersLists() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        nav(home, R.id.nav_publier_emploi);
        find(home, R.id.btnpublier).performClick();
        assertEquals(string(R.string.champvide), ShadowToast.getTextOfLatestToast());
        // The reset clears the toast from the empty-form click, so the assertion below can only
        // pass on a new toast.
        ShadowToast.reset();
        // With an empty date, publish fills the other fields and waits for no dialog. The click
        // must end in the empty-field toast instead.
        publish(home, "Analyste réseaux", "");
        assertEquals(string(R.string.champvide), ShadowToast.getTextOfLatestToast());
        publish(home, "Analyste réseaux", "2035-12-31");
        nav(home, R.id.nav_publier_stage);
        publish(home, "Stage exploitation", "2035-12-31");
        assertTrue(rows(offers(home, R.id.nav_doffreemploi)).contains("Analyste réseaux"));
        assertTrue(rows(offers(home, R.id.nav_offrestage)).contains("Stage exploitation"));
        // A seeker login shows that the publications reached the lists that seekers read.
        MainDemandeurs seeker = loginSeeker("1001", "lucas2024");
        nav(seeker, R.id.nav_consilter_emploi);
        assertTrue(rows(list(seeker, R.id.lvoffresemplois)).contains("Analyste réseaux"));
        nav(seeker, R.id.nav_consulter_stage);
        assertTrue(rows(list(seeker, R.id.lvoffresstagess)).contains("Stage exploitation"));
    }

    /**
     * Checks the seekers list, opening a seeker's file from it, and the contact mail.
     */
    @Test
    public void seekersListOpensFileAndContactSendsMail() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        nav(home, R.id.nav_demandeur);
        ListView seekers = list(home, R.id.lv_CONSULTER);
        assertEquals(3, seekers.getAdapter().getCount());
        // A null convertView makes the adapter build the third row fresh, whether or not it is on
        // screen.
        View row = seekers.getAdapter().getView(2, null, seekers);
        assertTrue(texts(row).contains("Karim Petit"));
        ImageView photo = row.findViewById(R.id.iv_PHOTODEMANDEUR);
        // The row's photo is loaded after a delay, like the home logo.
        waitFor("the photo", () -> photo.getDrawable() != null);
        tap(seekers, "Sophie Bernard");
        waitFor("the file", () -> text(home, R.id.tvDOSIERnom).equals("Sophie Bernard"));
        assertEquals("Comptable", text(home, R.id.tvDOSIERposte));
        find(home, R.id.btnCONTACTDEMANDEUR).performClick();
        // Both recipients are checked in order: the portal's contact address first, then the
        // seeker's address.
        Intent mail = sendMessage(home, "Bonjour Sophie");
        assertArrayEquals(new String[] {"contact@jobs.example", "sophie.bernard@mail.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * With no criterion filled, the search returns all three seekers. Checking only the D licence
     * matches no one, so the no-response dialog replaces the result list.
     */
    @Test
    public void searchListsMatchingSeekersAndOpensFile() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        assertEquals("3 Candidats: Lucas Martin, Sophie Bernard, Karim Petit", search(home, form -> { }));
        tap(list(home, R.id.lv_RESULTAT), "Karim Petit");
        waitFor("the file", () -> text(home, R.id.tvDOSIERnom).equals("Karim Petit"));
        // no match: the no-response dialog
        assertEquals(string(R.string.noresponse), search(home, form -> form.findViewById(R.id.chbxPERMISD).performClick()));
    }

    /**
     * Each search call reopens the form from the seekers list, so every criterion below is tried
     * alone on a fresh form. The one exception is the pair of language boxes, which are checked
     * together.
     */
    @Test
    public void searchSendsEachCriterion() {
        MainEmployeurs home = loginEmployer("40002", "transport2");
        assertEquals("2 Candidats: Lucas Martin, Karim Petit", search(home, f -> f.findViewById(R.id.rbHOMME).performClick()));
        assertEquals("1 Candidats: Sophie Bernard", search(home, f -> f.findViewById(R.id.rbFEMME).performClick()));
        assertEquals("1 Candidats: Karim Petit", search(home, f -> ((EditText) f.findViewById(R.id.edtPOSTE)).setText("chauffeur")));
        assertEquals("1 Candidats: Karim Petit", search(home, f -> select(f, R.id.spDIPLOME, string(R.string.Cap))));
        assertEquals("1 Candidats: Sophie Bernard", search(home, f -> select(f, R.id.spDIPLOME, string(R.string.Master))));
        // A minimum age of 30 keeps two of the three seekers, and a maximum of 30 keeps the
        // remaining one.
        assertEquals("2 Candidats: Sophie Bernard, Karim Petit", search(home, f -> select(f, R.id.spAGEMIN, "30")));
        assertEquals("1 Candidats: Lucas Martin", search(home, f -> select(f, R.id.spAGEMAX, "30")));
        assertEquals("1 Candidats: Sophie Bernard", search(home, f -> {
            f.findViewById(R.id.chbxANGLAIS).performClick();
            f.findViewById(R.id.chbxARABE).performClick();
        }));
        assertEquals("1 Candidats: Karim Petit", search(home, f -> f.findViewById(R.id.chbxPERMISC).performClick()));
        // "no licence" clears the licences checked before it
        assertEquals("3 Candidats: Lucas Martin, Sophie Bernard, Karim Petit", search(home, f -> {
            f.findViewById(R.id.chbxPERMISD).performClick();
            // The box is still unchecked after checking D, so the click below turns it on. The
            // full result of three seekers shows that D no longer filters.
            assertFalse(((CheckBox) f.findViewById(R.id.chbxAUCUNPERMIS)).isChecked());
            f.findViewById(R.id.chbxAUCUNPERMIS).performClick();
        }));
    }

    /**
     * Checks sending a foreign worker's seven documents. The text file created beside the seven
     * PDFs must not appear in the file browser.
     */
    @Test
    public void foreignWorkerSendsSevenDocuments() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        String[] names = {"demande.pdf", "declaration.pdf", "contrat.pdf", "cv.pdf", "photo.pdf", "passeport.pdf", "diplome.pdf"};
        for (String name : names) {
            new File(storage, name).createNewFile();
        }
        new File(storage, "notes.txt").createNewFile();
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        nav(home, R.id.nav_etranger);
        find(home, R.id.btnetrangerSUBMIT).performClick();
        int[] buttons = {R.id.btndemande, R.id.btndeclaration, R.id.btncontrat, R.id.btncv, R.id.btnphoto, R.id.btnpassport, R.id.btndiplomeetranger};
        // For each of the seven buttons: the send button stays hidden, the browser lists only the
        // PDFs, and the button's text becomes the chosen file name.
        for (int i = 0; i < buttons.length; i++) {
            // The send button is checked before each pick, up to the seventh, so it appears only
            // once all seven documents are chosen.
            assertEquals(View.GONE, find(home, R.id.btnsendetranger).getVisibility());
            find(home, buttons[i]).performClick();
            ListView files = list(home, R.id.lvfiles);
            assertFalse(rows(files).contains("notes.txt"));
            tap(files, names[i]);
            assertEquals(names[i], text(home, buttons[i]));
        }
        // The first button still shows its file after the six later picks.
        assertEquals("demande.pdf", text(home, R.id.btndemande));
        find(home, R.id.btnsendetranger).performClick();
        waitForDialog(string(R.string.successs)).dismiss();
        // sent again, then left within the two seconds: no dialog comes
        find(home, R.id.btnsendetranger).performClick();
        home.onBackPressed();
        // 2100 ms runs past the two-second window, so any dialog still due would be showing by
        // now.
        idle(2100);
        assertNull(shownDialog());
    }

    /**
     * Checks the options menu. Refresh starts the home again with the same DATA extra, about shows
     * its text, and send opens a contact dialog naming the employer.
     */
    @Test
    public void optionsMenuRefreshesShowsAboutAndSendsContactMail() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        String data = home.getIntent().getStringExtra("DATA");
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(MainEmployeurs.class.getName(), again.getComponent().getClassName());
        assertEquals(data, again.getStringExtra("DATA"));
        shadowOf(home).clickMenuItem(R.id.action_about);
        waitForDialog(string(R.string.about_text)).dismiss();
        shadowOf(home).clickMenuItem(R.id.action_send);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("Atlantique Informatique"));
        assertEquals("Employer Job Contact", sendMessage(home, "Bonjour").getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Logging out takes two presses close together. A press after more than three seconds counts
     * as a first press again.
     */
    @Test
    public void logOutAsksTwiceThenStoresTheConnectionAndExits() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        // The counts are checked first, so the final login can show that they dropped to zero.
        assertCounts(home, "1", "1", null);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(string(R.string.confirmclose), ShadowToast.getTextOfLatestToast());
        // a second press after three seconds only asks again
        idle(3100);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        idle(500);
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This security manager allows every permission, so the test keeps running, but it turns
        // System.exit into a SecurityException carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(home).clickMenuItem(R.id.action_logout);
            try {
                // The condition never holds, so the wait can only end with the exit exception, or
                // reach fail.
                waitFor("the exit", () -> false);
                fail("no exit");
            } catch (SecurityException exit) {
                assertEquals("exit 0", exit.getMessage());
            }
        } finally {
            // The earlier security manager is restored in finally, even when an assertion failed.
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
        // Before exiting, the log-out also starts the home-screen intent.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // the log-out stored now as the last connection: nothing new since
        assertEquals(string(R.string.nouvellecandidature) + "  0", waitCounts(loginEmployer("40001", "atlantique1")));
    }

    /**
     * Each row of the job offers list shows the title, "N° : number", the state and the candidate
     * count. An offer with zero candidates only shows a toast, while one with candidates opens its
     * candidates list.
     */
    @Test
    public void myJobOffersListCandidatesAndSelectOne() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        ListView offers = offers(home, R.id.nav_doffreemploi);
        assertTrue(rows(offers).startsWith("Technicien support\nN° : 102\nOuverte\n0\n"));
        assertTrue(rows(offers).contains("Développeur Java\nN° : 101\nOuverte\n2\n"));
        tap(offers, "N° : 102");
        assertEquals(string(R.string.candidats) + " = 0", ShadowToast.getTextOfLatestToast());
        tap(offers, "N° : 101");
        ListView candidates = list(home, R.id.lvmesoffrescandidats);
        assertEquals("Candidats\nemploi : Développeur Java N°: 101", text(home, R.id.tvtitlemesoffrescandidats));
        assertEquals(2, candidates.getAdapter().getCount());
        tap(candidates, "Sophie Bernard");
        assertEquals("Sophie Bernard", text(home, R.id.tvnomcandidat));
        assertEquals("Comptable", text(home, R.id.tvprofession));
        // Selecting the candidate must end in the success dialog. The seeker login below then
        // shows her application to that offer as selected.
        find(home, R.id.btnSELCANDIDAT).performClick();
        waitForDialog(string(R.string.successs)).dismiss();
        // the seeker sees her application to that offer selected
        MainDemandeurs seeker = loginSeeker("1002", "sophie1991");
        nav(seeker, R.id.nav_consilter_emploi);
        assertTrue(rows(list(seeker, R.id.lvoffresemplois)).contains("Développeur Java\nLicence informatique\nDéveloppement et maintenance d'applications de gestion en Java.\nsélectionné"));
    }

    /**
     * Checks the candidate's file: the CV opens as a PDF view named after the seeker's number, the
     * more-info button sends a mail, and an interview needs an hour before it is sent.
     */
    @Test
    public void candidateFileFixesInterviewContactsAndOpensCv() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        tap(offers(home, R.id.nav_doffreemploi), "N° : 101");
        tap(list(home, R.id.lvmesoffrescandidats), "Lucas Martin");
        find(home, R.id.tvcv).performClick();
        Intent cv = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cv.getAction());
        assertEquals("http://www.jobportal.example/app/cv_demandeurs/cv_1001.pdf", cv.getData().toString());
        assertEquals("application/pdf", cv.getType());
        find(home, R.id.btnMOREINFOCANDIDAT).performClick();
        assertArrayEquals(new String[] {"contact@jobportal.example", "lucas.martin@mail.example"},
                sendMessage(home, "Bonjour Lucas").getStringArrayExtra(Intent.EXTRA_EMAIL));
        View hour = interviewHour(home);
        assertTrue(texts(hour).contains("05/03/2035"));
        // The first visible button in the hour dialog is clicked while the hour is still empty,
        // which gives the empty-field toast.
        first(hour, Button.class).performClick();
        assertEquals(string(R.string.champvide), ShadowToast.getTextOfLatestToast());
        ((EditText) first(hour, EditText.class)).setText("10:30");
        // Offer 101 is the second of the employer's list: the interview names its own post.
        first(hour, Button.class).performClick();
        waitForDialog(string(R.string.emailrdv) + " Lucas Martin");
        // lastForm reads what the server received, so this checks the POSTE field sent for the
        // interview.
        assertEquals("Développeur Java", server.lastForm("/app/entretien.php").get("POSTE"));
    }

    /** Seeker 100 signs up without a name, then applies to offer 102 before seeker 1001; the employer opens 100's file. */
    private static MainEmployeurs openFileOfSeeker100() throws IOException {
        // Seeker 100 is registered and applies directly through the server, without a name. The
        // two application posts set their order: seeker 100 applies before seeker 1001.
        post("/portal/register_app.php", "number=100&cin=GH456789&mobile=0645678901&email=cent@mail.example&pwd=cent2025");
        post("/jobagency/postuler_emploi.php", "NUMEROOFFRE=102&NUMERO=100");
        post("/jobagency/postuler_emploi.php", "NUMEROOFFRE=102&NUMERO=1001");
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        tap(offers(home, R.id.nav_doffreemploi), "N° : 102");
        // The trailing newline matters. "N° : 100" is also the start of "N° : 1001", and tap picks
        // the first row containing the text, so the newline keeps the match on seeker 100.
        tap(list(home, R.id.lvmesoffrescandidats), "N° : 100\n");
        return home;
    }

    @Test
    public void interviewWithASeekerWithoutNameIsFixed() throws IOException {
        // The seeker registered without a name, so only the emailrdv text is awaited, with no name
        // after it.
        View hour = interviewHour(openFileOfSeeker100());
        ((EditText) first(hour, EditText.class)).setText("09:00");
        first(hour, Button.class).performClick();
        waitForDialog(string(R.string.emailrdv));
    }

    @Test
    public void selectionAndInterviewReachTheCandidatesOwnApplication() throws IOException {
        // After the selection, the interview and the seeker's list must both point to seeker 100's
        // application, not to the other seeker's application on the same offer.
        MainEmployeurs home = openFileOfSeeker100();
        find(home, R.id.btnSELCANDIDAT).performClick();
        waitForDialog(string(R.string.successs)).dismiss();
        View hour = interviewHour(home);
        ((EditText) first(hour, EditText.class)).setText("09:00");
        first(hour, Button.class).performClick();
        waitForDialog(string(R.string.emailrdv));
        // application 7 is seeker 100's, 8 seeker 1001's
        assertEquals("7", server.lastForm("/app/entretien.php").get("NUMERO"));
        MainDemandeurs seeker = loginSeeker("100", "cent2025");
        nav(seeker, R.id.nav_consilter_emploi);
        assertTrue(rows(list(seeker, R.id.lvoffresemplois)).contains("sélectionné"));
    }

    /** Picks 5 March 2035 in the candidate's interview date picker: the hour dialog shown then. */
    private static View interviewHour(Activity home) {
        // DatePickerDialog months start at zero, so month 2 is March. After the positive button,
        // 100 ms of looper time lets the hour dialog show before its view is returned.
        find(home, R.id.btnRDVCANDIDAT).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2035, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return shownDialog().getWindow().getDecorView();
    }

    /**
     * Same flow as for job offers, but an internship with no candidates shows the no-response
     * dialog instead of a toast. Selecting the candidate then shows up in the seeker's internship
     * list.
     */
    @Test
    public void myInternshipsListCandidatesAndSelectOne() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        ListView offers = offers(home, R.id.nav_offrestage);
        assertTrue(rows(offers).startsWith("Stage assistant marketing\nN° : 203\nOuverte\n0\n"));
        assertTrue(rows(offers).contains("Stage développement web\nN° : 201\nOuverte\n1\n"));
        tap(offers, "N° : 203");
        waitForDialog(string(R.string.noresponse)).dismiss();
        // The internship list is reached again through the menu before tapping offer 201.
        tap(offers(home, R.id.nav_offrestage), "N° : 201");
        assertEquals("Candidats\nstage : Stage développement web N°: 201", text(home, R.id.tvtitlemesoffrescandidats));
        tap(list(home, R.id.lvmesoffrescandidats), "Lucas Martin");
        find(home, R.id.btnSELCANDIDAT).performClick();
        waitForDialog(string(R.string.successs)).dismiss();
        MainDemandeurs seeker = loginSeeker("1001", "lucas2024");
        nav(seeker, R.id.nav_consulter_stage);
        assertTrue(rows(list(seeker, R.id.lvoffresstagess)).contains("Stage développement web\nLicence informatique\nParticipation au développement du site client de l'entreprise.\nsélectionné"));
    }

    /**
     * The two offers of employer 40002 that are past their limit show "Fermée", while the open one
     * shows "Ouverte". The list text is passed as the failure message, so a failure prints it.
     */
    @Test
    public void offersPastTheirLimitShowClosed() {
        MainEmployeurs home = loginEmployer("40002", "transport2");
        String jobs = rows(offers(home, R.id.nav_doffreemploi));
        assertTrue(jobs, jobs.contains("Comptable\nN° : 104\nOuverte\n1\n") && jobs.contains("Chauffeur poids lourd\nN° : 103\nFermée\n1\n"));
        assertTrue(rows(offers(home, R.id.nav_offrestage)).contains("Stage logistique\nN° : 202\nFermée\n1\n"));
    }

    /**
     * Each scenario goes one step further than the one before. The steps run from the seekers list
     * and its search form, through the offer and internship lists and an offer's candidates, to a
     * selection and a publication.
     */
    @Test
    public void screensLeftBeforeTheirReplyStayLeft() {
        MainEmployeurs home = loginEmployer("40001", "atlantique1");
        // The login's counts are awaited first, so their reply is handled before any scenario
        // starts.
        waitCounts(home);
        int content = R.id.content_main_employeurs;
        leaveBeforeReply(home, content, () -> nav(home, R.id.nav_demandeur));
        leaveBeforeReply(home, content, () -> {
            nav(home, R.id.nav_demandeur);
            sendHeld();
            find(home, R.id.ivSEARCHDEMANDEURS).performClick();
            idle(100);
            find(home, R.id.btnSENDQUERY).performClick();
        });
        leaveBeforeReply(home, content, () -> {
            nav(home, R.id.nav_offrestage);
            sendHeld();
        });
        leaveBeforeReply(home, content, () -> {
            nav(home, R.id.nav_doffreemploi);
            sendHeld();
        });
        leaveBeforeReply(home, content, () -> {
            nav(home, R.id.nav_doffreemploi);
            sendHeld();
            sendHeld();
            tap(list(home, R.id.lvmesoffrespublies), "N° : 101");
        });
        leaveBeforeReply(home, content, () -> {
            nav(home, R.id.nav_doffreemploi);
            sendHeld();
            sendHeld();
            tap(list(home, R.id.lvmesoffrespublies), "N° : 101");
            sendHeld();
            tap(list(home, R.id.lvmesoffrescandidats), "Lucas Martin");
            find(home, R.id.btnSELCANDIDAT).performClick();
        });
        leaveBeforeReply(home, content, () -> {
            nav(home, R.id.nav_publier_emploi);
            // Publishing with an empty date fills the form without waiting for a dialog. The date
            // is then typed and the button clicked, so the publication is sent inside the
            // scenario.
            publish(home, "Analyste réseaux", "");
            type(home, R.id.edtdatelimit, "2035-12-31");
            find(home, R.id.btnpublier).performClick();
        });
    }

    /** The employer's offers or internships, once their candidates are counted. */
    private static ListView offers(Activity home, int navId) {
        // The current list view is kept so the wait below can tell the new screen's list from the
        // old one.
        View before = home.findViewById(R.id.lvmesoffrespublies);
        nav(home, navId);
        waitFor("the offers", () -> home.findViewById(R.id.lvmesoffrespublies) != before);
        ListView offers = list(home, R.id.lvmesoffrespublies);
        // Rows appear only once the candidates are counted, so an empty adapter means the screen
        // is not ready yet.
        waitFor("the candidates", () -> offers.getAdapter().getCount() > 0);
        return offers;
    }

    // ---- helpers ----

    private static void assertCounts(Activity home, String all, String jobs, String stages) {
        Menu menu = menu(home);
        // The label is the new-application text, two spaces and the total, e.g. "  3".
        assertEquals(string(R.string.nouvellecandidature) + "  " + all, waitCounts(home));
        assertItem(menu, R.id.nav_doffreemploi, R.string.emplois, jobs, R.drawable.newjob3);
        assertItem(menu, R.id.nav_offrestage, R.string.stages, stages, R.drawable.newstage2);
    }

    private static void assertItem(Menu menu, int id, int title, String count, int newIcon) {
        android.view.MenuItem item = menu.findItem(id);
        // A count adds three spaces and the number to the title, and switches the icon to the
        // item's "new" drawable. A null count expects the plain title and the default icon.
        assertEquals(count == null ? string(title) : string(title) + "   " + count, item.getTitle().toString());
        assertEquals(count == null ? R.drawable.ic_nav : newIcon, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    private static String waitCounts(Activity home) {
        Menu menu = menu(home);
        // The fifth menu item shows the bare label until the counts arrive, so any other title
        // means they have been applied.
        waitFor("the counts", () -> !menu.getItem(4).getTitle().toString().equals(string(R.string.nouvellecandidature)));
        return menu.getItem(4).getTitle().toString();
    }

    /** Fills the publishing form shown and sends it; with a date, waits for the success dialog. */
    private static void publish(MainEmployeurs home, String title, String dateLimit) {
        type(home, R.id.edtoffre, title);
        type(home, R.id.edtdescription, "Une description");
        type(home, R.id.edtformation, "Bac+2");
        type(home, R.id.edtlieu, "Marseille");
        type(home, R.id.edtdatelimit, dateLimit);
        find(home, R.id.btnpublier).performClick();
        if (!dateLimit.isEmpty()) {
            waitForDialog(string(R.string.successs)).dismiss();
        }
    }

    /** Opens the search form from the seekers' list, fills it and sends it: the results or the dialog. */
    private static String search(MainEmployeurs home, Consumer<View> fill) {
        // Each search starts from the seekers list shown by the fab, so the form opens empty. Its
        // root view is taken from the send button.
        find(home, R.id.fab).performClick();
        list(home, R.id.lv_CONSULTER);
        find(home, R.id.ivSEARCHDEMANDEURS).performClick();
        View form = find(home, R.id.btnSENDQUERY).getRootView();
        fill.accept(form);
        idle(100);
        form.findViewById(R.id.btnSENDQUERY).performClick();
        // The search ends in either the results list or a dialog. A dialog whose text contains the
        // no-response message is reported as that message alone.
        waitFor("the answer", () -> home.findViewById(R.id.lv_RESULTAT) != null || shownDialog() != null);
        if (shownDialog() != null) {
            String message = texts(shownDialog().getWindow().getDecorView());
            shownDialog().dismiss();
            return message.contains(string(R.string.noresponse)) ? string(R.string.noresponse) : message;
        }
        ListView results = find(home, R.id.lv_RESULTAT);
        // The text is built as the results title, a colon, then the names joined by commas, e.g.
        // "2 Candidats: A, B".
        StringBuilder out = new StringBuilder(text(home, R.id.textViewtitreCONSULTER)).append(":");
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            out.append(i == 0 ? " " : ", ").append(((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.tv_NOM_DEMANDEUR)).getText());
        }
        return out.toString();
    }

    private static void select(View form, int spinnerId, String label) {
        Spinner spinner = form.findViewById(spinnerId);
        // The position is found by comparing each item's toString with the label, and fail is
        // reached when no item matches.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        fail("no " + label);
    }

    /** Types a message in the shown contact dialog and sends it: the e-mail in the chooser started. */
    private static Intent sendMessage(Activity a, String message) {
        ((EditText) first(shownDialog().getWindow().getDecorView(), EditText.class)).setText(message);
        // The first visible EditText and Button of the shown dialog are used. The started chooser
        // must wrap an ACTION_SEND intent carrying the typed text.
        first(shownDialog().getWindow().getDecorView(), Button.class).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(message, mail.getStringExtra(Intent.EXTRA_TEXT));
        return mail;
    }

    private static View first(View view, Class<? extends View> type) {
        // The search is depth first, in layout order. A view that is not VISIBLE is skipped
        // together with all its children, and null means no match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    private static Menu menu(Activity a) {
        return ((NavigationView) find(a, R.id.nav_view)).getMenu();
    }

    private static void nav(Activity a, int id) {
        // Acts as if the menu item with that id were chosen in the navigation view.
        menu(a).performIdentifierAction(id, 0);
    }

    /** The list shown under that id, once its adapter is set. */
    private static ListView list(Activity a, int id) {
        // The list must exist and have its adapter, since rows are read through the adapter.
        waitFor("the list", () -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
        return a.findViewById(id);
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row is built with getView, not only the ones on screen, and each row's texts
            // are followed by a "--" line.
            out.append(texts(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    private static void tap(ListView list, String text) {
        // The first row whose texts contain the string is clicked, with its position also used as
        // its id. fail lists all the rows when none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no row " + text + " in " + rows(list));
    }
}
