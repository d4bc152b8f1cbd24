/*
 * Lists an employer's published internships, each with its open or closed state and its number of
 * applicants. onCreateView parses the employer and internship JSON from its arguments and posts
 * the employer id to the candidatures service. A reply arriving while the fragment is still
 * attached goes to showStages, which counts the internship applications per offer, binds one
 * OffrePubliee per offer to the list, and opens CandidatsMesOffresFragment when any row is
 * clicked. An empty reply, or missing arguments, shows a no-response message instead. showStages
 * reads offre, candidatstxt and offresArray as set in onCreateView.
 */
package com.solnofen.dganefip.anefip2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.functional.IndexedTextFunction;
import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment des Stages
 * Récupère :
 * les offres en cours avec leur N°
 * le nombre de candidats
 * l'état ouvert ou fermé
 */
public class MesStagesPubliesFragment extends Fragment {
    /**
     * data and offres hold raw JSON from the arguments, and responseJson holds the server reply.
     * candidatstxt accumulates one offer's applicants, and noresponse is the message shown when
     * there is nothing to list.
     */
    private String offres, data, candidatstxt, noresponse, responseJson;
    private int txtlarge;
    private ArrayList<String> array = null;
    private ArrayList<Employeur> users = null;
    private ArrayList<OffresStages> offre = null;
    private ArrayList<Candidature> candidature = null;
    private ArrayList<OffrePubliee> offresArray;
    private HashMap<String, OffrePubliee> offresMap = null;

    /**
     * affichage d'un message éventuel
     * @param mess Message à afficher
     */
    private void showInfoDialog(final String mess) {
        // Builds a message dialog in code: the text above a full-width OK button in a vertical
        // layout, with no scrolling.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Button boutOKInfoDialog = new Button(getActivity());
        final TextView texte1 = new TextView(getActivity());

        boutOKInfoDialog.setText("OK");
        boutOKInfoDialog.setTextSize(txtlarge);
        boutOKInfoDialog.setBackgroundResource(R.color.colorPrimary);
        boutOKInfoDialog.setTextColor(Color.WHITE);

        texte1.setText(mess);
        texte1.setTextSize(txtlarge);
        texte1.setPadding(10, 10, 10, 10);
        texte1.setTextColor(Color.BLUE);

        final LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        builder.setTitle("PORTAIL INFO");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);

        ll.setLayoutParams(lp);
        boutOKInfoDialog.setLayoutParams(lp);

        ll.addView(texte1);
        ll.addView(boutOKInfoDialog);

        builder.setView(ll);

        // A view holds only one click listener, so this one is replaced by the listener set after
        // show().
        boutOKInfoDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                builder.create().dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();    // create the dialog

        alertDialog.show();                       // show it

