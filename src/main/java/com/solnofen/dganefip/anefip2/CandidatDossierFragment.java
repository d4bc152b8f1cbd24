/*
 * Shows one job seeker's file for a given job or internship offer and lets the employer select
 * them, book an interview or write to them. onCreateView parses the offers and job-seeker JSON
 * passed in the arguments. It keeps the company id and title of the offer whose number matches,
 * then fills the views from the seeker at POSITION. The select button and the interview flow (date
 * picker, then time dialog) both turn the seeker's number into an application number through the
 * "number:value" list argument and post it to the server. The click handlers read fields that
 * onCreateView sets (candidateName, candidateEmail, nombreDemander, poste, textSize, sendLabel),
 * so they rely on it having run first.
 */
package com.solnofen.dganefip.anefip2;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Expects arguments DATA, POSITION, OFFRES, NUMERO_OFFRE, TYPE and CANDIDATURENUMBRTSLIST;
 * onCreateView reads them all directly, so each must be present for the screen to build.
 */
public class CandidatDossierFragment extends Fragment {
    private ArrayList<Employeur> employeurs = null;
    private ArrayList<Candidature> candidatures = null;
    private SimpleDateFormat dateFormat;
    private ArrayList<OffresEmploisList> offresEmploisList = null;
    private ArrayList<OffresStages> offresStagesList = null;
    private String demandeursJson;
    private Button selectButton;
    private Button moreInfoButton;
    private Button rdvButton;
    private String candidateMail;
    private TextView nomCandidat;
    private TextView numberCandidat, profession;
    private TextView diploma;
    private TextView specialty;
    private String offresJson;
    private TextView diplomaFp;
    private TextView cv;
    private TextView languages;
    private TextView permis;
    private TextView email;
    private TextView mobile;
    private TextView region;
    private TextView birthDate;
    private TextView gender;
    /**
     * Comma-separated "seekerNumber:applicationNumber" pairs, for example "12:340,15:341", split
     * again by selectCandidate and by the interview dialog.
     */
    private String candidatureNumbrtsList;
    private ImageView photo;
    private int position;
    /**
     * numero holds the application number found in the pair list and is shared by both posts; when
     * no pair matches it keeps its earlier value, or null on the first lookup.
     */
    private String numeroOffre, errorMessage, numero;
    private String idEntreprise, candidateEmail, candidateName;
    /**
     * dateRdv is set by showRdvDialog from the picked date, and heure is the time exactly as
     * typed; both are posted together with poste.
     */
    private String dateRdv, heureInput, heure, sendLabel, poste;
    private String type;
    private int nombreDemander, textSize, titleSize;
    private String dateSelected;
    private ArrayList<Demandeurs> demandeurs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_candidatdossier,container,false);

        String neant = getString(R.string.neant);
        String click = getString(R.string.click);
        errorMessage = getString(R.string.erreur);

        // The resource size is in pixels, and dividing by density brings it back to the units
        // setTextSize expects, e.g. 32 px on a density-2.0 screen gives 16.
        textSize = (int)(getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);
        titleSize = (int)(getResources().getDimension(R.dimen.titlepage) / getResources().getDisplayMetrics().density);

        demandeursJson = getArguments().getString("DATA");
        position = getArguments().getInt("POSITION");
        offresJson = getArguments().getString("OFFRES");
        numeroOffre = getArguments().getString("NUMERO_OFFRE");
        type = getArguments().getString("TYPE");
        candidatureNumbrtsList = getArguments().getString("CANDIDATURENUMBRTSLIST");

        // A TYPE containing "emploi" parses the job-offer format; anything else is read as
        // internships. The loops do not break, so the last offer with a matching number wins, and
        // if none matches, idEntreprise and poste stay null.
        if(type.contains("emploi")) {
            offresEmploisList = new JsonListParser<OffresEmploisList>().parse(offresJson, OffresEmploisList.class);
            for (OffresEmploisList offre : offresEmploisList) {
                // Numero_offre is turned into text with "" so it can be compared with the string
                // argument.
                if ((offre.Numero_offre + "").equals(numeroOffre)) {
                    idEntreprise = ""+offre.IDentreprise;
                    poste = offre.Offres;
                }
            }
        }else{
            offresStagesList = new JsonListParser<OffresStages>().parse(offresJson, OffresStages.class);
            for (OffresStages offre : offresStagesList) {
                if ((offre.Numero_offre + "").equals(numeroOffre)) {
                    idEntreprise = ""+offre.IDentreprise;
                    poste = offre.Offres;
                }
            }
        }
        sendLabel = getString(R.string.send);

        // POSITION must be a valid index in this parsed list, or get throws before any view is
        // filled.
        demandeurs = new JsonListParser<Demandeurs>().parse(demandeursJson, Demandeurs.class);
        candidateMail = demandeurs.get(position).e_mail;

        // This local hides the list field, so from here on "demandeurs" means the single seeker
        // being shown.
        Demandeurs demandeurs = this.demandeurs.get(position);

        nomCandidat = (TextView)v.findViewById(R.id.tvnomcandidat);
        numberCandidat = (TextView)v.findViewById(R.id.tvnumbercandidat);
        profession = (TextView)v.findViewById(R.id.tvprofession);
        diploma = (TextView)v.findViewById(R.id.tvdiplome);
        specialty = (TextView)v.findViewById(R.id.tvspecialite);
        diplomaFp = (TextView)v.findViewById(R.id.tvdiplomefp);
        cv = (TextView)v.findViewById(R.id.tvcv);
        languages = (TextView)v.findViewById(R.id.tvlangues);
        permis = (TextView)v.findViewById(R.id.tvPermis);
        email = (TextView)v.findViewById(R.id.tvemail);
        mobile = (TextView)v.findViewById(R.id.tvmobile);
        region = (TextView)v.findViewById(R.id.tvregion);
        birthDate = (TextView)v.findViewById(R.id.tvdatenaissance);
        gender = (TextView)v.findViewById(R.id.tvgenre);
        photo = (ImageView)v.findViewById(R.id.ivphotocandidat);
        selectButton = (Button)v.findViewById(R.id.btnSELCANDIDAT);
        moreInfoButton = (Button)v.findViewById(R.id.btnMOREINFOCANDIDAT);
        rdvButton = (Button)v.findViewById(R.id.btnRDVCANDIDAT);

        nomCandidat.setText(demandeurs.nom);
        // Prefixing with "" makes the number text; setText with a bare int would be read as a
        // string resource id.
        numberCandidat.setText("" + demandeurs.nombredemander);
        diplomaFp.setText(demandeurs.diplome_fp);

        // Kept in a final local so the click listener below can use it.
        final String cvUrl = demandeurs.CV;

        // An empty CV value means there is no CV: the text shows the "none" string and no click
        // handler is attached.
        if(!demandeurs.CV.isEmpty()){
            cv.setText(click);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Asks an installed app to open the CV address as a PDF; if no app can,
                        // the ActivityNotFoundException is only logged and the tap has no visible
                        // effect.
                        intent.setDataAndType(Uri.parse(cvUrl), "application/pdf");
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }else {
            cv.setText(neant);
        }

        // The three language slots are joined with single spaces, so empty slots leave extra
        // spaces rather than being skipped.
        languages.setText(demandeurs.langues1+" "+demandeurs.langues2+" "+demandeurs.langues3);
        profession.setText(demandeurs.professionrecherchee);
        diploma.setText(demandeurs.diplome_etud);
        specialty.setText(demandeurs.spécialité_etud);
        permis.setText(demandeurs.categorie);
        email.setText(demandeurs.e_mail);
        mobile.setText(demandeurs.Tel_mobile);
        region.setText(demandeurs.localite);
        birthDate.setText(demandeurs.datenaissance);
        gender.setText(demandeurs.sexe);
        candidateEmail = demandeurs.e_mail;
        candidateName = demandeurs.nom;
        nombreDemander = demandeurs.nombredemander;

        // Photo is a file name appended to the server image directory; Picasso loads it in the
        // background into the ImageView, and an empty name leaves the layout's default image.
        if(!demandeurs.Photo.isEmpty()) {
            String imgUrl = "http://www.jobportal.example/app/images_demandeurs/" + demandeurs.Photo;
            Picasso.with(getActivity()).load(imgUrl).into(photo);
        }
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values were captured from this seeker and the matched offer in onCreateView.
                selectCandidate(nombreDemander,numeroOffre,idEntreprise,type);
            }
        });
        rdvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               showDatePicker();
            }
        });
        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title is taken from the name already shown on screen.
                showContactDialog(nomCandidat.getText().toString());
            }
        });
        return v;
    }
    /**
     * Opens a date dialog preset to today; the picked date is formatted as dd/MM/yyyy and handed
     * to showRdvDialog, which asks for the time.
     */
    private void showDatePicker(){
        dateFormat = new SimpleDateFormat("yy");

        String chooseDate = getString(R.string.choisirdate);
        Calendar c = Calendar.getInstance();

        dateFormat.format(c.get(Calendar.YEAR));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // the tag makes sure the date is handled only once
                if (view.getTag() == null) {
                    view.setTag("TAGGED");
                    // DatePicker months are zero-based, so 1 is added before display and posting.
                    int m = monthOfYear + 1;
                    String Month = Integer.toString(m);
                    String Day = Integer.toString(dayOfMonth);

                    // Day and month are zero-padded to two digits: day 5 with monthOfYear 2 gives
                    // m = 3 and "05/03/" followed by the four-digit year; day 15 with m = 11 gives
                    // "15/11/" unchanged.
                    if (Month.length() < 2){
                        if (Day.length() < 2){
                            dateSelected = "0"+Integer.toString(dayOfMonth)+"/0"+Integer.toString(m)+"/"+Integer.toString(year);
                        }else {
                            dateSelected = Integer.toString(dayOfMonth)+"/0"+Integer.toString(m)+"/"+Integer.toString(year);
                        }
                    }else {
                        if (Day.length() < 2){
                            dateSelected = "0"+Integer.toString(dayOfMonth)+"/"+Integer.toString(m)+"/"+Integer.toString(year);
                        }else {
                            dateSelected = Integer.toString(dayOfMonth)+"/"+Integer.toString(m)+"/"+Integer.toString(year);
                        }
                    }
                    // The time dialog receives the finished string, which it also stores in
                    // dateRdv for the post.
                    showRdvDialog(dateSelected);
                }
            }
        }, year, month, day);

        // A new DatePickerDialog is built on every click, so the tag set above only blocks repeat
        // callbacks from this one picker.
        datePicker.setIcon(R.drawable.logoseul60);
        datePicker.setTitle(chooseDate);
        datePicker.show();
    }

    /**
     * Finds this seeker's application number in the pair list, then posts it to the selection
     * endpoint and reports the outcome in an InfoDialog; idEntreprise and type are received but
     * not sent.
     */
    private void selectCandidate(int nombreDemander,String numeroOffre,String idEntreprise,String type){
        String strSplit[];
        String[] secondSplit;
        String numberDemander = nombreDemander+"";
        // pick the value paired with this candidate's number in the "key:value,..." list
        strSplit = candidatureNumbrtsList.split(",");
        // No break: if the same seeker number appears twice the last pair wins, and a matching
        // entry with no ":" would make secondSplit[1] throw.
        for(int i=0;i<strSplit.length;i++){
            secondSplit = strSplit[i].split(":");
            if(secondSplit[0].equals(numberDemander)){
                numero = secondSplit[1];
            }
        }
        final HashMap<String,String> params = new HashMap<String,String>();

        // HashMap accepts a null value, so an unmatched seeker still sends a request with whatever
        // numero held before.
        params.put("NUMERO",numero);
        params.put("android","API_KEY_PLACEHOLDER");

        // HttpPostTask posts the parameters and hands the reply body to onSuccess.
        new HttpPostTask(getActivity(), params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                // a reply that comes after the screen was left is dropped
                if (!isAdded()) {
                    return;
                }
                String success = getString(R.string.successs);

                // A null reply shows nothing; otherwise any reply that contains "success" anywhere
                // counts as success, and every other reply shows the generic error text.
                if(json!="" && json!=null){
                    if(json.contains("success")) {
                        new InfoDialog(getActivity(), success, textSize).showInfo();
                    }else{
                        new InfoDialog(getActivity(), errorMessage, textSize).showInfo();
                    }
                }
            }
        }).execute("https://www.jobportal.example/app/selection.php");

    }
    /**
     * Builds a dialog with the candidate's name, a multi-line message field and a send button;
     * sending closes the dialog and hands the message to an e-mail app chosen by the user.
     */
    private void showContactDialog(String name){
        final String info = getString(R.string.info);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Button button = new Button(getActivity());
        final TextView title = new TextView(getActivity());
        final EditText et = new EditText(getActivity());

        et.setTextSize(textSize);
        et.setPadding(10, 10, 10, 10);
        et.setHint("MESSAGE"+" ...");
        et.setTextColor(Color.BLACK);
        et.setMinLines(10);
        et.setSingleLine(false);
        // Without an Enter action the keyboard's Enter key inserts new lines, which the ten-line
        // field needs.
        et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        button.setText(sendLabel);
        button.setTextSize(titleSize);
        button.setBackgroundResource(R.color.colorPrimary);
        button.setTextColor(Color.WHITE);

        title.setText(name);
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
        linearLayout.addView(et);
        linearLayout.addView(button);
        builder.setView(linearLayout);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.create().dismiss();
            }
        });
        // The dialog is created before the final listener is set, so that listener can dismiss
        // this exact instance.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // A View keeps a single click listener, so this one replaces the one set above.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                String subject = "JobPortal Job Contact";
                String choice = getString(R.string.choiceapplication);
                String email = et.getText().toString();

                // Recipients are the fixed contact address and the candidate's e-mail; a fixed
                // archive address is added as BCC below.
                final String[] to = {"contact@jobportal.example", candidateEmail};
                //send email
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle e-mail.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_BCC, new String[]{"archive@jobportal.example"});
                i.putExtra(Intent.EXTRA_EMAIL, to);
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_TEXT, email);

                startActivity(Intent.createChooser(i, choice));

            }
        });
    }
    /**
     * Stores the picked date, asks for a time in a free-text field, then posts the interview
     * details for this seeker's application.
     */
    private void showRdvDialog(String date){
        dateRdv = date;

        final String entreVotre = getString(R.string.choixheure);
        final String champVide = getString(R.string.champvide);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Button button = new Button(getActivity());
        final TextView title = new TextView(getActivity());
        final EditText et = new EditText(getActivity());

        et.setTextSize(textSize);
        et.setPadding(10, 10, 10, 10);
        // The hint only suggests a format; the time is checked only for being non-empty and is
        // posted as typed.
        et.setHint("00;00");
        et.setTextColor(Color.BLACK);

        button.setText("OK");
        button.setTextSize(textSize);
        button.setBackgroundResource(R.color.colorPrimary);
        button.setTextColor(Color.WHITE);

        title.setText(date);
        title.setTextSize(textSize);
        title.setPadding(10, 10, 10, 10);
        title.setTextColor(Color.BLUE);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        builder.setTitle(entreVotre);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        linearLayout.setLayoutParams(lp);
        button.setLayoutParams(lp);

        linearLayout.addView(title);
        linearLayout.addView(et);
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


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                heureInput = et.getText().toString();
                heure = heureInput;

                // An empty time shows a toast and keeps the dialog open so the user can try again.
                if (heureInput.equals("")) {
                    Toast.makeText(getActivity(), champVide, Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes only once a time has been entered, before the lookup and
                    // request run.
                    dialog.dismiss();

                    // Same pair lookup as selectCandidate, with the same last-match and no-match
                    // behaviour.
                    String strSplit[];
                    String[] secondSplit;
                    String numberDemander = nombreDemander+"";
                    strSplit = candidatureNumbrtsList.split(",");
                    for(int i=0;i<strSplit.length;i++){
                        secondSplit = strSplit[i].split(":");
                        if(secondSplit[0].equals(numberDemander)){
                            numero = secondSplit[1];
                        }
                    }
                    final HashMap<String,String> params = new HashMap<String,String>();

                    // The server receives application number, date, time, offer title, candidate
                    // name and e-mail; poste is null if no offer matched in onCreateView.
                    params.put("NUMERO",numero);
                    params.put("DATE",dateRdv);
                    params.put("HEURE",heure);
                    params.put("POSTE",poste);
                    params.put("NOMCANDIDAT",candidateName);
                    params.put("EMAIL",candidateEmail);
                    params.put("android","API_KEY_PLACEHOLDER");

                    new HttpPostTask(getActivity(), params, new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // a reply that comes after the screen was left is dropped
                            if (!isAdded()) {
                                return;
                            }
                            // On success the message names the candidate who is being invited.
                            String success = getString(R.string.emailrdv)+" "+candidateName;

                            if(json!="" && json!=null){
                                if(json.contains("success")) {
                                    new InfoDialog(getActivity(), success, textSize).showInfo();
                                }else{
                                    new InfoDialog(getActivity(), errorMessage, textSize).showInfo();
                                }
                            }
                        }
                    }).execute("https://www.jobportal.example/app/entretien.php");

                }
            }
        });
    }
}
