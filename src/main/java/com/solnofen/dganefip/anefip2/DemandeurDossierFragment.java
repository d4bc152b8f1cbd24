/*
 * Shows a job seeker's file, parsed from the DATA argument, one field per view, and offers an
 * update button that opens MajDemandeurDossierFragment for the same seeker. Only the first parsed
 * record is ever displayed. A missing or empty DATA shows an error dialog instead and leaves the
 * layout unfilled. showMessageDialog relies on textSize, which onCreateView sets before any dialog
 * is built.
 */
package com.solnofen.dganefip.anefip2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DemandeurDossierFragment extends Fragment {
    private TextView profession,diploma,specialty,diplomaFp,cvLink,languages,permit,email,mobile,region,birthDate,gender;
    private Button updateButton;
    /**
     * Three placeholder strings, each the literal text null rather than a null reference, passed
     * on as the HISTORIQUE argument.
     */
    private String[] historyArgs={"null","null","null"};
    private ArrayList<Demandeurs> demandeurs;
    private int textSize;

    /**
     * Builds the same kind of dialog as CvFragment, but without a ScrollView, so a message taller
     * than the screen cannot scroll here.
     */
    private void showMessageDialog(String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Button button = new Button(getActivity());
        final TextView messageView = new TextView(getActivity());
        button.setText("OK");
        button.setTextSize(textSize);
        button.setBackgroundResource(R.color.colorPrimary);
        button.setTextColor(Color.WHITE);
        messageView.setText(message);
        messageView.setTextSize(textSize);
        messageView.setPadding(10,10,10,10);
        messageView.setTextColor(Color.BLUE);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setTitle("EXAMPLEORG INFO");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        linearLayout.setLayoutParams(lp);
        button.setLayoutParams(lp);
        linearLayout.addView(messageView);
        linearLayout.addView(button);
        builder.setView(linearLayout);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                builder.create().dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show() because it needs the created dialog; it replaces the earlier listener,
        // since a view holds only one click listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_demandeurdossier, container, false);
        final String error = getString(R.string.erreur);
        final String absence = getString(R.string.neant);
        final String sdownload = getString(R.string.click);
        // The pixel dimension divided by density is later read as sp; for example, 24 px at
        // density 1.5 gives 16.
        textSize = (int)(getResources().getDimension(R.dimen.txtnormal)/getResources().getDisplayMetrics().density);
        String data = getArguments().getString("DATA");
        if (data != null && !data.isEmpty()){
            com.app.json.JsonListParser<Demandeurs> jsonListParser = new com.app.json.JsonListParser<>();
            // The whole list is parsed but only index 0 is read; an empty list makes the first
            // get(0) throw IndexOutOfBoundsException.
            demandeurs = jsonListParser.parse(data,Demandeurs.class);
            profession = view.findViewById(R.id.tvprofession);
            diploma = view.findViewById(R.id.tvdiplome);
            specialty = view.findViewById(R.id.tvspecialite);
            diplomaFp = view.findViewById(R.id.tvdiplomefp);
            cvLink = view.findViewById(R.id.tvcv);
            languages = view.findViewById(R.id.tvlangues);
            permit = view.findViewById(R.id.tvPermis);
            email = view.findViewById(R.id.tvemail);
            mobile = view.findViewById(R.id.tvmobile);
            region = view.findViewById(R.id.tvregion);
            birthDate = view.findViewById(R.id.tvdatenaissance);
            gender = view.findViewById(R.id.tvgenre);
            updateButton = view.findViewById(R.id.btnMAJDOSSIER);
            profession.setText(demandeurs.get(0).professionrecherchee);
            diploma.setText(demandeurs.get(0).diplome_etud);
            specialty.setText(demandeurs.get(0).spécialité_etud);
            diplomaFp.setText(demandeurs.get(0).diplome_fp);
            // An empty CV value shows the absence text with no click action. Otherwise the text
            // invites a download, and a click hands the CV string to a PDF viewer.
            if (!demandeurs.get(0).CV.isEmpty()){
                cvLink.setText(sdownload);
                cvLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(demandeurs.get(0).CV), "application/pdf");
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                cvLink.setText(absence);
            }
            // The three language fields are joined with single spaces, so empty ones leave extra
            // spaces and a null one appears as the word null; for example, Français, Anglais and
            // an empty third value give Français Anglais with a trailing space.
            languages.setText(demandeurs.get(0).langues1+" "+demandeurs.get(0).langues2+" "+demandeurs.get(0).langues3);
            permit.setText(demandeurs.get(0).categorie);
            email.setText(demandeurs.get(0).e_mail);
            mobile.setText(demandeurs.get(0).Tel_mobile);
            region.setText(demandeurs.get(0).localite);
            birthDate.setText(demandeurs.get(0).datenaissance);
            gender.setText(demandeurs.get(0).sexe);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the arguments the update screen receives: the seeker's number as
                    // text, the literal null as FILE, BOUTON set to 0 and the placeholder history.
                    Bundle args = new Bundle();
                    args.putString("NUMERO",""+demandeurs.get(0).nombredemander);
                    args.putString("FILE","null");
                    args.putInt("BOUTON",0);
                    args.putStringArray("HISTORIQUE", historyArgs);
                    MajDemandeurDossierFragment fragment = new MajDemandeurDossierFragment();
                    fragment.setArguments(args);
                    // The update screen takes over the demandeurs container and goes on the back
                    // stack, so Back returns here.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_main_demandeurs, fragment, "MAJDEMANDEURDOSSIERFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            });
        }else {
            showMessageDialog(error);
        }
        return view;
    }
}
