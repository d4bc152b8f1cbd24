/*
 * Main screen for a job seeker after login. It takes a JSON string from the launching intent's
 * extras, parses it into a list of Demandeurs, and uses the first entry for the drawer header and
 * every later server request. It then shows a home fragment and asks the server for counts of
 * recent and daily offers, which update the drawer menu and may post a notification. Drawer
 * choices swap fragments into one container and pass along the same raw JSON. Action bar items
 * handle a two-press logout, a contact e-mail, an about box and a refresh. Most handlers read
 * demandeurs.get(0), so they rely on onCreate having parsed a non-empty list.
 */
package com.solnofen.dganefip.anefip2;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class MainDemandeurs extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Parsed from the DATA extra in onCreate; only element 0, the logged-in user, is ever read.
     */
    private ArrayList<Demandeurs> demandeurs = null;
    private ArrayList<OffresEmploisList> offresEmploisList = null;
    /**
     * The user's number from nombredemander, held as text so it can be sent as a form value when
     * fetching the user's applications.
     */
    private String nombre;
    /**
     * Raw JSON received from the previous screen; it is handed unchanged to most fragments and to
     * the restarted activity.
     */
    private String data;
    /**
     * Only carried forward when the activity restarts itself, so a refresh keeps the same extras.
     */
    private String lastConnection;
    private String query ;
    private Menu menu ;
    private NavigationView navigationView;
    private ImageView photoView;
    private TextView nomView, numeroView;
    /**
     * Text size in dp, taken from the txtnormal dimension; used for the dialogs and the contact
     * form widgets.
     */
    private int textSize;
    private InfoDialog infoDialog;
    private String successMessage, noResponseMessage, sendLabel, aboutText, stagesLabel, emploisLabel;
    private SimpleDateFormat yearFormat;
    /**
     * dateString holds the appointment date chosen in the date picker; currentDate holds the GMT
     * timestamp sent on logout.
     */
    private String dateString, currentDate;
    DateFormat dateFormat;
    /**
     * Set true by the first logout request and reset after three seconds; a second request within
     * that window sends the logout call.
     */
    private Boolean exitPressed = false;

    /**
     * When extras are missing, or DATA is null or empty, only an info dialog is shown, and the
     * toolbar, drawer listener and first fragment are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_demandeurs);
        Bundle rcv = getIntent().getExtras();
        if (rcv != null){
            // getDimension returns pixels, so dividing by density gives dp back; for example 32 px
            // on a density of 2.0 gives 16.
            float dim = getResources().getDimension(R.dimen.txtnormal);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float px = dim / metrics.density;
            textSize = (int)px;
            successMessage = getString(R.string.successs);
            noResponseMessage = getString(R.string.noresponse);
            sendLabel = getString(R.string.send);
            aboutText = getString(R.string.about_text);
            data = rcv.getString("DATA");
            lastConnection = rcv.getString("LAST");
            emploisLabel = getString(R.string.emplois);
            stagesLabel = getString(R.string.stages);
            if (data != null && !data.equals("")){
                JsonListParser<Demandeurs> demandeursJsonListParser = new JsonListParser<>();
                // Parsing happens before any view setup because the header and the new-offers
                // request both read the first parsed entry.
                demandeurs = demandeursJsonListParser.parse(data,Demandeurs.class);
                query = "";
                dateString = "";
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                // The floating button opens the job offers screen with the same fragment and tag
                // as the drawer item, but with an open transition instead of a fade.
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle data1 = new Bundle();
                        data1.putString("DATA",data);
                        OffresEmploisFragment offresEmploisFragment = new OffresEmploisFragment();
                        offresEmploisFragment.setArguments(data1);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_main_demandeurs, offresEmploisFragment, "OFFRESEMPLOISFragment");
                        // Adding to the back stack lets Back return to the previous content screen
                        // instead of leaving the activity.
                        transaction.addToBackStack(null);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();

                    }
                });

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The toggle links the toolbar's hamburger icon to the drawer; syncState makes the
                // icon match whether the drawer starts open or closed.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.setDrawerListener(toggle);
                toggle.syncState();
                navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(this);
                // A null tint list keeps the menu icons in their own colours, which matters
                // because the new-offer icons are swapped in later.
                navigationView.setItemIconTintList(null);
                // Kept in a field so the network callback can rename and re-icon the first two
                // items after the response arrives.
                menu = navigationView.getMenu();
                View header = navigationView.getHeaderView(0);
                nomView = (TextView)header.findViewById(R.id.tvnomuser);
                numeroView = (TextView)header.findViewById(R.id.tvnumerouser);
                photoView = (ImageView)header.findViewById(R.id.ivuser);
                // Concatenating with an empty string turns the numeric field into text for both
                // the header label and later request maps.
                nombre = ""+demandeurs.get(0).nombredemander;
                nomView.setText(demandeurs.get(0).nom);
                numeroView.setText(nombre);
                String imageUrl = "http://www.jobportal.example/portal/images_demandeurs/"+demandeurs.get(0).Photo;
                // Picasso loads the photo in the background and places it into the header image
                // once it arrives.
                Picasso.with(this).load(imageUrl).into(photoView);
                Bundle container = new Bundle();
                // The home fragment receives the container id so it can place its own fragments
                // into the same area.
                container.putInt("CONTAINER",R.id.content_main_demandeurs);
                AccueilFragment accueilFragment = new AccueilFragment();
                accueilFragment.setArguments(container);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main_demandeurs, accueilFragment, "ACCUEILFragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

                // The request sends the user's last connection time so the server can count offers
                // published since then.
                HashMap<String ,String> map = new HashMap<String, String>();
                map.put("DATE",demandeurs.get(0).lastcnx);
                map.put("android","API_KEY_PLACEHOLDER");
                try {
                    new HttpPostTask(MainDemandeurs.this, map, new ResponseCallback() {
                        @Override
                        public void onSuccess(String content) {
                            // The reply is read as colon-separated fields: recent jobs, recent
                            // internships, today's jobs and today's internships, in that order.
                            String[] parts = content.split(":");

                            // Preparing data ...
                            String norecemplois = parts[0];
                            String nostagerecemt = parts[1];
                            String offrequotidiens = parts[2];
                            String stagesquotidiens = parts[3];
                            String ms3 = "";
                            String ms4 = "";
                            // A count of "0" leaves the menu title unchanged; otherwise the label
                            // and count are shown, e.g. a first field of 3 gives the jobs label,
                            // three spaces, then 3.
                            if (!norecemplois.equals("0")) {
                                ms3 = emploisLabel +"   "+norecemplois;
                            }
                            if (!nostagerecemt.equals("0")) {
                                ms4 = stagesLabel +"   "+nostagerecemt;
                            }
                            if (!ms3.equals("")) {
                                // Item 0 is treated as the job offers entry and item 1 as the
                                // internships entry, so the drawer menu order must match.
                                menu.getItem(0).setTitle(ms3);
                            }
                            if (!ms4.equals("")) {
                                menu.getItem(1).setTitle(ms4);
                            }
                            // The new-offer icons depend only on today's counts, while the titles
                            // depend on the recent counts.
                            if (!offrequotidiens.equals("0")) {
                                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.newjob3));
                            }
                            if (!stagesquotidiens.equals("0")) {
                                menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.newstage2));
                            }
                            // The message covers both, one or neither of the daily counts; "NO"
                            // marks the neither case so no notification is posted.
                            String notif = "";
                            if (!offrequotidiens.equals("0") && !stagesquotidiens.equals("0")){
                                notif = offrequotidiens+" Nouveaux offres d'emplois. "+stagesquotidiens+" Nouveaux offres de stages";
                            }else if (offrequotidiens.equals("0") && !stagesquotidiens.equals("0")){
                                notif = stagesquotidiens+" Nouveaux offres de stages";
                            }else if (stagesquotidiens.equals("0") && !offrequotidiens.equals("0")){
                                notif = offrequotidiens+" Nouveaux offres d'emplois";
                            }else {
                                notif = "NO";
                            }
                            if (!notif.contains("NO")) {
                                Intent notificationIntent = new Intent();
                                // The pending intent wraps an empty intent, so tapping the
                                // notification only clears it.
                                PendingIntent contentIntent = PendingIntent.getActivity(MainDemandeurs.this, 0, notificationIntent, 0);
                                Notification notification = new Notification.Builder(MainDemandeurs.this)
                                        .setTicker("JOBPORTAL")
                                        .setContentTitle("JOBPORTAL")
                                        .setContentText(notif)
                                        .setSmallIcon(R.drawable.logoseul60)
                                        .setContentIntent(contentIntent)
                                        .getNotification();
                                // Assigning FLAG_AUTO_CANCEL makes the notification disappear when
                                // tapped.
                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // Id 0 is fixed, so a later run replaces this notification instead
                                // of stacking a new one.
                                notificationManager.notify(0, notification);
                            }

                        }

                    }).execute("https://www.jobportal.example/portal/nouveaux.php");
                } catch (Exception e) {
                    // Exceptions raised while starting the request are only printed, so the menu
                    // simply keeps its default titles.
                    e.printStackTrace();
                }
            }else {
                new InfoDialog(MainDemandeurs.this,noResponseMessage,textSize).showInfo();
            }
        }else {
            new InfoDialog(MainDemandeurs.this,noResponseMessage,textSize).showInfo();
        }
    }

    /**
     * Returning true makes the inflated items visible in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_demandeurs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // Logout needs two presses within three seconds; see exitApp.
            exitApp();
            return true;
        }

        if (id == R.id.action_send) {
            // The contact form shows the user's name above the message field.
            showContactDialog(demandeurs.get(0).nom);
            return true;
        }

        if (id == R.id.action_about) {
            infoDialog = new InfoDialog(MainDemandeurs.this,aboutText,textSize);
            infoDialog.showInfo();
            return true;
        }

        if (id == R.id.action_refresh){
            // Refresh relaunches this activity with the same extras, so onCreate runs again and
            // fetches fresh offer counts.
            restartActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer branch builds a new fragment, passes the raw JSON under DATA, and replaces
        // the shared container with a fade, adding the change to the back stack.
        if (id == R.id.nav_consilter_emploi) {
            Bundle data1 = new Bundle();
            data1.putString("DATA",data);
            OffresEmploisFragment offresEmploisFragment = new OffresEmploisFragment();
            offresEmploisFragment.setArguments(data1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, offresEmploisFragment, "OFFRESEMPLOISFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();

        } else if (id == R.id.nav_consulter_stage) {
            Bundle data1 = new Bundle();
            data1.putString("DATA",data);
            OffresStagesFragment offresStagesFragment = new OffresStagesFragment();
            offresStagesFragment.setArguments(data1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, offresStagesFragment, "OFFRESSTAGESFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if (id == R.id.nav_projets) {
            Bundle data1 = new Bundle();
            data1.putString("DATA",data);
            ProjetFragment projetFragment = new ProjetFragment();
            projetFragment.setArguments(data1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, projetFragment, "PROJETSFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if (id == R.id.nav_mescandidatures) {
            // The applications list is fetched before the fragment opens, and the user's number
            // identifies whose applications to return.
            HashMap<String ,String> map = new HashMap<String, String>();
            map.put("number",nombre);
            map.put("android","API_KEY_PLACEHOLDER");
           try {
                new HttpPostTask(MainDemandeurs.this, map, new ResponseCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // A non-null reply is passed to the fragment under OFFRES together with
                        // the JSON; a null reply shows the no-response dialog instead.
                        if (content != null){
                            Bundle data1 = new Bundle();
                            data1.putString("DATA",data);
                            data1.putString("OFFRES",content);
                            MesCandidaturesFragment mesCandidaturesFragment = new MesCandidaturesFragment();
                            mesCandidaturesFragment.setArguments(data1);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_main_demandeurs, mesCandidaturesFragment, "MescandidaturesFragment");
                            transaction.addToBackStack(null);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            transaction.commit();
                        }else {
                            infoDialog = new InfoDialog(MainDemandeurs.this,noResponseMessage,textSize);
                            infoDialog.showInfo();
                        }
                    }

                }).execute("https://www.jobportal.example/portal/offres.php");
            } catch (Exception e) {
                // If the request cannot be started, the stack trace is printed and no screen
                // change happens.
                e.printStackTrace();
            }

        } else if (id == R.id.nav_mondossier) {
            Bundle data1 = new Bundle();
            data1.putString("DATA",data);
            DemandeurDossierFragment demandeurDossierFragment = new DemandeurDossierFragment();
            demandeurDossierFragment.setArguments(data1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, demandeurDossierFragment, "DEMANDEURDOSSIERFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if(id == R.id.nav_rdvconseiler){
            // The appointment screen opens only after a date is chosen, from within the picker's
            // callback.
            showDatePicker();
        } else if(id == R.id.nav_cv){
            Bundle data1 = new Bundle();
            data1.putString("DATA",data);
            CvFragment cvFragment = new CvFragment();
            cvFragment.setArguments(data1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, cvFragment, "CVFfragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }else if(id == R.id.nav_lm){
            // This is the only drawer screen created without the JSON arguments.
            LettreMotivationFragment lettreMotivationFragment = new LettreMotivationFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, lettreMotivationFragment, "LETTREMOTIVATIONFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if(id == R.id.nav_formations){
            Bundle data1 = new Bundle();
            data1.putString("DATA",data);
            FormationsFragment formationsFragment = new FormationsFragment();
            formationsFragment.setArguments(data1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_demandeurs, formationsFragment, "FORMATIONSFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }


        // The drawer closes after every selection, including items that match no branch; returning
        // true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Builds the contact form in code: a name label, a multi-line message field and a send button
     * stacked vertically inside an AlertDialog.
     */
    private void showContactDialog(String name){
        String prevmess = getString(R.string.contact);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Button send = new Button(this);
        TextView prevtv = new TextView(this);
        final EditText et = new EditText(this);

        et.setTextSize(textSize);
        et.setPadding(10,10,10,10);
        et.setHint("MESSAGE ...");
        et.setTextColor(Color.BLACK);
        et.setMinLines(10);
        et.setSingleLine(false);
        // IME_FLAG_NO_ENTER_ACTION keeps the Enter key inserting new lines in the ten-line message
        // box instead of acting as a submit key.
        et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        send.setText(sendLabel);
        send.setTextSize(textSize);
        send.setBackgroundResource(R.color.colorPrimary);
        send.setTextColor(Color.WHITE);
        prevtv.setText(name);
        prevtv.setTextSize(textSize);
        prevtv.setPadding(10,10,10,10);
        prevtv.setTextColor(Color.BLUE);
        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setTitle(prevmess);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        linear.setLayoutParams(params);
        send.setLayoutParams(params);
        linear.addView(prevtv);
        linear.addView(et);
        linear.addView(send);
        builder.setView(linear);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.create().dismiss();
            }
        });
        // The dialog is created and shown before the final click listener is attached, because
        // that listener needs the shown instance in order to dismiss it.
        final AlertDialog shown = builder.create();
        shown.show();
        // This listener replaces the one set above, so pressing send closes the shown dialog and
        // then opens the mail chooser.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shown.dismiss();
                String lab = getString(R.string.choiceapplication);
                String message  =  et.getText().toString() ;
                String[] recipients = {"contact@jobportal.example","admin@jobportal.example"};
                Intent mail = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that can send e-mail; the
                // typed text becomes the body.
                mail.setType("message/rfc822");
                mail.putExtra(Intent.EXTRA_BCC, new String[]{"admin@jobportal.example"});
                mail.putExtra(Intent.EXTRA_EMAIL, recipients);
                mail.putExtra(Intent.EXTRA_SUBJECT, "JOBPORTAL Job Contact");
                mail.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(mail, lab));

            }
        });
    }

    /**
     * Finishing after the new start removes the old instance, so Back does not return to it.
     */
    private void restartActivity(){
        Intent intent = new Intent(MainDemandeurs.this,MainDemandeurs.class);
        intent.putExtra("DATA",data);
        intent.putExtra("LAST",lastConnection);
        startActivity(intent);
        finish();
    }

    /**
     * Opens a date picker that starts on today's date; the chosen date is formatted as dd/MM/yyyy
     * and passed to the appointment screen.
     */
    private void showDatePicker(){
        yearFormat = new SimpleDateFormat("yy");
        String prevmess = getString(R.string.choisirdate);
        Calendar currentdate = Calendar.getInstance();
        int year = currentdate.get(Calendar.YEAR);
        int month = currentdate.get(Calendar.MONTH);
        int day = currentdate.get(Calendar.DAY_OF_MONTH);
        android.app.DatePickerDialog picker = new android.app.DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The tag is set on the first callback for this picker view, so any later callback
                // for the same view does not open a second appointment screen.
                if (view.getTag() == null) {
                    view.setTag("TAGGED");
                    // Calendar months start at 0, so one is added for display; for example
                    // monthOfYear 2 becomes 3.
                    int monthDisplay = monthOfYear+1;
                    String mthDsp = Integer.toString(monthDisplay);
                    String dayDsp = Integer.toString(dayOfMonth);
                    // The four branches pad the day and month to two digits; day 5 with displayed
                    // month 3 gives "05/03/" followed by the full year.
                    if (mthDsp.length() < 2){
                        if(dayDsp.length() < 2){
                            dateString = "0"+Integer.toString(dayOfMonth)+"/0"+Integer.toString(monthDisplay)+"/"+Integer.toString(year);
                        }else {
                            dateString = Integer.toString(dayOfMonth)+"/0"+Integer.toString(monthDisplay)+"/"+Integer.toString(year);
                        }
                    }else {
                        if(dayDsp.length() < 2){
                            dateString = "0"+Integer.toString(dayOfMonth)+"/"+Integer.toString(monthDisplay)+"/"+Integer.toString(year);
                        }else {
                            dateString = Integer.toString(dayOfMonth)+"/"+Integer.toString(monthDisplay)+"/"+Integer.toString(year);
                        }
                    }

                    Bundle data1 = new Bundle();
                    data1.putString("DATA",data);
                    // The appointment fragment receives the formatted date next to the user JSON.
                    data1.putString("DATE", dateString);
                    RdvFragment rdvFragment = new RdvFragment();
                    rdvFragment.setArguments(data1);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_main_demandeurs, rdvFragment, "RDVFragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            }
        }, year, month, day);

        picker.setIcon(R.drawable.logoseul60);
        picker.setTitle(prevmess);
        picker.show();
    }

    /**
     * Each call shows a confirmation toast and opens a three-second window. A call made while the
     * window is open also posts the current GMT time and the user's number to the logout endpoint.
     * Only a reply of exactly "success" sends the user to the home screen, finishes the activity
     * and ends the process.
     */
    public void exitApp(){
        currentDate = "";
        // The timestamp is formatted in GMT as yyyy-MM-dd HH:mm:ss, so the value sent does not
        // depend on the device's time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();
        currentDate = dateFormat.format(date);
        String err = getString(R.string.confirmclose);
        if (exitPressed){
            HashMap<String, String > map = new HashMap<String ,String>();
            map.put("DATE", currentDate);
            map.put("NUMBER",""+demandeurs.get(0).nombredemander);
            map.put("android","API_KEY_PLACEHOLDER");
            try {
                new HttpPostTask(MainDemandeurs.this, map, new ResponseCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // Any other reply leaves the activity open; the user can press logout
                        // twice again to retry.
                        if (content.equals("success")){
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);
                            MainDemandeurs.this.finish();
                            System.exit(0);
                        }
                    }
                }).execute("https://www.jobportal.example/portal/exitdemandeur.php");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The toast is shown on both the first and the second press.
        Toast toast = Toast.makeText(this, err, Toast.LENGTH_SHORT);
        toast.show();
        // Each call queues its own reset, so a reset queued by an earlier press can clear the flag
        // before a later press's three seconds are up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                exitPressed = false;
            }
        },3000);
        // The flag is set after the reset is queued, so the next call within three seconds takes
        // the logout branch.
        exitPressed = true;
    }

    /**
     * Back closes an open drawer first; otherwise it pops the fragment back stack or finishes the
     * activity as usual.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
