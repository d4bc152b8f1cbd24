/*
 * Drives the job seeker's home screen end to end under Robolectric. Each test logs in through the
 * seeker log-in screen, then opens drawer items, clicks views and reads back texts, lists,
 * dialogs, notifications and started intents. The helpers at the bottom turn what is on screen
 * into strings joined by "|", so that one assertEquals covers a whole row or form. Replies come
 * from other threads, so each read that follows a request goes through waitFor, list or
 * waitForDialog, which run the main looper until the expected state shows.
 */
package com.solnofen.dganefip.anefip2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

/** The jobs of the job seeker's home (MainDemandeurs), from the log-in screen on. */
@RunWith(RobolectricTestRunner.class)
public class SeekerHomeTest extends PortalTestBase {

    @Test
    public void homeShowsTheSeekerAndTheSpeechesReleaseTheirVoiceWhenTheyGo() {
        // The name and number come with the log-in reply. The photo arrives later on its own, so
        // the test waits until it is a BitmapDrawable instead of checking it at once.
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        assertEquals("Lucas Martin|1001", fields(home, R.id.tvnomuser, R.id.tvnumerouser));
        ImageView photo = find(home, R.id.ivuser);
        waitFor("the seeker's photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(content(home).startsWith("Mot du Président de la République\n"));
        // Each speech screen makes its own TextToSpeech. Taking the latest instance right after a
        // screen opens ties the variable to that screen's voice, so the checks can show that
        // opening another screen, or going back, shuts the earlier voice down.
        TextToSpeech homeVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        find(home, R.id.tvmin).performClick();
        assertTrue(content(home).startsWith("Mot du Ministre du Travail\n"));
        assertTrue(shadowOf(homeVoice).isShutdown());
        TextToSpeech ministerVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertFalse(shadowOf(ministerVoice).isShutdown());
        home.onBackPressed();
        assertTrue(shadowOf(ministerVoice).isShutdown());
        find(home, R.id.tvdg).performClick();
        assertEquals(string(R.string.ggg) + "\n", content(home));
        TextToSpeech directorVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertFalse(shadowOf(directorVoice).isShutdown());
        home.onBackPressed();
        assertTrue(shadowOf(directorVoice).isShutdown());
    }

    @Test
    public void newOffersCountInTheMenuAndTodaysOnesMarkItAndAreNotified() throws IOException {
        // loginAndWaitForNews returns only once a menu title has changed, so the counts read below
        // come from the reply. A row is compared as its title plus its icon resource, which checks
        // the icon swap as well as the count.
        MainDemandeurs home = loginAndWaitForNews("1001", "lucas2024"); // 1:1:0:0
        assertEquals(string(R.string.emplois) + "   1 " + R.drawable.ic_nav, menuRow(home, 0));
        assertEquals(string(R.string.stages) + "   1 " + R.drawable.ic_nav, menuRow(home, 1));
        assertNull(notification(home));
        // Publishing a job offer straight through the backend, then logging in afresh, raises the
        // job count. The job row takes the newjob3 icon and a notification is posted, while the
        // internship row keeps ic_nav.
        post("/app/publier_offre.php", "number=1&Offres=Testeur&Description=Tests&Formation=BTS&Lieu=Nantes&Date_limit=2036-01-31");
        home = loginAndWaitForNews("1001", "lucas2024"); // 2:1:1:0
        assertEquals(string(R.string.emplois) + "   2 " + R.drawable.newjob3, menuRow(home, 0));
        assertEquals(string(R.string.stages) + "   1 " + R.drawable.ic_nav, menuRow(home, 1));
        assertEquals("1 Nouveaux offres d'emplois", notification(home));
    }

    @Test
    public void todaysInternshipsAloneLeaveTheJobItemAndAreNotifiedWithTodaysJobs() throws IOException {
        post("/app/publier_stage.php", "number=2&Offres=Stage test&Description=Tests&Formation=BTS&Lieu=Lyon&Date_limit=2036-01-31");
        MainDemandeurs home = loginAndWaitForNews("1002", "sophie1991"); // 0:1:0:1
        // With no new job, the job row reads its title after a single space with the plain icon.
        // Only the internship row carries a count and the newstage2 icon.
        assertEquals(string(R.string.emplois) + " " + R.drawable.ic_nav, menuRow(home, 0));
        assertEquals(string(R.string.stages) + "   1 " + R.drawable.newstage2, menuRow(home, 1));
        assertEquals("1 Nouveaux offres de stages", notification(home));
        // Once a job is also published, both parts share one notification text, jobs first, joined
        // by ". ". notification() also fails if two notifications were posted.
        post("/app/publier_offre.php", "number=2&Offres=Testeur&Description=Tests&Formation=BTS&Lieu=Lyon&Date_limit=2036-01-31");
        home = loginAndWaitForNews("1002", "sophie1991"); // 1:1:1:1
        assertEquals("1 Nouveaux offres d'emplois. 1 Nouveaux offres de stages", notification(home));
    }

    @Test
    public void jobOffersListWithTheirStateAndAnOfferTakesOneApplication() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        // The fab opens the job list. list() waits for its adapter, and the row states read empty,
        // postulé or sélectionné.
        find(home, R.id.fab).performClick();
        ListView offers = list(home, R.id.lvoffresemplois);
        assertEquals("Comptable|Technicien support|Développeur Java|Chauffeur poids lourd", rows(offers, R.id.tvoffrenom));
        assertEquals("||sélectionné|", rows(offers, R.id.tvoffreetat));
        // Clicking row 1 asks for that offer's details. The apply button turning visible is the
        // sign that they arrived.
        shadowOf(offers).performItemClick(1);
        waitFor("the offer", () -> find(home, R.id.btnPOSTULEROFFRE).getVisibility() == View.VISIBLE);
        assertEquals("102|Technicien support|Nantes|Néant|Bac pro systèmes numériques|Néant|Néant|B", details(home));
        // Applying twice gives the success dialog first, then the already-applied one, so a seeker
        // holds one application per offer.
        find(home, R.id.btnPOSTULEROFFRE).performClick();
        waitForDialog(string(R.string.successs)).dismiss();
        find(home, R.id.btnPOSTULEROFFRE).performClick();
        waitForDialog(string(R.string.dejapostuler)).dismiss();
        // Reopening the list from the drawer fetches the states again, and the row just applied to
        // now reads postulé.
        nav(home, R.id.nav_consilter_emploi);
        assertEquals("|postulé|sélectionné|", rows(list(home, R.id.lvoffresemplois), R.id.tvoffreetat));
    }

