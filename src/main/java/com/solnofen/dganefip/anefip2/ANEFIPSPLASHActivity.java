/*
 * Shows a splash screen that reveals five views in a fixed chain of animations, then posts a
 * request, and once a reply reaches onSuccess asks the user to pick a role and opens the matching
 * login screen. The chain works through animation listeners: each stage's onAnimationEnd makes its
 * view visible and starts the next stage. The last stage builds an HttpPostTask and gives it this
 * activity as the response callback. Only three Animation objects serve all stages, so a stage
 * often sets a new listener on an object an earlier stage also used.
 */
package com.solnofen.dganefip.anefip2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class ANEFIPSPLASHActivity extends AppCompatActivity implements ResponseCallback {

    /**
     * Builds and shows a cancelable single-choice dialog in which an item's position picks the
     * login screen. The order of the roles array is what maps index 0 to LOGINemployeurs and index
     * 1 to LOGINdemandeurs.
     */
    private void showRoleDialog() {
        final String labelEmployeurs = getString(R.string.employeur);
        final String labelDemandeurs = getString(R.string.demandeur);
        final String labelVousEtes = getString(R.string.vous_etes);
        final String labelAnnuler = getString(R.string.annuler);

        final CharSequence[] roles = new CharSequence[] { labelEmployeurs, labelDemandeurs };
        final AlertDialog.Builder builder = new AlertDialog.Builder(ANEFIPSPLASHActivity.this);

        builder.setIcon(R.drawable.logoseul60);

        builder.setTitle(labelVousEtes);

        builder.setCancelable(true);

        // -1 leaves no item checked and there is no confirm button, so the first tap on either
        // role acts at once.
        builder.setSingleChoiceItems(roles, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                Map params = new HashMap();

                params.put("TYPE", choice);

                // Any other index would start nothing and leave the dialog open, but the roles
                // array offers only these two.
                if(choice == 0) {
                    Intent intentLogin = new Intent(ANEFIPSPLASHActivity.this, LOGINemployeurs.class);

                    startActivity(intentLogin);

                    // Closes the dialog once the login screen has been started; this activity is
                    // not finished, so back navigation returns to it.
                    dialog.dismiss();
                } else if(choice == 1) {
                    Intent intentLogin = new Intent(ANEFIPSPLASHActivity.this, LOGINdemandeurs.class);

                    startActivity(intentLogin);

                    dialog.dismiss();
                }
            }
        });

        // Cancel, like the back key allowed by setCancelable(true), only closes the dialog and
        // opens no login screen.
        builder.setNegativeButton(labelAnnuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Reached when the post sent at the end of the animations succeeds. The response text is
     * ignored, so the role dialog is shown whatever the reply contains.
     */
    @Override
    public void onSuccess(String result) {
        showRoleDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anefipsplash);

        // Each view is looked up once and kept final so that the nested anonymous listeners can
        // reach it.
        final ImageView imageViewMINISTERE = (ImageView) this.findViewById(R.id.imageViewLOGOMINISTERE);
        final ImageView imageViewLOGO = (ImageView) this.findViewById(R.id.imageViewLOGOSPLASHT);
        final TextView textViewSplashMINISTERE = (TextView) this.findViewById(R.id.textViewSPLASHMINISTERE);
        final TextView textViewSplash = (TextView) this.findViewById(R.id.textViewSPLASH);
        final TextView textViewTitle = (TextView) this.findViewById(R.id.textViewANEFIP);

        // zoomInAnimation runs three of the five stages, so each time it is reused its listener
        // must be replaced.
        final Animation bashAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bashaut);
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);

        // All views start hidden and each becomes visible only when its own animation ends, so a
        // chain that stops early leaves the later views hidden.
        textViewSplash.setVisibility(View.INVISIBLE);
        imageViewLOGO.setVisibility(View.INVISIBLE);
        textViewTitle.setVisibility(View.INVISIBLE);
        imageViewMINISTERE.setVisibility(View.INVISIBLE);
        textViewSplashMINISTERE.setVisibility(View.INVISIBLE);

        // Les vues apparaissent l'une après l'autre, chaque fin d'animation lançant la suivante.
        imageViewMINISTERE.setAnimation(zoomInAnimation);
        zoomInAnimation.startNow();
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                imageViewMINISTERE.setVisibility(View.VISIBLE);
                // Detaching the finished animation from this view keeps the shared object from
                // replaying on it when the next stage restarts it.
                imageViewMINISTERE.setAnimation(null);
                textViewSplashMINISTERE.setAnimation(zoomInAnimation);
                zoomInAnimation.startNow();
                // The new listener replaces the one now running on the same object; without it,
                // this stage's onAnimationEnd would run again when the next stage ends and restart
                // the chain in a loop.
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textViewSplashMINISTERE.setAnimation(null);
                        textViewSplashMINISTERE.setVisibility(View.VISIBLE);
                        imageViewLOGO.setAnimation(zoomOutAnimation);
                        zoomOutAnimation.startNow();
                        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imageViewLOGO.setVisibility(View.VISIBLE);
                                imageViewLOGO.setAnimation(null);
                                textViewTitle.setAnimation(bashAnimation);
                                bashAnimation.startNow();
                                bashAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        textViewTitle.setVisibility(View.VISIBLE);
                                        textViewTitle.setAnimation(null);
                                        textViewSplash.setAnimation(zoomInAnimation);
                                        zoomInAnimation.startNow();
                                        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {}

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {}

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                textViewSplash.setVisibility(View.VISIBLE);
                                                textViewSplash.setAnimation(null);

                                                // These fixed keys and values make up the whole
                                                // request body; nothing the user enters is sent.
                                                Map<String, String> params = new HashMap<>();

                                                params.put("nom", "ASSOCIATION");
                                                params.put("android", "YOUR_APP_KEY");

                                                try {
                                                    // This activity is passed as the first and the last
                                                    // argument; the last matches the ResponseCallback it
                                                    // implements, which is where onSuccess is expected
                                                    // to be called.
                                                    HttpPostTask postTask = new HttpPostTask(ANEFIPSPLASHActivity.this, params,
                                                            false, ANEFIPSPLASHActivity.this);

                                                    String urlString = "http://www.association-portal.example/app/testvalidite.php";

                                                    // If building or starting the task throws, the
                                                    // exception is only printed, so the role dialog
                                                    // never appears and the splash stays on screen.
                                                    postTask.execute(urlString);
                                                } catch(Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
