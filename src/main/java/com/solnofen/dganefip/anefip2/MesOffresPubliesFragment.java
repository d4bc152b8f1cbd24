/*
 * Lists an employer's published job offers, each with its open or closed state and its number of
 * applicants. onCreateView parses the employer and offer JSON from its arguments and posts the
 * employer id to the candidatures service. The reply goes to showOffres, which counts the job
 * applications per offer, builds one OffrePubliee per offer, binds them to the list, and opens
 * CandidatsMesOffresFragment when an offer with applicants is clicked. showOffres reads fields
 * that onCreateView sets (offre, candidatstxt, offresArray, data, offres), so it relies on
 * onCreateView having run with non-empty data.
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
import android.widget.Toast;

import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.functional.IndexedTextFunction;
import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment des offres d'Emploi
 * Récupère :
 * les offres en cours avec leur N°
 * le nombre de candidats
 * l'état ouvert ou fermé
 */
public class MesOffresPubliesFragment extends Fragment {
    /**
     * data and offres hold raw JSON from the arguments, and responseJson holds the server reply.
     * candidatstxt accumulates the applicant list for one offer while showOffres runs.
     */
    private String offres, data, candidatstxt, candidatsLabel, no, responseJson;
    private int txtlarge;
    private ArrayList<String> array = null;
    private ArrayList<Employeur> users = null;
    private ArrayList<OffresEmploisList> offre = null;
    private ArrayList<Candidature> candidature = null;
    private ArrayList<OffrePubliee> offresArray;
    private HashMap<String, OffrePubliee> offresMap = null;

    /**
     * Construit une AlertDialog avec un bouton OK affichant un message
     *
     * @param mess Message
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

        final AlertDialog alertDialog = builder.create();

        alertDialog.show(); // show it

        // Set once alertDialog exists, so OK dismisses the dialog that is actually on screen.
        boutOKInfoDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Construit la liste des offres et de leurs candidats à partir de la réponse serveur
     *
     * @param str réponse serveur (liste des candidatures)
     */
    private void showOffres(String str) {
        // Nothing happens when the reply is null or the fragment is no longer attached, because
        // getString and getActivity below need an attached fragment.
        if (str != null && isAdded()) {
            responseJson = str;
            candidature = new JsonListParser<Candidature>().parse(responseJson, Candidature.class);
            // For each offer, scans every application and keeps those whose offerId equals the
            // offer number and whose type contains "emploi". Each match appends ",candidateId:id",
            // so matches 12/5 and 14/9 give ",12:5,14:9" with count 2. candidatstxt is reset after
            // each offer so one offer's applicants don't carry over to the next.
            for (int j = 0; j < offre.size(); j++) {
                int count = 0;
                for (int i = 0; i < candidature.size(); i++) {
                    if ((candidature.get(i).offerId == offre.get(j).Numero_offre) && candidature.get(i).type.contains("emploi")) {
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
                    // The match is case-sensitive: only a state containing "OUVERT" shows the open
                    // label, and any other state, "ouvert" included, shows the closed label.
                    return object.getEtat().contains("OUVERT") ? yes : no;
                }
            });

            viewMap.bind(R.id.tvnombrecandidats, new IndexedTextFunction<OffrePubliee>() {
                @Override
                public String format(final OffrePubliee object, final int index) {
                    return object.getNombreCandidats() + "";
                }
            });

            viewMap.bind(R.id.tvmesoffresNUMBER, new IndexedTextFunction<OffrePubliee>() {
                @Override
                public String format(final OffrePubliee object, final int index) {
                    // Offer 42 is shown as "N° : 42".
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

            // Ouvre la liste des candidats de l'offre choisie
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView adapter, final View v, final int position, final long id) {
                    // position indexes offresArray directly, the same list the adapter displays,
                    // in the same order.
                    final OffrePubliee object = offresArray.get(position);
                    final String item = String.valueOf(object.getOffre());

                    // Only offers with at least one applicant open the applicant list; otherwise a
                    // toast shows the applicants label followed by " = 0".
                    if (object.getNombreCandidats() != 0) {

                        // TYPE "emploi" and the ",candidateId:id" string built above go to
                        // CandidatsMesOffresFragment, together with both raw JSON strings and the
                        // offer number as text.
                        final Bundle arg = new Bundle();
                        arg.putString("TYPE", "emploi");
                        arg.putString("DATA", data);
                        arg.putInt("POSITION", position);
                        arg.putString("OFFRES", offres);
                        arg.putString("NUMERO_OFFRE", object.getNumeroOffre() + "");
                        arg.putString("CANDIDATS", object.getCandidats());

                        final CandidatsMesOffresFragment frag = new CandidatsMesOffresFragment();
                        frag.setArguments(arg);

                        final FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                        t.replace(R.id.content_main_employeurs, frag, "CANDIDATSMESOFFRESFragment");
                        t.addToBackStack(null);
                        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        t.commit();
                    } else {
                        Toast.makeText(getActivity(), candidatsLabel + " = 0", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return : une vue
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_mesoffrespublie, container, false);

        // The rest runs only when the activity was started with extras; otherwise the view stays
        // empty and no request is made.
        if ((getActivity().getIntent().getExtras() != null)) {

            data = getArguments().getString("DATA");
            offres = getArguments().getString("OFFRES");

            txtlarge = (int) ((getResources().getDimension(R.dimen.txtnormal)) / getResources().getDisplayMetrics().density);

            final String noresponse = getString(R.string.noresponse);
            no = getString(R.string.no);
            candidatsLabel = getString(R.string.candidats);

            // Both JSON strings must be non-empty; otherwise only the no-response message is
            // shown.
            if (data == null || data.equals("") || offres == null || offres.equals("")) {
                showInfoDialog(noresponse);
            } else {
                users = new JsonListParser<Employeur>().parse(data, Employeur.class);
                offre = new JsonListParser<OffresEmploisList>().parse(offres, OffresEmploisList.class);
                candidatstxt = "";
                final HashMap<String, String> params = new HashMap<String, String>();
                // Only the first employer in data is used, and an empty list throws
                // IndexOutOfBoundsException here.
                params.put("number", users.get(0).employerId + "");
                params.put("android", "YOUR_APP_KEY");

                try {
                    // The reply reaches showOffres through onSuccess; an exception thrown while
                    // starting the request is only printed.
                    new HttpPostTask(getActivity(), params, new ResponseCallback() {
                        @Override
                        public void onSuccess(final String json) {
                            showOffres(json);
                        }
                    }).execute("https://www.portail.example/service/list_candidatures.php");
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // showOffres adds to offresArray, so the list has to exist before any reply is
                // handled.
                offresArray = new ArrayList<OffrePubliee>();
            }
        }
        return view;
    }
}
