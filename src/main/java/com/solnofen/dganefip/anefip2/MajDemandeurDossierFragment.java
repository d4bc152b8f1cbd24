/*
 * Lets an applicant choose a file for each of three supporting documents and offers a send button.
 * State travels through fragment arguments: each document button opens FilesShowFragment with the
 * button id, the case number and histo, the three chosen file names. This fragment in turn expects
 * NUMERO, FILE, BOUTON and HISTORIQUE among its own arguments. onCreateView first relabels the
 * buttons from histo, then stores a newly passed FILE in the slot matching BOUTON. The send button
 * shows a waiting image for two seconds and then a success message.
 */
package com.solnofen.dganefip.anefip2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Fragment de la mise à jour des pièces justificatives du dossier...
 * Contient
 *  3 boutons de pièces (demande, déclaration, contrat) renvoyant au fragment {@link FilesShowFragment}
 *  1 bouton d'envoi
 */
public class MajDemandeurDossierFragment extends Fragment {
    /**
     * Button ids in slot order: index 0 is demande, 1 is déclaration, 2 is contrat. histo uses the
     * same indexes.
     */
    private final int buttonid[] = {R.id.btndemande, R.id.btndeclaration, R.id.btncontrat};
    /**
     * One chosen file name per slot; the string "null", not a null reference, marks a slot with no
     * file yet. The array is replaced by the HISTORIQUE argument in onCreateView.
     */
    private String[] histo = {"null", "null", "null"};
    private Button btndemande, btndeclaration, btncontrat, btnsendetranger;
    private String name, numero;
    private String send;
    private int button, txtlarge;
    private boolean btndemande_isclicked,
            btndeclaration_isclicked, btncontrat_isclicked;

    /**
     *           ouvre {@link FilesShowFragment} pour la pièce du bouton choisi
     * @param i identifiant du bouton choisi
     */
    private void acceder(final int i)
    {
        // BOUTON carries the raw view id rather than the slot index. histo is passed along with
        // it, so the names chosen so far go with the request.
        final Bundle arg = new Bundle();
        arg.putInt("BOUTON", i);
        arg.putString("NUMERO", numero);
        arg.putStringArray("HISTORIQUE", histo);
        arg.putString("FRAGMENT", "demandeur");

        final FilesShowFragment frag = new FilesShowFragment();
        frag.setArguments(arg);

        final FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main_demandeurs, frag, "FilesShow");
        // Added to the back stack, so Back brings this fragment back and its view is built again
        // by onCreateView.
        t.addToBackStack(null);
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        t.commit();
    }

    /**
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState saved Instance
     * @return une vue ...
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_majdemandeurdossier, container, false);

        // Pixels divided by density give the dp value of the txtnormal resource, e.g. 36 px at
        // density 2.0 gives 18, later used as a text size.
        txtlarge = (int) ((getResources().getDimension(R.dimen.txtnormal)) / getResources().getDisplayMetrics().density);

        send = getString(R.string.successs);

        // histo and name are dereferenced with equals below, so a missing HISTORIQUE or FILE
        // argument, or a null entry in histo, throws NullPointerException. A missing BOUTON reads
        // as 0.
        numero = getArguments().getString("NUMERO");
        name = getArguments().getString("FILE");
        button = getArguments().getInt("BOUTON");
        histo = getArguments().getStringArray("HISTORIQUE");

        btndemande = view.findViewById(R.id.btndemande);
        btndeclaration = view.findViewById(R.id.btndeclaration);
        btncontrat = view.findViewById(R.id.btncontrat);
        btnsendetranger = view.findViewById(R.id.btnsendetranger);

        btndemande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btndemande_isclicked = false;
                acceder(R.id.btndemande);
            }
        });

        btndeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btndeclaration_isclicked = false;
                acceder(R.id.btndeclaration);
            }
        });

        btncontrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btncontrat_isclicked = false;
                acceder(R.id.btncontrat);
            }
        });

        btnsendetranger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in the logo as a waiting image. After 2000 ms the round background is
                // restored and the success text is shown. Handler() posts to the looper of the
                // thread running the click, which is the main thread.
                btnsendetranger.setBackgroundResource(R.drawable.logoseul);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // nothing is shown once the screen was left
                        if (!isAdded()) {
                            return;
                        }
                        btnsendetranger.setBackgroundResource(R.drawable.round);
                        final InfoDialog info = new InfoDialog(getActivity(), send, txtlarge);
                        info.showInfo();
                    }
                }, 2000L);
            }
        });

        //////////////////////////////////////////////////////////////////////////////////////// créations des libellés

        for (int i = 0; i < histo.length; i++) {
            // Relabels each slot that already has a file: acceuil background, black text and the
            // file name as label. For example, histo {"a.pdf", "null", "null"} changes only
            // btndemande.
            if (!histo[i].equals("null")) {
                if (i == 0) {
                    btndemande.setBackgroundResource(R.color.acceuil);
                    btndemande.setTextColor(Color.BLACK);
                    btndemande.setText(histo[i]);
                    btndemande_isclicked = true;
                } else if (i == 1) {
                    btndeclaration.setBackgroundResource(R.color.acceuil);
                    btndeclaration.setTextColor(Color.BLACK);
                    btndeclaration.setText(histo[i]);
                    btndeclaration_isclicked = true;
                } else if (i == 2) {
                    btncontrat.setBackgroundResource(R.color.acceuil);
                    btncontrat.setTextColor(Color.BLACK);
                    btncontrat.setText(histo[i]);
                    btncontrat_isclicked = true;
                }
            }
        }


        // Applies the file that was just chosen; BOUTON 0 means no choice was passed. The index of
        // BOUTON in buttonid picks the slot. For example, BOUTON equal to R.id.btncontrat gives j
        // = 2, so histo[2] takes the name and btncontrat shows it. Writing into histo keeps the
        // name for the next call to acceder.
        if (button != 0 && !name.equals("null")) {
            for (int j = 0; j < buttonid.length; j++) {
                if (buttonid[j] == button) {
                    if (j == 0) {
                        histo[j] = name;
                        btndemande.setBackgroundResource(R.color.acceuil);
                        btndemande.setTextColor(Color.BLACK);
                        btndemande.setText(name);
                        btndemande_isclicked = true;
                    } else if (j == 1) {
                        histo[j] = name;
                        btndeclaration.setBackgroundResource(R.color.acceuil);
                        btndeclaration.setTextColor(Color.BLACK);
                        btndeclaration.setText(name);
                        btndeclaration_isclicked = true;
                    } else if (j == 2) {
                        histo[j] = name;
                        btncontrat.setBackgroundResource(R.color.acceuil);
                        btncontrat.setTextColor(Color.BLACK);
                        btncontrat.setText(name);
                        btncontrat_isclicked = true;
                    }
                }
            }
        }
        return view;
    }
}
