/*
 * Shows one applicant's file from a server reply. onCreateView checks the two arguments and
 * converts the dimension resources into text sizes. It then binds every view and posts the
 * applicant number in the background, with this fragment as the callback. onSuccess parses the
 * JSON reply into Demandeurs, fills the views with a placeholder for empty fields, loads the photo
 * and wires the CV link. It stores nom and email, which the contact dialog later reads. The
 * contact button only gets its listener in onSuccess, so contacting works only after a reply has
 * arrived.
 */
package com.solnofen.dganefip.anefip2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class VoirDossierFragment extends Fragment implements ResponseCallback {

    private Button contactButton;
    /**
     * textSize is derived in onCreateView and sizes the text in both dialogs; titleSize is derived
     * alongside it.
     */
    private int textSize, titleSize;
    /**
     * nom and email are written in onSuccess and read by the contact dialog; numero and
     * numeroDemandeur come from the fragment arguments.
     */
    private String nom,email,photoFile,numero,numeroDemandeur,sendLabel;
    private ImageView photoView;
    private TextView nomView, numeroView,naissanceView ,adresseView,localiteView,
            nationaliteView,posteView,diplomeSpecialView, diplomeView, permisView,
            langue1View,langue1LueView,langue1EcritView,langue1ParleView,
            cvView,langue2View,langue2LueView,langue2EcritView,langue2ParleView,
            langue3View,langue3LueView,langue3EcritView,langue3ParleView;
    /**
     * Labels beside the three language rows; each one is hidden together with its value view when
     * that language is empty.
     */
    private TextView langueLabel1,langueLabel2,langueLabel3;

    /**
     * Same text-plus-OK dialog as InfoDialog, but the layout is set directly without a ScrollView,
     * so a very long message is not scrollable.
     */
    private void showInfoDialog(String message) {

                //Instanciate a new Dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                Button okButton = new Button(getActivity());
                TextView textView = new TextView(getActivity());

                okButton.setText("OK");
                okButton.setTextSize(textSize);
                okButton.setBackgroundResource(R.color.colorPrimary);
                okButton.setTextColor(Color.WHITE);
                textView.setText(message);
                textView.setTextSize(textSize);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(Color.BLUE);

                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                builder.setTitle("AGENCY INFO");
                builder.setCancelable(true);
                builder.setIcon(R.drawable.logoseul60);
                layout.setLayoutParams(params);
                okButton.setLayoutParams(params);
                //add buttons and textview to layout
                layout.addView(textView);
                layout.addView(okButton);
                //add view to alertdialog builder

                builder.setView(layout);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.create().dismiss();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();

                // Only this last listener stays on the button, so OK closes the dialog that was
                // shown.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

    }

    /**
     * Shows the given text, which is the applicant's name when opened from the contact button,
     * above a multi-line message box and a button labelled with sendLabel. Pressing that button
     * closes the dialog and passes an email draft to the system chooser.
     */
    private void showContactDialog(String message) {

        //Instanciate a new Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Button okButton = new Button(getActivity());
        TextView textView = new TextView(getActivity());
        final EditText editText = new EditText(getActivity());

        editText.setTextSize(textSize);
        editText.setPadding(10, 10, 10, 10);
        editText.setHint("MESSAGE ...");
        editText.setTextColor(Color.BLACK);
        // Ten lines of height are reserved even when the box is empty; setSingleLine(false) lets
        // the text wrap and grow.
        editText.setMinLines(10);
        editText.setSingleLine(false);
        // With IME_FLAG_NO_ENTER_ACTION, the keyboard's enter key inserts a line break instead of
        // triggering an editor action.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        okButton.setText(sendLabel);
        okButton.setTextSize(textSize);
        okButton.setBackgroundResource(R.color.colorPrimary);
        okButton.setTextColor(Color.WHITE);
        textView.setText(message);
        textView.setTextSize(textSize);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(Color.BLUE);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setTitle(getString(R.string.info));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        layout.setLayoutParams(params);
        okButton.setLayoutParams(params);
        //add buttons and textview to layout
        layout.addView(textView);
        layout.addView(editText);
        layout.addView(okButton);
        //add view to alertdialog builder

        builder.setView(layout);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.create().dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Replaces the listener above; it captures editText, so the text is read at the moment of
        // the click, not when the dialog was built.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String appchoice = getString(R.string.choiceapplication);
                String none = getString(R.string.neant);
                String click = getString(R.string.click);
                String content = editText.getText().toString();
                String app = "contact@jobs.example";
                // The fixed agency address comes first, then email as set by onSuccess: the
                // applicant's address or a fallback.
                String [] recipients = {app,email};
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward email apps.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_BCC, "bcc@jobs.example");
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Agency Job Contact");
                intent.putExtra(Intent.EXTRA_TEXT,content);
                // createChooser always shows a picker titled appchoice instead of silently using a
                // default app.
                startActivity(Intent.createChooser(intent, appchoice));

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_voirdossier,container, false);

        // Read before the checks because the error dialog may be the only thing this method shows.
        String errorMessage = getString(R.string.noresponse);

        //Get the arguments from the precedent fragment
        numeroDemandeur = getArguments().getString("NUMERODEMANDEUR");
        numero = getArguments().getString("NUMERO");

        //If there is no user number, displays an error message
        if(numeroDemandeur == null || numeroDemandeur.equals("") || numero == null || numero.equals("")) {

            //Call our custom Dialog builder method
            showInfoDialog(errorMessage);

        } else {

            //Compute the text size
            float dimenNormal = getResources().getDimension(R.dimen.txtnormal);
            float density = getResources().getDisplayMetrics().density;
            // getDimension returns pixels, so dividing by density gives dp, which setTextSize then
            // treats as sp. For example, 24 px at density 1.5 gives 16; the int cast truncates, so
            // 25 px at 1.5 (16.67) also gives 16.
            textSize = (int) (dimenNormal/density);
            float dimenTitle = getResources().getDimension(R.dimen.titlepage);
            titleSize = (int) (dimenTitle/density);

            sendLabel = getString(R.string.send);

            //Declare our views
            contactButton = (Button) rootView.findViewById(R.id.btnCONTACTDEMANDEUR);
            // The button is enabled and visible by default, and only a numero containing "XXX"
            // turns it off. INVISIBLE still keeps its space in the layout.
            contactButton.setEnabled(true);
            contactButton.setVisibility(View.VISIBLE);
            //If the number contains "XXX", disables the button and makes it invisible
            if (numero.contains("XXX")){
                contactButton.setEnabled(false);
                contactButton.setVisibility(View.INVISIBLE);
            }
            // onSuccess, which the request below reports to, writes to all of these fields, so
            // they are bound before the request starts.
            photoView = (ImageView)rootView.findViewById(R.id.ivDOSSIERphoto);
            langueLabel1 = (TextView) rootView.findViewById(R.id.textView10);
            langueLabel2 = (TextView) rootView.findViewById(R.id.textView11);
            langueLabel3 = (TextView) rootView.findViewById(R.id.textView12);
            nomView = (TextView) rootView.findViewById(R.id.tvDOSIERnom);
            numeroView = (TextView) rootView.findViewById(R.id.tvDOSIERnumero);
            naissanceView = (TextView) rootView.findViewById(R.id.tvDOSIERnaissance);
            adresseView = (TextView) rootView.findViewById(R.id.tvDOSIERadresse);
            localiteView = (TextView) rootView.findViewById(R.id.tvDOSIERlocalite);
            nationaliteView = (TextView) rootView.findViewById(R.id.tvDOSIERnationalite);
            posteView = (TextView) rootView.findViewById(R.id.tvDOSIERposte);
            diplomeSpecialView = (TextView) rootView.findViewById(R.id.tvDOSIERdiplomespecial);
            diplomeView = (TextView) rootView.findViewById(R.id.tvDOSIERdiplome);
            permisView = (TextView) rootView.findViewById(R.id.tvDOSIERpermis);
            langue1View = (TextView) rootView.findViewById(R.id.tvlangue1);
            langue1LueView = (TextView) rootView.findViewById(R.id.tvlanue1lue);
            langue1EcritView = (TextView) rootView.findViewById(R.id.tvlanue1lecrit);
            langue1ParleView = (TextView) rootView.findViewById(R.id.tvlanue1lparle);
            langue2View = (TextView) rootView.findViewById(R.id.tvlangue2);
            langue2LueView = (TextView) rootView.findViewById(R.id.tvlangue2lue);
            langue2EcritView = (TextView) rootView.findViewById(R.id.tvlanue12ecrit);
            langue2ParleView = (TextView) rootView.findViewById(R.id.tvlanue12parle);
            langue3View = (TextView) rootView.findViewById(R.id.tvlangue3);
            langue3LueView = (TextView) rootView.findViewById(R.id.tvlangue3lue);
            langue3EcritView = (TextView) rootView.findViewById(R.id.tvlanue13ecrit);
            langue3ParleView = (TextView) rootView.findViewById(R.id.tvlanue13parle);
            cvView = (TextView) rootView.findViewById(R.id.tvcvfile);
            //Set the post parameter content
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put("number", numeroDemandeur);

            //Call the Asynctask
            HttpPostTask postTask = new HttpPostTask(getActivity(), postParam, this);
            postTask.execute("https://www.jobs.example/portal/loginnew.php");

        }

        return rootView;
    }

    /**
     * Parses the reply as a JSON list of Demandeurs and writes each entry into the same views, so
     * with several entries the last one stays shown. An empty list leaves the views as inflated
     * and nom and email unchanged.
     */
    @Override
    public void onSuccess(String response) {
        // a reply that comes after the screen was left is dropped
        if (!isAdded()) {
            return;
        }

        // These resource lookups need the fragment attached to an activity, which is why the
        // isAdded check comes first.
        String none = getString(R.string.neant);
        String click = getString(R.string.click);
        String noCV = getString(R.string.neant);
        final String contact = getString(R.string.contactemandeur);
        final String appchoice = getString(R.string.choiceapplication);

        String lue_msg = getString(R.string.lue);
        String ecrit_msg = getString(R.string.ecrit);
        String parle_msg = getString(R.string.parle);

        JsonListParser<Demandeurs> parser = new JsonListParser<>();
        List<Demandeurs> demandeursList = parser.parse(response, Demandeurs.class);

        for (final Demandeurs demandeur : demandeursList) {
            String langue1, langue2, langue3;
            photoFile = demandeur.Photo;
            // String.valueOf turns nombredemander into text whatever its type, giving "null" for a
            // null reference.
            String nombredemander = String.valueOf(demandeur.nombredemander);

            //Check if Name is null or equals to "" and display appropriate data
            if (demandeur.nom == null || demandeur.nom.equals(""))
                nomView.setText(none);
            else
                nomView.setText(demandeur.nom);


            // Unlike the fields below, the number is shown as it is, with no placeholder check.
            numeroView.setText(nombredemander);

            //Check if birthday is null or equals to "" and display appropriate data
            if (demandeur.datenaissance == null || demandeur.datenaissance.equals(""))
                naissanceView.setText(none);
            else
                naissanceView.setText(demandeur.datenaissance);

            //Check if address is null or equals to "" and display appropriate data
            if (demandeur.adresse == null || demandeur.adresse.equals(""))
                adresseView.setText(none);
            else
                adresseView.setText(demandeur.adresse);

            //Check if Location is null or equals to "" and display appropriate data
            if (demandeur.localite == null || demandeur.localite.equals(""))
                localiteView.setText(none);
            else
                localiteView.setText(demandeur.localite);

            //Check if nationality is null or equals to "" and display appropriate data
            if (demandeur.nationalite == null || demandeur.nationalite.equals(""))
                nationaliteView.setText(none);
            else
                nationaliteView.setText(demandeur.nationalite);

            //Check if applied Job is null or equals to "" and display appropriate data
            if (demandeur.professionrecherchee == null || demandeur.professionrecherchee.equals(""))
                posteView.setText(none);
            else
                posteView.setText(demandeur.professionrecherchee);

            //Check if Grade is null or equals to "" and display appropriate data
            if (demandeur.diplome_etud == null || demandeur.diplome_etud.equals("")) {
                // diplome_fp is used only when diplome_etud is empty. For example, diplome_etud ""
                // with diplome_fp "X" shows X, and both empty shows the placeholder.
                if (demandeur.diplome_fp == null || demandeur.diplome_fp.equals(""))
                    diplomeView.setText(none);
                else
                    diplomeView.setText(demandeur.diplome_fp);
            }
            else {
                diplomeView.setText(demandeur.diplome_etud);
            }

            //Check if Specialized Grade is null or equals to "" and display appropriate data
            if (demandeur.spécialité_etud == null || demandeur.spécialité_etud.equals("")) {
                // Same fallback order for the specialty: spécialité_etud first, then
                // spécialité_fp, then the placeholder.
                if (demandeur.spécialité_fp == null || demandeur.spécialité_fp.equals(""))
                    diplomeSpecialView.setText(none);
                else
                    diplomeSpecialView.setText(demandeur.spécialité_fp);
            }
            else
                diplomeSpecialView.setText(demandeur.spécialité_etud);

            //Check if driving licence is null or equals to "" and display appropriate data
            if (demandeur.Permis_conduire == null || demandeur.Permis_conduire.equals(""))
                permisView.setText(none);
            else
                permisView.setText(demandeur.categorie);

            //Display the valid languages
            if (demandeur.langues1 == null || demandeur.langues1.equals("")){
                // An empty language hides both the label and the value with INVISIBLE, which keeps
                // their space in the layout.
                langueLabel1.setVisibility(View.INVISIBLE);
                langue1View.setVisibility(View.INVISIBLE);
            }
            else {
                langue1 = demandeur.langues1;
                // Any value containing a question mark is replaced by the fixed text rather than
                // shown as stored.
                if(langue1.contains("?"))
                    langue1View.setText("français");
                else
                    langue1View.setText(demandeur.langues1);

            }

            // The lue, ecrite and parle fields act as flags: any non-empty value shows the
            // localized label, never the value itself, and an empty one clears the view.
            if (demandeur.lue1 == null || demandeur.lue1.equals(""))
                langue1LueView.setText("");
            else
                langue1LueView.setText(lue_msg);

            if (demandeur.ecrite1 == null || demandeur.ecrite1.equals(""))
                langue1EcritView.setText("");
            else
                langue1EcritView.setText(ecrit_msg);

            if (demandeur.parle1 == null || demandeur.parle1.equals(""))
                langue1ParleView.setText("");
            else
                langue1ParleView.setText(parle_msg);

            // Language 2 follows the same hide, replace and flag rules as language 1.
            if (demandeur.langues2 == null || demandeur.langues2.equals("")){
                langueLabel2.setVisibility(View.INVISIBLE);
                langue2View.setVisibility(View.INVISIBLE);
            }
            else {
                langue2 = demandeur.langues2;
                if(langue2.contains("?"))
                    langue2View.setText("français");
                else
                    langue2View.setText(demandeur.langues2);

            }

            if (demandeur.lue2 == null || demandeur.lue2.equals(""))
                langue2LueView.setText("");
            else
                langue2LueView.setText(lue_msg);

            if (demandeur.ecrite2 == null || demandeur.ecrite2.equals(""))
                langue2EcritView.setText("");
            else
                langue2EcritView.setText(ecrit_msg);

            if (demandeur.parle2 == null || demandeur.parle2.equals(""))
                langue2ParleView.setText("");
            else
                langue2ParleView.setText(parle_msg);

            // Language 3 follows the same rules again.
            if (demandeur.langues3 == null || demandeur.langues3.equals("")){
                langueLabel3.setVisibility(View.INVISIBLE);
                langue3View.setVisibility(View.INVISIBLE);
            }
            else {
                langue3 = demandeur.langues3;
                if(langue3.contains("?"))
                    langue3View.setText("français");
                else
                    langue3View.setText(demandeur.langues3);

            }

            if (demandeur.lue3 == null || demandeur.lue3.equals(""))
                langue3LueView.setText("");
            else
                langue3LueView.setText(lue_msg);

            if (demandeur.ecrite3 == null || demandeur.ecrite3.equals(""))
                langue3EcritView.setText("");
            else
                langue3EcritView.setText(ecrit_msg);

            if (demandeur.parle3 == null || demandeur.parle3.equals(""))
                langue3ParleView.setText("");
            else
                langue3ParleView.setText(parle_msg);

            //Now check for the picture
            if (photoFile != null && !photoFile.equals("") && !photoFile.contains(" ")) {
                // The file name is appended without escaping, which is why the check above rejects
                // names that contain spaces.
                String url = "http://www.jobs.example/portal/images_demandeurs/" + photoFile;
                // Picasso fetches the image in the background and sets it on photoView when it
                // arrives; without a usable file name, the view keeps whatever it already showed.
                Picasso.with(getActivity()).load(url).into(photoView);
            }

            //If the applicant has no email, we put the support one
            if (demandeur.e_mail != null && !demandeur.e_mail.isEmpty())
                email = demandeur.e_mail;
            else
                email = "contact@jobs.example";

            //If a CV is available, it can be opened from here
            if (demandeur.CV != null && !demandeur.CV.isEmpty()) {
                // The listener captures this Demandeurs entry, so a click opens the CV of the
                // entry it was built for.
                cvView.setText(click);
                cvView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // CV is parsed as a URI and offered to any app that views
                            // application/pdf.
                            intent.setDataAndType(Uri.parse(demandeur.CV), "application/pdf");
                            startActivity(intent);

                        } catch (ActivityNotFoundException e)
                        {
                            // If no installed app can show a PDF, startActivity throws
                            // ActivityNotFoundException. It is only logged, so the click shows
                            // nothing.
                            e.printStackTrace();
                        }
                    }
                });
            }

            else
                cvView.setText(noCV);

            // Kept for the contact dialog, where it becomes the text above the input; it may be
            // null or empty, since only the view got the placeholder.
            nom = demandeur.nom;
        }

        // Set only after a reply arrives, so until then the visible contact button has no listener
        // and clicks do nothing.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //We show contact dialog when the button is clicked
                showContactDialog(nom);
            }
        });
    }
}