        // Set once alertDialog exists, so OK dismisses the dialog that is actually on screen.
        boutOKInfoDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     *
     * @param str récupération de la réponse serveur
     */
    private void showStages(String str) {
        // A null or empty reply skips the list and shows the no-response message through
        // InfoDialog.
        if (str != null && !str.equals("")) {
            responseJson = str;
            candidature = new JsonListParser<Candidature>().parse(responseJson, Candidature.class);
            // For each internship, keeps the applications whose offerId equals its number and
            // whose type contains "stage". Each match appends ",candidateId:id"; two matches 12/5
            // and 14/9 give ",12:5,14:9" with count 2. candidatstxt is cleared after each offer.
            for (int j = 0; j < offre.size(); j++) {
                int count = 0;
                for (int i = 0; i < candidature.size(); i++) {
                    if ((candidature.get(i).offerId == offre.get(j).Numero_offre) && candidature.get(i).type.contains("stage")) {
                        candidatstxt += "," + candidature.get(i).candidateId + ":" + candidature.get(i).id;
                        count++;
                    }
                }
                OffrePubliee o = new OffrePubliee(offre.get(j).Offres,
                        candidatstxt, count, offre.get(j).Numero_offre, offre.get(j).etat);
                offresArray.add(o);
                candidatstxt = "";
            }
            // Each binding maps a view id in layout_mesoffres to the text it shows for one
            // OffrePubliee.
            ViewMap viewMap = new ViewMap<OffrePubliee>();
            viewMap.bind(R.id.tvmesoffresnom, new IndexedTextFunction<OffrePubliee>() {
                @Override
                public String format(final OffrePubliee object, final int index) {
                    return object.getOffre();
                }
            });

            viewMap.bind(R.id.tvmesoffresetat, new IndexedTextFunction<OffrePubliee>() {
                @Override
                public String format(final OffrePubliee object, final int index) {
                    final String yes = getString(R.string.ouvert);
                    final String no = getString(R.string.ferme);
                    // The match is case-sensitive on lowercase "ouvert"; a state written "OUVERT"
                    // shows the closed label.
                    return object.getEtat().contains("ouvert") ? yes : no;
                }
            });

            viewMap.bind(R.id.tvnombrecandidats, new IndexedTextFunction<OffrePubliee>() {
                @Override
                public String format(final OffrePubliee object, final int index) {
                    return object.getNombreCandidats() + "";
                }
            });

            // Offer 42 is shown as "N° : 42".
            viewMap.bind(R.id.tvmesoffresNUMBER, new IndexedTextFunction<OffrePubliee>() {
                @Override
                public String format(final OffrePubliee object, final int index) {
                    final String text = object.getNumeroOffre() + "";
                    return "N° : " + text;
                }
            });

            final MappedListAdapter adapter2 =
                    new MappedListAdapter<>(getActivity(), offresArray, R.layout.layout_mesoffres, viewMap);
            // The list is looked up in the activity rather than in this fragment's view, so it
            // must be in the activity's view hierarchy when the reply is handled.
            final ListView lv = (ListView) getActivity().findViewById(R.id.lvmesoffrespublies);
            lv.setAdapter(adapter2);

            // Ouvre la liste des candidats du stage choisi
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
                    // Every row opens the applicant list, even one with no applicants, in which
                    // case CANDIDATS is the empty string.
                    final OffrePubliee object = offresArray.get(position);
                    final String item = String.valueOf(object.getOffre());
                    // TYPE "stage" tells the shared applicant screen these are internship
                    // applications; both raw JSON strings and the offer number go with it.
                    final Bundle args = new Bundle();
                    args.putString("TYPE", "stage");
                    args.putString("DATA", data);
                    args.putInt("POSITION", position);
                    args.putString("OFFRES", offres);
                    args.putString("NUMERO_OFFRE", object.getNumeroOffre() + "");
                    args.putString("CANDIDATS", object.getCandidats());
                    final CandidatsMesOffresFragment frag = new CandidatsMesOffresFragment();
                    frag.setArguments(args);
                    final FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    t.replace(R.id.content_main_employeurs, frag, "CANDIDATSMESOFFRESFragment");
                    t.addToBackStack(null);
                    t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    t.commit();
                }
            });
        } else {
            // txtlarge is passed so the message matches the text size used in the list screen.
            final InfoDialog dialog = new InfoDialog(getActivity(), noresponse, txtlarge);
            dialog.showInfo();
        }
    }

    /**
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedsInstanceState
     * @return une vue...(layout)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_messtagespublie, container, false);

        // The arguments are read only when the activity intent has extras; otherwise data and
        // offres stay null and the no-response dialog below is shown.
        if ((getActivity().getIntent().getExtras() != null)) {
            data = getArguments().getString("DATA");
            offres = getArguments().getString("OFFRES");

        }

        // Pixels divided by density give the dp value of the txtnormal resource, e.g. 36 px at
        // density 2.0 gives 18.
        txtlarge = (int) ((getResources().getDimension(R.dimen.txtnormal)) / getResources().getDisplayMetrics().density);
        noresponse = getString(R.string.noresponse);

        if (data == null || data.equals("") || offres == null || offres.equals("")) {
            showInfoDialog(noresponse);
        } else {
            users = new JsonListParser<Employeur>().parse(data, Employeur.class);
            offre = new JsonListParser<OffresStages>().parse(offres, OffresStages.class);
            candidatstxt = "";
            final HashMap<String, String> params = new HashMap<String, String>();
            // Only the first employer in data is used, and an empty list throws
            // IndexOutOfBoundsException here.
            params.put("number", users.get(0).employerId + "");
            params.put("android", "YOUR_APP_KEY");

            try {
                // An exception thrown while starting the request is only printed, and the list
                // then stays empty.
                new HttpPostTask(getActivity(), params, new ResponseCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        // a reply that comes after the screen was left is dropped
                        if (isAdded()) {
                            showStages(json);
                        }
                    }
                }).execute("https://www.portail.example/service/list_candidatures.php");
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // showStages adds to offresArray, so the list has to exist before any reply is
            // handled.
            offresArray = new ArrayList<OffrePubliee>();
        }

        return view;
    }
}
