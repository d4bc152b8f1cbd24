/*
 * Shows the details of one job offer and lets the user apply to it. onCreateView reads two numbers
 * from the arguments; if either is empty it only shows a message dialog, otherwise it binds the
 * detail views, hides the apply button and posts the offer number. The reply comes back in
 * onSuccess, which parses a list of offers, fills the views and only then shows and enables the
 * button. A tap on the button posts both numbers to a second address and answers through its own
 * callback with one of three messages from showDialog.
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
public class ConsulterOffreFragment extends Fragment implements ResponseCallback {

    public ConsulterOffreFragment() {
        // Required empty public constructor
    }



    /**
     * Builds a message dialog by hand: blue text above a full-width OK button in a vertical
     * layout, under a fixed title and the app icon. Both the text and the button use textSize, so
     * it must be set before any call; onCreateView sets it before its first use.
     */
    private void showDialog(String message){

        final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

        final Button btnOK=new Button(getActivity());
        final TextView tvAffiche=new TextView(getActivity());
        btnOK.setText("OK");
        btnOK.setTextSize(textSize);
        btnOK.setBackgroundResource(R.color.colorPrimary);
        btnOK.setTextColor(Color.WHITE);

        tvAffiche.setText(message);
        tvAffiche.setTextSize(textSize);

        tvAffiche.setPadding(10,10,10,10);
        tvAffiche.setTextColor(Color.BLUE);

        final LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout ll=new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);

        String title="JOBAGENCY INFO";
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);

        ll.setLayoutParams(lp);

        btnOK.setLayoutParams(lp);

        ll.addView(tvAffiche);
        ll.addView(btnOK);

        builder.setView(ll);

        // The dialog is created once from the builder and kept in myAlert so the OK button can
        // close this exact instance.
        final AlertDialog myAlert=builder.create();


        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.create().dismiss();
            }
        });

        myAlert.show();

        // A tap on OK closes the dialog that show() put on screen; Back or a tap outside can also
        // close it because the builder is cancelable.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlert.dismiss();
            }
        });

    }

    /**
     * Set in onCreateView from a dimension resource, the same way as textSize.
     */
    private int importantTextSize;
    private String noResponseText;
    /**
     * Sent only with the apply request, as "NUMERO"; numeroOffre below goes with both requests.
     */
    private String numero;
    private String numeroOffre;
    private TextView numeroView;
    private TextView descriptionView;
    private TextView paysView;
    private TextView qualificationView;
    private TextView entrepriseView;
    private TextView dateLimitView;
    private TextView ageDebutView;
    private TextView ageFinView;
    private TextView dateOperationView;
    private TextView formationView;
    private TextView permisView;
    private TextView langueView;
    private Button postulerButton;
    /**
     * Holds the number of the last offer bound in onSuccess.
     */
    private String offreNumberText;
    /**
     * Text size used by showDialog and by the no-response InfoDialog; set in onCreateView before
     * either can run.
     */
    private int textSize;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root=inflater.inflate(R.layout.fragment_consulteroffre, container, false);

        numero=getArguments().getString("NUMERO");
        numeroOffre=getArguments().getString("NUMERO_OFFRE");

        noResponseText =getString(R.string.noresponse);

        // Pixel dimensions divided by screen density give sizes for setTextSize; for example 48 px
        // at density 3.0 gives 16.
        textSize= (int) (getResources().getDimension(R.dimen.txtnormal)/getResources().getDisplayMetrics().density);
        importantTextSize=(int)(getResources().getDimension(R.dimen.txtimportant)/getResources().getDisplayMetrics().density);

        // With an empty number no request is sent and the views are never bound, so onSuccess is
        // never called with unbound fields.
        if(numero.isEmpty() || numeroOffre.isEmpty()){
            showDialog(noResponseText);

        }else{

            numeroView=(TextView)root.findViewById(R.id.textViewOFFRESDCONULTERNUMBER);
            descriptionView=(TextView)root.findViewById(R.id.textViewOFFRESDRESCRIPTIONCONSULTER);
            entrepriseView=(TextView)root.findViewById(R.id.textViewOFFRESECONSULTERNTREPRISE);
            paysView=(TextView)root.findViewById(R.id.tvpaysnom);
            dateLimitView =(TextView)root.findViewById(R.id.textViewOFFRESECONSULTERDATELIMIT);
            dateOperationView=(TextView)root.findViewById(R.id.textViewOFFRESECONSULTERDATE);
            formationView =(TextView)root.findViewById(R.id.textViewOFFRESPAYSCONSULTER);
            langueView=(TextView)root.findViewById(R.id.textViewOFFRESLANGUECONSULTER);
            ageDebutView=(TextView)root.findViewById(R.id.textViewOFFRESDATEDEBCONSULTER);
            ageFinView=(TextView)root.findViewById(R.id.textViewOFFRESDUREECONSULTER);
            permisView =(TextView)root.findViewById(R.id.textViewOFFRESPERMISCONSULTER);
            qualificationView =(TextView)root.findViewById(R.id.textViewOFFREQUALIFCONSULTER);
            postulerButton =(Button)root.findViewById(R.id.btnPOSTULEROFFRE);

            // Kept hidden and disabled until onSuccess has filled the details, so the user cannot
            // apply before the offer is on screen.
            postulerButton.setVisibility(View.INVISIBLE);
            postulerButton.setEnabled(false);

            HashMap<String,String> numParams=new HashMap<String,String>();

            numParams.put("NUMEROOFFRE",numeroOffre);
            // Sent with every request from this screen, alongside the offer number.
            numParams.put("android","API_SECRET_PLACEHOLDER");

            // This fragment is the callback, so the reply is handled by onSuccess below.
            new HttpPostTask(getActivity(),numParams,this).execute("https://www.jobagency.example/jobagency/consulter_offres.php");

            postulerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String erreur=getString(R.string.erreur);
                    String deja=getString(R.string.dejapostuler);
                    String success=getString(R.string.successs);

                    // A fresh map for the apply request: it holds the user's number as well as the
                    // offer number.
                    HashMap<String,String> numParams=new HashMap<String,String>();


                    numParams.put("NUMEROOFFRE",numeroOffre);
                    numParams.put("NUMERO",numero);
                    numParams.put("android","API_SECRET_PLACEHOLDER");

                    // This anonymous callback handles only the apply reply, so the detail views
                    // and the fragment's onSuccess are not involved.
                    new HttpPostTask(getActivity(),numParams,new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // a reply that comes after the screen was left is dropped
                            if (!isAdded()) {
                                return;
                            }
                            // "success" is tested before "deja", so a reply containing both counts
                            // as success. Any other reply, including an empty or missing one, shows
                            // the error text.
                            if(response != null && response.contains("success")){
                                showDialog(success);
                            }else if (response != null && response.contains("deja")){
                                showDialog(deja);
                            }else{
                                showDialog(erreur);
                            }
                        }
                    }).execute("https://www.jobagency.example/jobagency/postuler_emploi.php");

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
        // A null reply shows the no-response message and leaves the apply button hidden and
        // disabled.
        if (response != null) {

            String neant = getString(R.string.neant);

            JsonListParser<OffresEmploisList> jsonParser = new JsonListParser<>();
            List<OffresEmploisList> offresemploislist=jsonParser.parse(response, OffresEmploisList.class);

            // Every parsed offer writes into the same views, so with several offers the last one's
            // values stay on screen, and with none the views keep their layout text.
            for (OffresEmploisList offresEmploisList : offresemploislist) {

            offreNumberText = Integer.toString(offresEmploisList.Numero_offre);
            String AGE_MIN = Integer.toString(offresEmploisList.Age_de);
            String AGE_MAX = Integer.toString(offresEmploisList.Age_au);

            numeroView.setText("" + offresEmploisList.Numero_offre);
            dateOperationView.setText(offresEmploisList.Date_opperation);
            descriptionView.setText(offresEmploisList.Offres);

            // An empty sector is replaced by a fixed country name.
            if (offresEmploisList.Secteur.isEmpty()){
                paysView.setText("Djibouti");
            } else {
              paysView.setText(offresEmploisList.Secteur);
            }

            entrepriseView.setText(offresEmploisList.Lieu);

            // A limit date that is empty or contains "0000" shows the neant text instead of the
            // raw value.
            if (offresEmploisList.Date_limit.contains("0000") || offresEmploisList.Date_limit.isEmpty()) {
                dateLimitView.setText(neant);
            } else {
                dateLimitView.setText(offresEmploisList.Date_limit);
            }

            // Description feeds the qualification view; an empty or missing one clears the view
            // rather than showing neant, and Langue below is handled the same way.
            if (offresEmploisList.Description == null || offresEmploisList.Description.isEmpty()) {
                qualificationView.setText("");
            } else {
                qualificationView.setText(offresEmploisList.Description);
            }

            // Unlike Description, an empty Formation shows the neant text.
            if (offresEmploisList.Formation.isEmpty()) {
                formationView.setText(neant);
            } else {
                formationView.setText(offresEmploisList.Formation);
            }

            if (offresEmploisList.Langue == null || offresEmploisList.Langue.equals("")) {
                langueView.setText("");
            } else {
              langueView.setText(offresEmploisList.Langue);
            }

            // An age of 0 shows the neant text; any other number is shown as is, for example 25
            // becomes "25".
            if (AGE_MIN.equals("0") || AGE_MIN.equals(null)) {
                ageDebutView.setText(neant);
            } else {
              ageDebutView.setText(AGE_MIN);
            }

            if (AGE_MAX.equals("0") || AGE_MAX.equals(null)) {
                ageFinView.setText(neant);
            } else {
                ageFinView.setText(AGE_MAX);
            }

            if (offresEmploisList.Permis == null || offresEmploisList.Permis.isEmpty()) {
                permisView.setText(neant);
            } else {
                permisView.setText(offresEmploisList.Permis);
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
