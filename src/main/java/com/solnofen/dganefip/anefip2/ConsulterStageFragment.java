/*
 * Shows the details of one internship offer and lets the user apply to it. onCreateView reads two
 * numbers from the arguments; if either is missing or empty it only shows a message dialog,
 * otherwise it binds the detail views, hides the apply button and posts the offer number. The
 * reply comes back in onSuccess, which parses a list of internship offers, fills the views and
 * then shows and enables the button. A tap on the button posts both numbers to a second address,
 * and its own callback picks one of three messages for showDialog.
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
import android.widget.TextView;

import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConsulterStageFragment extends Fragment implements ResponseCallback {

    public ConsulterStageFragment() {
        // Required empty public constructor
    }


    /**
     * Builds a message dialog by hand: blue text above a full-width OK button in a vertical
     * layout, with a fixed title and the app icon. The button text uses importantTextSize and the
     * message uses textSize, so both must be set before any call; onCreateView sets them before
     * its first use.
     */
    private void showDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Button OK = new Button(getActivity());
        final TextView textView = new TextView(getActivity());
        OK.setText("OK");
        OK.setTextSize(importantTextSize);
        OK.setBackgroundResource(R.color.colorPrimary);
        OK.setTextColor(Color.WHITE);

        textView.setText(message);
        textView.setTextSize(textSize);

        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(Color.BLUE);


        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        String title = "JOBAGENCY INFO";
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);

        linearLayout.setLayoutParams(lp);

        OK.setLayoutParams(lp);

        linearLayout.addView(textView);
        linearLayout.addView(OK);

        builder.setView(linearLayout);
        // Kept in myAlert so the OK button can close the same instance that is shown.
        final AlertDialog myAlert = builder.create();


        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.create().dismiss();
            }
        });

        myAlert.show();

        // A tap on OK closes the dialog that show() put on screen; since the builder is
        // cancelable, Back or a tap outside also closes it.
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlert.dismiss();
            }
        });

    }

    /**
     * Sent only with the apply request, as "NUMERO"; numeroOffre goes with both requests.
     */
    private String numero;

    private String numeroOffre;
    private TextView numeroView;
    private TextView descriptionView;
    private TextView paysView;
    private TextView qualificationView;
    private TextView entrepriseView;
    private TextView dateLimitView;
    private TextView formationView;
    private TextView dateDebutView;
    private TextView dateFinView;
    private TextView permisView;
    private TextView langueView;
    private TextView dateOperationView;
    private Button postulerButton;
    /**
     * Holds the number of the last offer bound in onSuccess.
     */
    private String offreNumberText;
    private String noResponseText;
    /**
     * Both sizes are set in onCreateView before showDialog or the no-response InfoDialog can use
     * them.
     */
    private int textSize;
    private int importantTextSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_consulterstage, container, false);

        numero=getArguments().getString("NUMERO");
        numeroOffre=getArguments().getString("NUMERO_OFFRE");

        noResponseText =getString(R.string.noresponse);

        // Pixel dimensions divided by screen density give sizes for setTextSize; for example 48 px
        // at density 3.0 gives 16.
        textSize= (int) (getResources().getDimension(R.dimen.txtnormal)/getResources().getDisplayMetrics().density);
        importantTextSize=(int)(getResources().getDimension(R.dimen.txtimportant)/getResources().getDisplayMetrics().density);

        // Missing as well as empty arguments are caught here; in either case no request is sent
        // and the views are never bound.
        if(numero == null || numero.equals("") || numeroOffre == null || numeroOffre.equals("")){
            showDialog(noResponseText);
        }else{

            numeroView=(TextView)root.findViewById(R.id.textViewOFFRESDCONULTERNUMBER);
            descriptionView=(TextView)root.findViewById(R.id.textViewOFFRESDRESCRIPTIONCONSULTER);
            entrepriseView=(TextView)root.findViewById(R.id.textViewOFFRESECONSULTERNTREPRISE);
            paysView=(TextView)root.findViewById(R.id.tvpaysnom);
            dateLimitView =(TextView)root.findViewById(R.id.textViewOFFRESECONSULTERDATELIMIT);
            dateOperationView=(TextView)root.findViewById(R.id.textViewOFFRESECONSULTERDATE);
            formationView=(TextView)root.findViewById(R.id.textViewOFFRESPAYSCONSULTER);
            langueView=(TextView)root.findViewById(R.id.textViewOFFRESLANGUECONSULTER);
            dateDebutView=(TextView)root.findViewById(R.id.textViewOFFRESDATEDEBCONSULTER);
            dateFinView=(TextView)root.findViewById(R.id.textViewOFFRESDUREECONSULTER);
            permisView =(TextView)root.findViewById(R.id.textViewOFFRESPERMISCONSULTER);
            qualificationView =(TextView)root.findViewById(R.id.textViewOFFREQUALIFCONSULTER);
            postulerButton =(Button) root.findViewById(R.id.btnPOSTULEROFFRE);

            // Kept hidden and disabled until onSuccess has filled the details, so the user cannot
            // apply before the offer is shown.
            postulerButton.setVisibility(View.INVISIBLE);
            postulerButton.setEnabled(false);

            HashMap<String,String> numParams=new HashMap<>();

            numParams.put("NUMEROOFFRE",numeroOffre);
            // Sent with every request from this screen, alongside the offer number.
            numParams.put("android","API_SECRET_PLACEHOLDER");

            // This fragment is the callback, so the reply is handled by onSuccess below.
            new HttpPostTask(getActivity(),numParams,this).execute("https://www.jobagency.example/jobagency/consulter_stages.php");

            postulerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String erreur=getString(R.string.erreur);
                    String deja=getString(R.string.dejapostuler);
                    String success=getString(R.string.successs);

                    // A separate map for the apply request, adding the user's number to the offer
                    // number.
                    HashMap<String,String> numParams=new HashMap<>();


                    numParams.put("NUMEROOFFRE",numeroOffre);
                    numParams.put("NUMERO",numero);
                    numParams.put("android","API_SECRET_PLACEHOLDER");

                    // This anonymous callback handles only the apply reply, so the detail views
                    // stay as they are.
                    new HttpPostTask(getActivity(),numParams,new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // a reply that comes after the screen was left is dropped
                            if (!isAdded()) {
                                return;
                            }
                            // "success" is checked first, so a reply containing both words counts
                            // as success. Anything else, a missing reply too, shows the error text.
                            if(response != null && response.contains("success")){
                                showDialog(success);
                            }else if (response != null && response.contains("deja")){
                                showDialog(deja);
                            }else{
                                showDialog(erreur);
                            }
                        }
                    }).execute("https://www.jobagency.example/jobagency/postuler_stages.php");

                }
            });
        }

        return root;
    }

    @Override
    public void onSuccess(String response) {
        // a reply that comes after the screen was left is dropped
        if (!isAdded()) {
            return;
        }
        // A null reply shows the no-response message and leaves the apply button hidden.
        if (response != null) {

            final String neant = getString(R.string.neant);

            JsonListParser<OffresStages> jsonParser = new JsonListParser<>();
            List<OffresStages> offresStagesList=jsonParser.parse(response, OffresStages.class);

            // Every parsed offer writes into the same views, so with several offers the last one's
            // values remain, and with none the views keep their layout text.
            for (OffresStages offresStages : offresStagesList) {

                offreNumberText = Integer.toString(offresStages.Numero_offre);

                numeroView.setText("" + offresStages.Numero_offre);
                dateOperationView.setText(offresStages.Date_opperation);
                descriptionView.setText(offresStages.Offres);

                // An empty sector is replaced by a fixed country name.
                if (offresStages.Secteur.isEmpty()) {
                    paysView.setText("Djibouti");
                } else {
                    paysView.setText(offresStages.Secteur);
                }

                entrepriseView.setText(offresStages.Lieu);

                // A limit date that is empty or contains "0000" shows the neant text.
                if (offresStages.Date_limit.contains("0000") || offresStages.Date_limit.isEmpty()) {
                    dateLimitView.setText(neant);
                } else {
                    dateLimitView.setText(offresStages.Date_limit);
                }

                // An empty or missing Description clears the qualification view instead of showing
                // neant; Langue below is handled the same way.
                if (offresStages.Description == null || offresStages.Description.isEmpty()) {
                    qualificationView.setText("");
                } else {
                    qualificationView.setText(offresStages.Description);
                }

                if (offresStages.Formation.isEmpty()) {
                    formationView.setText(neant);
                } else {
                    formationView.setText(offresStages.Formation);
                }

                if (offresStages.Langue == null || offresStages.Langue.equals("")) {
                    langueView.setText("");
                } else {
                    langueView.setText(offresStages.Langue);
                }

                // Start and end dates that are missing or contain "0000" show neant; unlike the
                // limit date, an empty date passes both tests and is shown as empty text.
                if (offresStages.Date_de == null || offresStages.Date_de.contains("0000")) {
                    dateDebutView.setText(neant);
                } else {
                    dateDebutView.setText(offresStages.Date_de);
                }

                if (offresStages.Date_au == null || offresStages.Date_au.contains("0000")) {
                    dateFinView.setText(neant);
                } else {
                    dateFinView.setText(offresStages.Date_au);
                }

                // A missing or empty Permis shows the neant text.
                if (offresStages.Permis == null || offresStages.Permis.isEmpty()) {
                    permisView.setText(neant);
                } else {
                    permisView.setText(offresStages.Permis);
                }

            }

            // Reached after any non-null reply, even one that parses to no offers.
            postulerButton.setVisibility(View.VISIBLE);
            postulerButton.setEnabled(true);

        } else {
            new InfoDialog(getActivity(), noResponseText, textSize).showInfo();
        }
    }
}
