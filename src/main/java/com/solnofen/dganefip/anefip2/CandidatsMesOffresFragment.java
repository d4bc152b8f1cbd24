/*
 * Lists the candidates who applied to one offer and opens a candidate's file when a row is tapped.
 * onCreateView checks that every argument is non-empty (otherwise it only shows an info dialog),
 * titles the page with the offer at POSITION, then posts the CANDIDATS string to the server with
 * this fragment as callback. onSuccess parses the reply into job seekers, binds each row's photo,
 * name, diploma year, number and diploma through a ViewMap, and sets a tap handler. That handler
 * passes the raw reply, the candidate list and the offer data to CandidatDossierFragment and swaps
 * it into the content area on the back stack.
 */
package com.solnofen.dganefip.anefip2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;
import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.functional.IndexedTextFunction;
import com.app.listeners.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ResponseCallback so the HttpPostTask started in onCreateView delivers the candidate
 * list straight to onSuccess.
 */
public class CandidatsMesOffresFragment extends Fragment implements ResponseCallback {
    private ArrayList<Employeur> employeurs = null;
    private ArrayList<OffresEmploisList> offresEmploisList = null;
    private ArrayList<OffresStages> offresStagesList = null;
    private ArrayList<Candidature> candidatures = null;
    private ArrayList<Demandeurs> demandeurs = null;
    private String data;
    private String offres;
    /**
     * The raw CANDIDATS argument: it is posted as "number" and forwarded as
     * CANDIDATURENUMBRTSLIST, where the file screen splits it into "number:value" pairs.
     */
    private String candidats;
    private String numeroOffre;
    private String poste;
    private TextView title;
    /**
     * position is the offer's index in the OFFRES list, not a candidate index.
     */
    private int textSize, position;
    private String type;

