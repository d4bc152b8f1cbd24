/*
 * Shows a title and five clickable sample sentences for a cover letter. The sentence texts are
 * read once from string resources in onCreateView, and each click passes its text to
 * showInfoDialog, which opens a scrollable dialog holding that text and an OK button. The only
 * state the two methods share is txtnormal, the text size computed in onCreateView and read by the
 * dialog, so the dialog depends on onCreateView having run first.
 */
package com.solnofen.dganefip.anefip2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Fragment de la lettre de motivation : suggère des formules de motivation
 * Contient :
 *  1 TextView de titre
 *  5 affichant des phrases type de motivation {@link #showInfoDialog(String)}
 */

public class LettreMotivationFragment extends Fragment
{
    private TextView tvtitre;
    private TextView textViewMOTIVATION_1, textViewMOTIVATION_2, textViewMOTIVATION_3, textViewMOTIVATION_4, textViewMOTIVATION_5;
    private String close;
    /**
     * Text size handed to setTextSize, which reads it as scaled pixels; it is set in onCreateView
     * from the txtnormal dimension and stays 0 until then.
     */
    private int txtnormal;

    /**
     * Affiche la phrase type cliquée, et un bouton de fermeture
     * @param text phrase type notamment.
     */
    private void showInfoDialog(String text)
    {
        // Builds the dialog content in code: the text sits above a full-width OK button in a
        // vertical LinearLayout, and that layout is wrapped in a ScrollView so a long sentence can
        // be scrolled inside the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Button boutOK = new Button(getActivity());
        final TextView texte = new TextView(getActivity());
        final ScrollView scroll = new ScrollView(getActivity());

        boutOK.setText("OK");
        boutOK.setTextSize(txtnormal);
        boutOK.setBackgroundResource(R.color.colorPrimary);
        boutOK.setTextColor(Color.WHITE);

        texte.setText(text); // affiche la phrase cliquée...
        texte.setTextSize(txtnormal);
        texte.setPadding(10,10,10,10);
        texte.setTextColor(Color.BLUE);

        final LinearLayout ll = new LinearLayout(getActivity()); // organisation : verticale
        ll.setOrientation(LinearLayout.VERTICAL);

        // The same MATCH_PARENT by WRAP_CONTENT params go to the layout, the button and the scroll
        // view, so all three span the dialog width and grow only as tall as their content.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT); // à la largeur du parent !

        builder.setTitle("PORTAIL INFO");
        // Cancelable, so the Back key also closes the dialog, not only OK.
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);

        ll.setLayoutParams(lp);
        boutOK.setLayoutParams(lp);
        scroll.setLayoutParams(lp);

        ll.addView(texte);
        ll.addView(boutOK);
        // A ScrollView takes only one direct child, which is why the text and the button are first
        // grouped in ll.
        scroll.addView(ll); // pour texte scrollable...

        builder.setView(scroll);

        // A view holds only one click listener, so this one is replaced by the listener set after
        // show().
        boutOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                builder.create().dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();    // create the dialog

        alertDialog.show();                       // show it

        // Set once alertDialog exists, so OK dismisses the dialog that is actually on screen.
        boutOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState saved
     * @return vue.
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {

        final View view = inflater.inflate(R.layout.fragment_lettremotivation, container, false);

        // getDimension returns pixels; dividing by the screen density gives back the dp value of
        // the resource. For example, 36 px on a density-2.0 screen gives 18. The cast drops any
        // fraction.
        txtnormal = (int) ((getResources().getDimension(R.dimen.txtnormal))/getResources().getDisplayMetrics().density);

        getString(R.string.erreur);
        // The five texts are read once here and captured by the click listeners below, so each
        // click shows the text resolved when the view was created.
        final String motivation_1 = getString(R.string.motivation1_text);
        final String motivation_2 = getString(R.string.motivation2_text);
        final String motivation_3 = getString(R.string.motivation3_text);
        final String motivation_4 = getString(R.string.motivation4_text);
        final String motivation_5 = getString(R.string.motivation5_text);
        close = getString(R.string.fermer);

        tvtitre = view.findViewById(R.id.tvtitreLETTREMOTIV);


        // Phrases types
        textViewMOTIVATION_1 = view.findViewById(R.id.textViewMOTTIVATION_1);
        textViewMOTIVATION_2 = view.findViewById(R.id.textViewMOTTIVATION_2);
        textViewMOTIVATION_3 = view.findViewById(R.id.textViewMOTTIVATION_3);
        textViewMOTIVATION_4 = view.findViewById(R.id.textViewMOTTIVATION_4);
        textViewMOTIVATION_5 = view.findViewById(R.id.textViewMOTTIVATION_5);

        // Each sentence view opens the dialog with its own text: view 1 with motivation_1, and so
        // on up to 5.
        textViewMOTIVATION_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(motivation_1); // affiche... le 1er modèle
            }
        });
        textViewMOTIVATION_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(motivation_2); // affiche... le 2e modèle
            }
        });
        textViewMOTIVATION_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(motivation_3); // affiche... le 3e modèle
            }
        });
        textViewMOTIVATION_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(motivation_4); // affiche... le 4e modèle
            }
        });
        textViewMOTIVATION_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(motivation_5); // affiche... le 5e modèle
            }
        });

        return view;
    }

}
