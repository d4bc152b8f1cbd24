/*
 * Runs the employer's main screen. onCreate reads a JSON string from the launching Intent's DATA
 * extra and parses it into employeurs. It then fills the drawer header, shows the home fragment,
 * and posts to the server for counts of new applications, which it writes into drawer titles.
 * Drawer items swap fragments into content_main_employeurs, some only after a server reply
 * arrives. Options-menu items log out, open a contact email dialog, show the about text or restart
 * the activity. Nearly every action reads employeurs.get(0), so each depends on onCreate having
 * parsed a non-empty DATA string; the strings and textSize loaded there are shared by the dialogs
 * and callbacks.
 */
package com.solnofen.dganefip.anefip2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * onCreate registers this activity as the NavigationView listener, so onNavigationItemSelected
 * receives each drawer tap.
 */
public class MainEmployeurs extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the last info dialog shown from a menu action or a server callback; the error paths in
     * onCreate use local dialogs instead.
     */
    private InfoDialog dialog;
    /**
     * Raw JSON string from the DATA extra, passed unchanged to the publishing fragments, to the
     * offers fragments and to refresh.
     */
    private String employeurData;
    private String userNumber;
    private String sendLabel;
    private String successMessage;
    private String noResponseMessage;
    private String aboutText;
    private String jobsTitle;
    private String internshipsTitle;
    private String candidatureTitle;
    private String subtitle;
    private String title;
    private ImageView userImage;
    private TextView userNameView;
    private TextView userNumberView;
    private Menu navMenu;
    /**
     * True for three seconds after a logout press; only logout and the Handler it posts read or
     * write it, both on the main thread.
     */
    private Boolean exitPending = false;
    /**
     * Text size derived in onCreate from R.dimen.txtnormal, applied to the dialogs and views this
     * class builds in code.
     */
    private int textSize;
    /**
     * Only logout sets and reads currentDate and dateFormat; they hold the GMT timestamp sent with
     * the exit request.
     */
    private String currentDate;
    private DateFormat dateFormat;
    /**
     * Parsed from employeurData and left null when DATA is missing or empty; the code reads only
     * its first entry.
     */
    private ArrayList<Employeur> employeurs = null;
    private ArrayList<OffresEmploisList> offresEmplois = null;

    /**
     * Builds a dialog in code holding the given subtitle, a multi-line message field and a send
     * button. Sending hands the message to an email app through a chooser rather than posting it
     * to the server.
     */
    private void showContactDialog(String subtitle) {
        String contactTitle=getString(R.string.contact);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Button sendButton = new Button(this);
        TextView subtitleView = new TextView(this);
        final EditText editText = new EditText(this);
        editText.setTextSize(textSize);
        editText.setPadding(10, 10, 10, 10);
        editText.setHint("MESSAGE ...");
        editText.setTextColor(Color.BLACK);
        editText.setMinLines(10);
        editText.setSingleLine(false);
        // Keeps Enter inserting a new line instead of firing an editor action, so a multi-line
        // message can be typed.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        sendButton.setText(sendLabel);
        sendButton.setTextSize(textSize);
        sendButton.setBackgroundResource(R.color.colorPrimary);
        sendButton.setTextColor(Color.WHITE);
        subtitleView.setText(subtitle);
        subtitleView.setTextSize(textSize);
        subtitleView.setPadding(10, 10, 10, 10);
        subtitleView.setTextColor(Color.BLUE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // One params object, MATCH_PARENT wide and WRAP_CONTENT tall, is shared by the layout and
        // the button, so the button spans the dialog width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogBuilder.setTitle(contactTitle);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.logoseul60);
        layout.setLayoutParams(params);
        sendButton.setLayoutParams(params);
        layout.addView(subtitleView);
        layout.addView(editText);
        layout.addView(sendButton);
        dialogBuilder.setView(layout);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.create().dismiss();
            }
        });

        // The dialog must exist before the send listener below is attached, because that listener
        // closes this very instance.
        final AlertDialog ad = dialogBuilder.create();
        ad.show();
        // A view keeps a single click listener, so this one replaces the listener set above. It
        // closes the dialog, then offers the typed text as an email body.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                String chooserTitle = getString(R.string.choiceapplication);
                String message = editText.getText().toString();
                String[] recipients = new String[]{"support@mail.example", "admin@mail.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser toward email apps.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{"admin@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Employer Job Contact");
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                // The activity is named explicitly because this runs inside an anonymous listener;
                // createChooser shows the titled picker even when a default app is set.
                MainEmployeurs.this.startActivity(Intent.createChooser(emailIntent, chooserTitle));
            }
        });
    }

    /**
     * Restarts this activity with the same DATA extra and finishes the current one. onCreate then
     * runs again: the JSON is re-parsed, the home fragment is shown and the application counts are
     * fetched afresh.
     */
    private void refresh() {
        Intent data = new Intent(this, MainEmployeurs.class);
        data.putExtra("DATA", employeurData);
        startActivity(data);
        finish();
    }

    /**
     * Each branch replaces the content of content_main_employeurs with a new fragment and pushes
     * the change onto the back stack, so Back returns to the previous screen. The two offers
     * branches first post the employer number and open their fragment only once a non-null reply
     * arrives. The drawer is closed and true is returned for any item, unmatched ids included.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_publier_emploi) {
            // The publishing fragments get the whole employer JSON, while the applicant and
            // foreign screens get only the employer number as a string.
            Bundle data = new Bundle();
            data.putString("DATA", employeurData);
            PublierOffresFragment fragment = new PublierOffresFragment();
            fragment.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_employeurs, fragment, "PUBLIEROFFRESFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if (id == R.id.nav_publier_stage) {
            Bundle data = new Bundle();
            data.putString("DATA", employeurData);
            PublierStagesFragment fragment = new PublierStagesFragment();
            fragment.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_employeurs, fragment, "PUBLIERSTAGESFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if (id == R.id.nav_demandeur) {
            Bundle data = new Bundle();
            // Appending "" turns the numeric employerId into a String, since the Bundle and post
            // maps hold strings; this needs employeurs parsed and non-empty.
            data.putString("DATA", employeurs.get(0).employerId+"");
            ConsulterDemandeurFragment fragment = new ConsulterDemandeurFragment();
            fragment.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_employeurs, fragment, "CONSULTERDEMANDEURSFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if (id == R.id.nav_etranger) {
            Bundle data = new Bundle();
            // The key here is NUMERO, not DATA, so this fragment reads its argument under a
            // different name.
            data.putString("NUMERO", employeurs.get(0).employerId+"");
            EtrangerFragment fragment = new EtrangerFragment();
            fragment.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main_employeurs, fragment, "ETRANGERFragment");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else if (id == R.id.nav_doffreemploi) {
            // Only the employer number and a fixed android field are posted; the reply text goes
            // unparsed to the fragment as OFFRES.
            HashMap<String, String> postData = new HashMap<>();
            postData.put("number", employeurs.get(0).employerId+"");
            postData.put("android", "YOUR_API_KEY");
            try {
                new HttpPostTask(this, postData, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A null reply shows the no-response dialog instead of opening the list
                        // fragment.
                        if (response != null) {
                            Bundle data = new Bundle();
                            data.putString("DATA", employeurData);
                            data.putString("OFFRES", response);
                            MesOffresPubliesFragment fragment = new MesOffresPubliesFragment();
                            fragment.setArguments(data);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_main_employeurs, fragment, "MESOFFRESPUBLIESFragment");
                            transaction.addToBackStack(null);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            transaction.commit();
                        } else {
                            dialog = new InfoDialog(MainEmployeurs.this, noResponseMessage,textSize);
                            dialog.showInfo();
                        }
                    }
                }).execute(new String[]{"https://www.jobs.example/app/messtages_test.php"});
            } catch (Exception e) {
                // Only exceptions thrown while creating or starting the task reach this catch;
                // they are printed and the drawer still closes.
                e.printStackTrace();
            }
        } else if (id == R.id.nav_offrestage) {
            // Same flow as the job-offers branch above, but it opens the internship list fragment.
            HashMap<String, String> postData = new HashMap<>();
            postData.put("number", employeurs.get(0).employerId+"");
            postData.put("android", "YOUR_API_KEY");
            try {
                new HttpPostTask(this, postData, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            Bundle data = new Bundle();
                            data.putString("DATA", employeurData);
                            data.putString("OFFRES",response);
                            MesStagesPubliesFragment fragment = new MesStagesPubliesFragment();
                            fragment.setArguments(data);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_main_employeurs, fragment, "MESSTAGESPUBLIESFragment");
                            transaction.addToBackStack(null);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            transaction.commit();
                        } else {
                            dialog = new InfoDialog(MainEmployeurs.this, noResponseMessage,textSize);
                            dialog.showInfo();
                        }
                    }
                }).execute(new String[]{"https://www.jobs.example/app/messtages.php"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after any branch, including those whose fragment appears later from a callback, so
        // the drawer shuts at once.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The first press stamps the current time, shows the confirmation toast and arms exitPending
     * for three seconds. A press while armed also posts the timestamp and employer number. Only a
     * reply of exactly "success" sends the user to the home screen, finishes the activity and ends
     * the process; any other reply leaves the app open.
     */
    public void logout() {
        currentDate = "";
        // The pattern is yyyy-MM-dd HH:mm:ss in GMT, so the sent time does not depend on the
        // device's zone, and HH gives a 24-hour clock.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        currentDate = dateFormat.format(new Date());
        String toLogout=getString(R.string.confirmclose);
        // a second press within three seconds confirms the exit
        if (exitPending) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("DATE", currentDate);
            postData.put("NUMBER", employeurs.get(0).employerId+"");
            postData.put("android", "YOUR_API_KEY");
            try {
                new HttpPostTask(this, postData, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null && response.equals("success")) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            // Launches the home screen; finish and System.exit then close this
                            // activity and end the process.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            System.exit(0);
                        }
                    }
                }).execute(new String[]{"https://www.jobs.example/app/exitemployeur.php"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The toast and the three-second reset run on both presses, so the second press re-arms
        // the window while the exit request is pending.
        Toast.makeText(this, toLogout, Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, since logout runs from the options menu, so
        // the reset runs there after 3000 ms. It cannot run before exitPending is set below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 3000);
        exitPending = true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An open drawer takes Back first; otherwise the default handling pops the fragment back
        // stack before finishing the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_employeurs);
        // There are three outcomes. No extras, or an empty DATA string, shows the no-response
        // dialog and leaves the toolbar, drawer and fragments unconfigured; non-empty DATA builds
        // the full screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            float fontSizeRawValue=getResources().getDimension(R.dimen.txtnormal);
            float deviceScale=getResources().getDisplayMetrics().density;
            // Dividing the pixel size by density gives a value for setTextSize, which reads its
            // argument as sp. For example, 24 px at density 1.5 gives 16, and 25 px gives 16.66,
            // which the cast truncates to 16.
            textSize=(int)(fontSizeRawValue/deviceScale);
            successMessage=getString(R.string.successs);
            noResponseMessage=getString(R.string.noresponse);
            sendLabel=getString(R.string.send);
            aboutText=getString(R.string.about_text);
            employeurData = extras.getString("DATA");
            if (employeurData == null || employeurData.equals("")) {

                InfoDialog dialog = new InfoDialog(this, noResponseMessage,textSize);
                dialog.showInfo();
            } else {
                // The code below reads only get(0), so an empty parsed list would throw
                // IndexOutOfBoundsException during the header setup.
                employeurs = new JsonListParser<Employeur>().parse(employeurData, Employeur.class);
                jobsTitle=getString(R.string.emplois);
                internshipsTitle=getString(R.string.stages);
                candidatureTitle=getString(R.string.nouvellecandidature);
                subtitle="";
                title="";
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                // The floating button opens the same applicant screen as the drawer's
                // nav_demandeur item.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle data = new Bundle();
                        data.putString("DATA", employeurs.get(0).employerId+"");
                        ConsulterDemandeurFragment fragment = new ConsulterDemandeurFragment();
                        fragment.setArguments(data);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_main_employeurs, fragment, "CONSULTERDEMANDEURSFragment");
                        transaction.addToBackStack(null);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    }
                });
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                // The toggle follows drawer movement, and syncState draws the toolbar icon to
                // match the drawer's current open or closed state.
                drawer.setDrawerListener(toggle);
                toggle.syncState();
                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(this);
                // A null tint keeps menu icons in their own colors, including the icons swapped in
                // later by the counts callback.
                navigationView.setItemIconTintList(null);
                // navMenu is kept so the counts callback below can retitle items after this method
                // has returned.
                navMenu = navigationView.getMenu();
                View header = navigationView.getHeaderView(0);
                userNameView = (TextView) header.findViewById(R.id.tvnomuser);
                userNumberView = (TextView) header.findViewById(R.id.tvnumerouser);
                userImage = (ImageView) header.findViewById(R.id.ivuser);
                userNumber = ""+employeurs.get(0).employerId;
                userNameView.setText(employeurs.get(0).name);
                userNumberView.setText(userNumber);
                // The logo file name from the JSON is appended to a fixed folder address; Picasso
                // loads the image off the main thread into the header image.
                String logoUrl = "http://www.jobs.example/app/logoemployeurs/" + employeurs.get(0).logo;
                Picasso.with(this).load(logoUrl).into(userImage);
                Bundle data = new Bundle();
                // AccueilFragment receives the container id under the CONTAINER key.
                data.putInt("CONTAINER", R.id.content_main_employeurs);
                AccueilFragment fragment = new AccueilFragment();
                fragment.setArguments(data);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_main_employeurs, fragment, "ACCUEILFragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
                // Posts the last connection date with the employer number; the reply drives the
                // drawer titles updated in onSuccess.
                HashMap<String, String> postData = new HashMap<>();
                postData.put("DATE", employeurs.get(0).lastConnection);
                postData.put("number", employeurs.get(0).employerId+"");
                postData.put("android", "YOUR_API_KEY");
                try {
                    new HttpPostTask(this, postData, new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // response is "<new job applications>:<new internship applications>"; any
                            // other reply leaves the menu as it is
                            if (response == null || !response.matches("\\d+:\\d+")) {
                                return;
                            }
                            String[] temp = response.split(":");
                            String jobs = temp[0];
                            String stages = temp[1];
                            int alloffres = Integer.valueOf(jobs) + Integer.valueOf(stages);
                            // getItem(4) picks the fifth menu item by position, so reordering menu
                            // entries changes which title shows the total. A reply of "3:2" gives
                            // candidatureTitle, two spaces and 5.
                            navMenu.getItem(4).setTitle(candidatureTitle +"  " + alloffres);
                            // An item with zero new applications keeps its title and icon; for
                            // "3:0" only the jobs item becomes jobsTitle, three spaces and 3, with
                            // the new-job icon.
                            if (!jobs.equals("0")) {
                                navMenu.findItem(R.id.nav_doffreemploi).setTitle(jobsTitle+"   " + jobs);
                                navMenu.findItem(R.id.nav_doffreemploi).setIcon(getResources().getDrawable(R.drawable.newjob3));
                            }
                            if (!stages.equals("0")) {
                                navMenu.findItem(R.id.nav_offrestage).setTitle(internshipsTitle+"   " + stages);
                                navMenu.findItem(R.id.nav_offrestage).setIcon(getResources().getDrawable(R.drawable.newstage2));
                            }
                        }
                    }).execute(new String[]{"https://www.jobs.example/app/nouveauxcandidatures.php"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no extras at all, textSize is computed here too, because the block above was
            // skipped and InfoDialog needs it.
            textSize=(int)(getResources().getDimension(R.dimen.txtnormal)/getResources().getDisplayMetrics().density);
            InfoDialog dialog = new InfoDialog(this, getString(R.string.noresponse),textSize);
            dialog.showInfo();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_employeurs, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Four actions are handled, each returning true to consume the tap; any other id falls
        // through to the default handling.
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            // logout needs two presses within three seconds to exit.
            logout();
            return true;
        } else if (id == R.id.action_send) {
            // The employer name becomes the contact dialog subtitle; this needs employeurs to have
            // been parsed.
            showContactDialog(employeurs.get(0).name);
            return true;
        } else if (id == R.id.action_about) {
            dialog = new InfoDialog(this, aboutText,textSize);
            dialog.showInfo();
            return true;
        } else if (id == R.id.action_refresh) {
            refresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