    @Override
    public void onSuccess(final String json) {
        // a reply that comes after the screen was left is dropped
        if (!isAdded()) {
            return;
        }
        if(json != null && !json.equals("")){

            demandeurs = new JsonListParser<Demandeurs>().parse(json, Demandeurs.class);

            // Each bind links a row view id to a function that turns one seeker into its text;
            // MappedListAdapter applies them for every row of layout_mesoffres.
            ViewMap<Demandeurs> map = new ViewMap<>();

            map.bind(R.id.ivmesoffres, new IndexedTextFunction<Demandeurs>() {
                @Override
                public String format(Demandeurs src, int pos) {

                    // The image address is the server photo directory plus the seeker's file name;
                    // the ImageLoader below fetches it with Picasso.
                    return "http://www.jobportal.example/app/images_demandeurs/"+src.Photo;
                }
            }, new ImageLoader() {
                @Override
                public void load(String url, ImageView iv) {
                    Picasso.with(getContext()).load(url).into(iv);
                }
            });
            map.bind(R.id.tvmesoffresnom, new IndexedTextFunction<Demandeurs>() {
                @Override
                public String format(Demandeurs src, int pos) {
                    return src.nom;
                }
            });
            map.bind(R.id.tvnombrecandidats, new IndexedTextFunction<Demandeurs>() {
                @Override
                public String format(Demandeurs src,int pos) {
                    // Prefixing with "" turns the year value into text for the row.
                    return ""+src.annéediplome_etud;
                }
            });
            map.bind(R.id.tvmesoffresNUMBER, new IndexedTextFunction<Demandeurs>() {
                @Override
                public String format(Demandeurs src, int pos) {
                    return "N° : "+src.nombredemander;
                }
            });
            map.bind(R.id.tvcandidats, new IndexedTextFunction<Demandeurs>() {
                @Override
                public String format(Demandeurs src, int pos) {
                    return src.diplome_etud;
                }
            });
            MappedListAdapter<Demandeurs> mappedListAdapter = new MappedListAdapter<>(getActivity(), demandeurs, R.layout.layout_mesoffres, map);

            // The ListView is looked up through the activity, which finds it in this fragment's
            // layout once that layout is attached.
            ListView lv = (ListView) getActivity().findViewById(R.id.lvmesoffrescandidats);
            lv.setAdapter(mappedListAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Demandeurs demandeurs = CandidatsMesOffresFragment.this.demandeurs.get(position);
                    Bundle b = new Bundle();

                    b.putInt("POSITION",position);
                    // The file screen parses this same reply and picks the seeker by POSITION, so
                    // the tapped row and the shown file match because both use the same list
                    // order.
                    b.putString("DATA", json);
                    b.putString("CANDIDATURENUMBRTSLIST", candidats);
                    b.putString("OFFRES", offres);
                    b.putString("NUMERO_OFFRE", numeroOffre);
                    b.putString("TYPE", type);

                    CandidatDossierFragment newFragment = new CandidatDossierFragment();
                    newFragment.setArguments(b);
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction transaction = fm.beginTransaction();
                    // Replacing the content and adding to the back stack lets Back return to this
                    // list.
                    transaction.replace(R.id.content_main_employeurs, newFragment, "CANDIDATDOSSIERFragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_candidatsmesoffre, container, false);

        // Pixel size divided by density gives the units setTextSize expects, e.g. 32 px at density
        // 2.0 gives 16.
        textSize = (int)(getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);
        String error = getString(R.string.noresponse);
        data = getArguments().getString("DATA");
        position = getArguments().getInt("POSITION");
        offres = getArguments().getString("OFFRES");
        candidats = getArguments().getString("CANDIDATS");
        numeroOffre = getArguments().getString("NUMERO_OFFRE");
        type = getArguments().getString("TYPE");

        // Any null or empty argument skips parsing and the request; only the error dialog appears
        // and the empty layout is still returned.
        if(data == null || data.equals("") || offres == null || offres.equals("") || candidats == null || candidats.equals("") || numeroOffre == null || numeroOffre.equals("") || type == null || type.equals("")){
            showInfoDialog(error);
        }else{
            String candidatsTitle = getString(R.string.candidats);

            // Unlike the file screen, which matches offers by number, the offer here is picked by
            // its list position, and "emploi" in TYPE selects the job-offer format.
            if(type.contains("emploi")) {
                offresEmploisList = new JsonListParser<OffresEmploisList>().parse(offres, OffresEmploisList.class);
                poste = offresEmploisList.get(position).Offres;
            }else{
                offresStagesList = new JsonListParser<OffresStages>().parse(offres, OffresStages.class);
                poste = offresStagesList.get(position).Offres;
            }
            title = (TextView)v.findViewById(R.id.tvtitlemesoffrescandidats);
            title.setText(candidatsTitle+"\n"+type+" : "+poste+" N°: "+numeroOffre);
            employeurs = new JsonListParser<Employeur>().parse(data, Employeur.class);

            HashMap<String,String> params = new HashMap<String,String>();

            params.put("number",candidats);
            params.put("android","API_KEY_PLACEHOLDER");
            // An exception while starting the request is only logged; the page then keeps its
            // title with an empty list.
            try{
                new HttpPostTask(getActivity(),params, this).execute("https://www.jobportal.example/app/list_candidats.php");

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return v;
    }
    /**
     * Shows a message with an OK button in a dialog built in code, using the same text size as the
     * rest of the screen.
     */
    private void showInfoDialog(String text){
        final String info = "JOBPORTAL INFO";
        final String ok = "OK";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Button button = new Button(getActivity());
        final TextView title = new TextView(getActivity());

        button.setText(ok);
        button.setTextSize(textSize);
        button.setBackgroundResource(R.color.colorPrimary);
        button.setTextColor(Color.WHITE);

        title.setText(text);
        title.setTextSize(textSize);
        title.setPadding(10, 10, 10, 10);
        title.setTextColor(Color.BLUE);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        builder.setTitle(info);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        linearLayout.setLayoutParams(lp);
        button.setLayoutParams(lp);

        linearLayout.addView(title);
        linearLayout.addView(button);
        builder.setView(linearLayout);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.create().dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

        // This listener replaces the one set above and closes the dialog that is actually shown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