    @Test
    public void internshipsListWithTheirStateAndShowTheirDates() {
        MainDemandeurs home = loginSeeker("1003", "karim1978");
        nav(home, R.id.nav_consulter_stage);
        ListView internships = list(home, R.id.lvoffresstagess);
        assertEquals("Stage assistant marketing|Stage développement web|Stage logistique", rows(internships, R.id.tvoffrenom));
        assertEquals("||postulé", rows(internships, R.id.tvoffreetat));
        // Internship details show the start and end dates in fields that an offer fills
        // differently. Applying twice behaves as it does for jobs.
        shadowOf(internships).performItemClick(1);
        waitFor("the internship", () -> find(home, R.id.btnPOSTULEROFFRE).getVisibility() == View.VISIBLE);
        assertEquals("201|Stage développement web|Nantes|2035-05-31|Licence informatique|2035-07-01|2035-12-31|Néant", details(home));
        find(home, R.id.btnPOSTULEROFFRE).performClick();
        waitForDialog(string(R.string.successs)).dismiss();
        find(home, R.id.btnPOSTULEROFFRE).performClick();
        waitForDialog(string(R.string.dejapostuler));
    }

    @Test
    public void givenOfferFieldsShowAndEmptyOnesReadNeant() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        find(home, R.id.fab).performClick();
        shadowOf(list(home, R.id.lvoffresemplois)).performItemClick(2);
        // The test waits on the number field rather than on the button. At the second wait the
        // button is already visible from the offer shown before, so only the number proves that
        // the new details replaced the old ones.
        waitFor("offer 101", () -> fields(home, R.id.textViewOFFRESDCONULTERNUMBER).equals("101"));
        assertEquals("101|Développeur Java|Nantes|2035-06-30|Licence informatique|22|40|Néant", details(home));
        nav(home, R.id.nav_consulter_stage);
        shadowOf(list(home, R.id.lvoffresstagess)).performItemClick(0);
        waitFor("internship 203", () -> fields(home, R.id.textViewOFFRESDCONULTERNUMBER).equals("203"));
        assertEquals("203|Stage assistant marketing|Nantes|Néant|Bac+2 commerce|Néant|Néant|Néant", details(home));
    }

    @Test
    public void myApplicationsListOnlyTheOffersAppliedTo() {
        // Only the two offers this seeker applied to are listed, and each reads postulé.
        MainDemandeurs home = loginSeeker("1002", "sophie1991");
        nav(home, R.id.nav_mescandidatures);
        ListView applications = list(home, R.id.lvmescandidatures);
        assertEquals("Comptable|Développeur Java", rows(applications, R.id.tvoffrenom));
        assertEquals("postulé|postulé", rows(applications, R.id.tvoffreetat));
    }

    @Test
    public void myFileShowsTheSeekerAndItsUpdatePicksPdfFilesThenSends() throws IOException {
        // External storage is laid out before the screen opens: two folders at the root, one
        // folder inside Docs, three PDFs and one text file.
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "Docs/sub").mkdirs() && new File(storage, "Zed").mkdirs());
        for (String name : new String[] {"Docs/lettre.pdf", "b.pdf", "A.pdf", "note.txt"}) {
            assertTrue(new File(storage, name).createNewFile());
        }
        // A.pdf is given 3 bytes so that its size can be told apart from the empty b.pdf.
        Files.write(new File(storage, "A.pdf").toPath(), new byte[3]);
        MainDemandeurs home = loginSeeker("1003", "karim1978");
        nav(home, R.id.nav_mondossier);
        assertEquals("Chauffeur livreur|Cap|Conduite routière|Français Arabe |B,C|karim.petit@mail.example|0634567890|Marseille|1978-02-21|Homme",
                fields(home, R.id.tvprofession, R.id.tvdiplome, R.id.tvspecialite, R.id.tvlangues, R.id.tvPermis, R.id.tvemail,
                        R.id.tvmobile, R.id.tvregion, R.id.tvdatenaissance, R.id.tvgenre));
        // The CV field shows the click prompt. A click starts a VIEW intent on the seeker's PDF
        // with the application/pdf type, compared as a single string.
        assertEquals(string(R.string.click), fields(home, R.id.tvcv));
        find(home, R.id.tvcv).performClick();
        Intent cv = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.jobportal.example/app/cv_demandeurs/cv_1003.pdf application/pdf", cv.getAction() + " " + cv.getData() + " " + cv.getType());

        // In update mode, each document button opens the file list in place of the form.
        find(home, R.id.btnMAJDOSSIER).performClick();
        find(home, R.id.btndeclaration).performClick();
        ListView files = find(home, R.id.lvfiles);
        // ".." comes first, then folders, then PDFs. Zed comes before A.pdf, so folders lead
        // regardless of name, and note.txt is left out.
        assertEquals("..|Docs|Zed|A.pdf|b.pdf", rows(files, R.id.TextView01));
        // a file's second line is its own size
        String sizes = rows(files, R.id.TextView02);
        // Only the tail is checked: A.pdf reads 3 and b.pdf reads 0.
        assertTrue(sizes, sizes.endsWith("|3|0"));
        // Row 1 enters Docs, and its ".." row, row 0, goes back up to the storage root.
        shadowOf(files).performItemClick(1);
        assertEquals("..|sub|lettre.pdf", rows(files, R.id.TextView01));
        shadowOf(files).performItemClick(0);
        assertEquals("..|Docs|Zed|A.pdf|b.pdf", rows(files, R.id.TextView01));
        // Entering Docs and picking row 2, lettre.pdf, sets the button that opened the list to
        // that file's name. The other buttons keep their labels.
        shadowOf(files).performItemClick(1);
        shadowOf(files).performItemClick(2);
        assertEquals("Lettre de demande|lettre.pdf|Contrat de travail", fields(home, R.id.btndemande, R.id.btndeclaration, R.id.btncontrat));
        // Row 3 exists only at the root, where it is A.pdf, so the list reopens at the root rather
        // than in Docs.
        find(home, R.id.btndemande).performClick();
        shadowOf((ListView) find(home, R.id.lvfiles)).performItemClick(3);
        assertEquals("A.pdf|lettre.pdf|Contrat de travail", fields(home, R.id.btndemande, R.id.btndeclaration, R.id.btncontrat));

        // The success dialog comes about two seconds after sending. At 1900 ms of looper clock
        // none shows yet, and then it is waited for.
        find(home, R.id.btnsendetranger).performClick();
        pass(1900);
        assertNull(shownDialog());
        waitForDialog(string(R.string.successs)).dismiss();
        // sent again, then left within the two seconds: no dialog comes
        find(home, R.id.btnsendetranger).performClick();
        home.onBackPressed();
        pass(2100);
        assertNull(shownDialog());
    }

    @Test
    public void aFileWithoutCvReadsNeantAndOpensNothing() throws IOException {
        // A seeker registered through the portal has no CV on file. The field reads the neant
        // string, and a click starts no activity.
        post("/portal/register_app.php", "number=1009&cin=EF345678&mobile=0611111111&email=new@mail.example&pwd=nouveau9");
        MainDemandeurs home = loginSeeker("1009", "nouveau9");
        nav(home, R.id.nav_mondossier);
        assertEquals(string(R.string.neant), fields(home, R.id.tvcv));
        find(home, R.id.tvcv).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void screensLeftBeforeTheirReplyStayLeft() {
        // Each call opens a screen while requests are held, goes back at once, then releases the
        // replies. The last two reach the apply request itself.
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        int content = R.id.content_main_demandeurs;
        leaveBeforeReply(home, content, () -> nav(home, R.id.nav_consilter_emploi));
        leaveBeforeReply(home, content, () -> nav(home, R.id.nav_formations));
        leaveBeforeReply(home, content, () -> apply(home, R.id.nav_consilter_emploi, R.id.lvoffresemplois));
        leaveBeforeReply(home, content, () -> apply(home, R.id.nav_consulter_stage, R.id.lvoffresstagess));
    }

    /** Opens the list, then its second offer, and applies to it. */
    private static void apply(MainDemandeurs home, int item, int list) {
        // This runs while requests are held. Each sendHeld lets first the list, then the offer
        // details, reach the screen before the next click, so the apply click leaves only its own
        // request pending.
        nav(home, item);
        sendHeld();
        shadowOf((ListView) find(home, list)).performItemClick(1);
        sendHeld();
        find(home, R.id.btnPOSTULEROFFRE).performClick();
    }

    @Test
    public void appointmentReadsThePickedDateAndIsMailedThroughTheChooser() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        // The DatePicker counts months from 0, so month 2 shows as 03. The subject joins the date
        // with the seeker's name and number.
        assertEquals("RDV : 07/03/2031  -  Lucas Martin N° : 1001", pickAppointment(home, 2031, 2, 7));
        type(home, R.id.edttext, "Je suis disponible le matin.");
        // The appointment button starts a chooser around a SEND intent, which mail() unwraps. The
        // subject is the tvobjet text and the body is the typed note.
        find(home, R.id.btnrdv).performClick();
        Intent mail = mail(home);
        assertArrayEquals(new String[] {"contact@portal.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("RDV : 07/03/2031  -  Lucas Martin N° : 1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Je suis disponible le matin.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appointmentDatesPadOneDigitDaysAndMonths() {
        MainDemandeurs home = loginSeeker("1002", "sophie1991");
        // Day 17 with month 2 gives 17/03, and day 25 with month 10 gives 25/11. This checks the
        // zero padding and the month offset together.
        assertTrue(pickAppointment(home, 2031, 2, 17).startsWith("RDV : 17/03/2031  -  Sophie Bernard"));
        assertTrue(pickAppointment(home, 2031, 10, 25).startsWith("RDV : 25/11/2031  -  Sophie Bernard"));
    }

    @Test
    public void cvTextsOpenInDialogsAndAModelAsksToViewItsDocument() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        nav(home, R.id.nav_cv);
        int[] texts = {R.id.textViewCV_1, R.id.textViewCV_2, R.id.textViewCV_3, R.id.textViewCV_4, R.id.textViewCV_5};
        int[] advice = {R.string.cv1txt, R.string.cv2txt, R.string.cv3txt, R.string.cv4txt, R.string.cv5txt};
        // The two arrays pair by index: each CV text opens a dialog holding the advice string at
        // the same position.
        for (int i = 0; i < texts.length; i++) {
            find(home, texts[i]).performClick();
            waitForDialog(string(advice[i])).dismiss();
        }
        // The download button lists four CV models. Picking row 2 starts a VIEW intent on that
        // model's document.
        find(home, R.id.btndownload).performClick();
        ListView models = find(home, R.id.lvmodelescv);
        assertEquals("Format 1|Format 2|Format 3|Format4", rows(models, R.id.tvtitrecv));
        shadowOf(models).performItemClick(2);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.cvdocs.example/docs/Format9_3ok.docx", view.getAction() + " " + view.getData());
    }

    @Test
    public void motivationSentencesOpenInDialogs() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        nav(home, R.id.nav_lm);
        int[] texts = {R.id.textViewMOTTIVATION_1, R.id.textViewMOTTIVATION_2, R.id.textViewMOTTIVATION_3, R.id.textViewMOTTIVATION_4, R.id.textViewMOTTIVATION_5};
        int[] sentences = {R.string.motivation1_text, R.string.motivation2_text, R.string.motivation3_text, R.string.motivation4_text, R.string.motivation5_text};
        // Each motivation text opens a dialog containing the sentence at the same index.
        for (int i = 0; i < texts.length; i++) {
            find(home, texts[i]).performClick();
            waitForDialog(string(sentences[i])).dismiss();
        }
    }

    @Test
    public void trainingsListWithIconsAndOpenTheirAddressInTheWebView() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        nav(home, R.id.nav_formations);
        ListView trainings = list(home, R.id.lvFORMATIONS);
        assertEquals("Initiation à la bureautique|Anglais professionnel|Techniques de vente", rows(trainings, R.id.tvoffrenom));
        // The icons load asynchronously. The wait passes once every row on screen shows a
        // BitmapDrawable. The final child-count check keeps an empty, not yet laid out list from
        // passing.
        waitFor("the icons of the rows on screen", () -> {
            for (int i = 0; i < trainings.getChildCount(); i++) {
                if (!(((ImageView) trainings.getChildAt(i).findViewById(R.id.iviconmescand)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return trainings.getChildCount() > 0;
        });
        // Clicking row 1 loads that training's address in the screen's WebView instead of starting
        // an activity.
        shadowOf(trainings).performItemClick(1);
        assertEquals("http://www.jobsite.example/formations/anglais.html", shadowOf((WebView) find(home, R.id.WEBVIEW)).getLastLoadedUrl());
    }

    @Test
    public void projectsScreenShows() {
        MainDemandeurs home = loginSeeker("1001", "lucas2024");
        nav(home, R.id.nav_projets);
        // The projects screen holds only its title and the empty-state line.
        assertEquals("Projets\nAucun projet pour le moment.\n", content(home));
    }

    @Test
    public void optionsRefreshTheHomeShowAboutAndMailTheTypedMessage() {
        MainDemandeurs home = loginSeeker("1002", "sophie1991");
        // Refresh starts the home again. Opening the started intent shows the same seeker, so that
        // intent carries what the new home needs.
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        MainDemandeurs again = open(MainDemandeurs.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Sophie Bernard|1002", fields(again, R.id.tvnomuser, R.id.tvnumerouser));
        assertTrue(content(again).startsWith("Mot du Président de la République\n"));
        shadowOf(home).clickMenuItem(R.id.action_about);
        waitForDialog(string(R.string.about_text)).dismiss();
        shadowOf(home).clickMenuItem(R.id.action_send);
        // The send option opens a dialog that names the seeker. The message goes into its first
        // EditText, and the view whose text is the send label is then clicked.
        View contact = waitForDialog("Sophie Bernard").getWindow().getDecorView();
        ((EditText) first(contact, EditText.class, null)).setText("Merci pour le portail.");
        first(contact, TextView.class, string(R.string.send)).performClick();
        Intent mail = mail(home);
        // The typed message is mailed to two recipients through a chooser.
        assertArrayEquals(new String[] {"contact@jobportal.example", "admin@jobportal.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Merci pour le portail.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutTakesASecondPressWithinThreeSecondsAndRecordsTheDate() {
        MainDemandeurs home = loginAndWaitForNews("1001", "lucas2024"); // 1:1:0:0 since the data's last visit
        // This SecurityManager allows every permission but throws on System.exit. The log-out then
        // ends in an exception the test can catch instead of stopping the JVM, and the earlier
        // manager is restored in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // A first press only shows the confirm toast.
            shadowOf(home).clickMenuItem(R.id.action_logout);
            assertEquals(string(R.string.confirmclose), ShadowToast.getTextOfLatestToast());
            // After 3100 ms the first press has lapsed, so the next press counts as a first press
            // again. 1000 ms later the activity is still running.
            pass(3100);
            shadowOf(home).clickMenuItem(R.id.action_logout); // a first press again
            pass(1000);
            assertFalse(home.isFinishing());
            // A second press within three seconds logs out. The exit happens while the looper
            // runs, so a waitFor that never holds drives the looper until the trapped exit throws
            // out of it.
            shadowOf(home).clickMenuItem(R.id.action_logout);
            SecurityException exit = assertThrows(SecurityException.class, () -> waitFor("the log-out", () -> false));
            assertEquals("System.exit(0)", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Before exiting, the home finished itself and started a HOME-category intent.
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The log-out records the visit date, so the next log-in counts no new job and the job row
        // falls back to its bare title.
        MainDemandeurs back = loginSeeker("1001", "lucas2024");
        find(back, R.id.fab).performClick();
        list(back, R.id.lvoffresemplois); // the count of new offers, asked first, has come by now
        assertEquals(string(R.string.emplois), menu(back).getItem(0).getTitle().toString());
    }

    // ---- helpers ----

    private static MainDemandeurs loginAndWaitForNews(String number, String password) {
        MainDemandeurs home = loginSeeker(number, password);
        // Waits until either the job title or the internship title differs from its bare string. A
        // log-in with no new offers of either kind would time out here.
        waitFor("the count of new offers", () -> !menu(home).getItem(0).getTitle().toString().equals(string(R.string.emplois))
                || !menu(home).getItem(1).getTitle().toString().equals(string(R.string.stages)));
        return home;
    }

    private static Menu menu(Activity home) {
        return ((NavigationView) find(home, R.id.nav_view)).getMenu();
    }

    /** The drawer's row of a menu item as the user sees it: its title and the resource of its icon. */
    private static String menuRow(Activity home, int index) {
        ((DrawerLayout) find(home, R.id.drawer_layout)).openDrawer(Gravity.START);
        // Opening the drawer lays out the NavigationView, so each item's row can be found by the
        // item's id. The icon is named by the resource its start compound drawable was made from.
        TextView row = find(home, menu(home).getItem(index).getItemId());
        return row.getText() + " " + shadowOf(row.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
    }

    private static String notification(Activity home) {
        // Fails if more than one notification was posted. Returns null when there is none,
        // otherwise that notification's text.
        List<Notification> all = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void nav(Activity home, int item) {
        ((DrawerLayout) find(home, R.id.drawer_layout)).openDrawer(Gravity.START);
        // The drawer is opened first so that the item's view exists to be found and clicked.
        find(home, item).performClick();
    }

    private static String content(Activity home) {
        return texts(find(home, R.id.content_main_demandeurs));
    }

    /**
     * Reads each TextView in the given order and joins their texts with "|".
     */
    private static String fields(Activity activity, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) find(activity, id)).getText());
        }
        return out.toString();
    }

    private static String details(Activity home) {
        // The eight detail fields in the fixed order that the expected strings follow, starting
        // with the offer number.
        return fields(home, R.id.textViewOFFRESDCONULTERNUMBER, R.id.textViewOFFRESDRESCRIPTIONCONSULTER, R.id.textViewOFFRESECONSULTERNTREPRISE,
                R.id.textViewOFFRESECONSULTERDATELIMIT, R.id.textViewOFFRESPAYSCONSULTER, R.id.textViewOFFRESDATEDEBCONSULTER,
                R.id.textViewOFFRESDUREECONSULTER, R.id.textViewOFFRESPERMISCONSULTER);
    }

    private static ListView list(Activity home, int id) {
        // The list screen is added and filled only after its reply, so this waits until the view
        // exists and has an adapter.
        waitFor("the list", () -> home.findViewById(id) != null && ((ListView) home.findViewById(id)).getAdapter() != null);
        return home.findViewById(id);
    }

    /** The text of one view of each row, rows apart by "|". */
    private static String rows(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        // Each row is built through the adapter's getView with no recycled view, so rows off
        // screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(i > 0 ? "|" : "").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String pickAppointment(MainDemandeurs home, int year, int month, int day) {
        nav(home, R.id.nav_rdvconseiler);
        // The appointment item shows a DatePickerDialog, which is the latest dialog right after
        // the click.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Confirming runs the date listener, and idling the main looper lets what it posted update
        // tvobjet before it is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fields(home, R.id.tvobjet);
    }

    private static Intent mail(Activity activity) {
        // Asserts a chooser wrapping a SEND intent, and returns the inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }

    /** The first view of that type under the root, with that text unless null. */
    private static View first(View root, Class<? extends View> type, String text) {
        // Searches depth first, children in order. The text is compared only when one is given,
        // which casts the view to TextView, so a text goes only with TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets that much time pass on the main looper's clock, with real time for replies to come. */
    private static void pass(int millis) {
        // Each waitFor round idles the looper clock by 50 ms and also sleeps 10 ms of real time.
        // The condition counts rounds, so pass(1900) runs 38 rounds and pass(2100) runs 42, and
        // waitFor's 400-round limit caps this at 20000 ms.
        int[] steps = {0};
        waitFor(millis + " ms", () -> ++steps[0] * 50 >= millis);
    }
}
