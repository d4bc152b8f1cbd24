/*
 * Prepares an appointment email for one applicant. The fragment reads the DATA argument (a JSON
 * list of Demandeurs) and the DATE argument; if either is null or empty, it shows an error in a
 * custom alert dialog. Otherwise the subject line is built from the date and the first parsed
 * applicant's name and number. The confirm button then opens an email chooser with that subject,
 * the typed body and a fixed recipient.
 */
package com.solnofen.dganefip.anefip2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.json.JsonListParser;

import java.util.ArrayList;

public class RdvFragment extends Fragment {

	private Button boutonconfir;
	private int textsize;
	private EditText textemail;
	private TextView textobjet;
	private ArrayList<Demandeurs> demandeurs;

	/**
	 * Builds the dialog content in code: a vertical layout with a blue message TextView above a
	 * white-on-primary OK button, both using textsize.
	 */
	private void showInfoDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		Button b = new Button(getActivity());
		TextView txt = new TextView(getActivity());
		b.setText("OK");
		b.setTextSize(textsize);
		b.setBackgroundResource(R.color.colorPrimary);
		b.setTextColor(Color.WHITE);
		txt.setText(message);
		txt.setTextSize(textsize);
		txt.setPadding(10, 10, 10, 10);
		txt.setTextColor(Color.BLUE);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		builder.setTitle("PORTAL INFO");
		builder.setCancelable(true);
		builder.setIcon(R.drawable.logoseul60);
		layout.setLayoutParams(params);
		b.setLayoutParams(params);

		layout.addView(txt);
		layout.addView(b);

		builder.setView(layout);

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.create().dismiss();
			}
		});

		// The dialog is created from the fully set-up builder and shown. The button below
		// dismisses that same dialog instance.
		AlertDialog dialog = builder.create();
		dialog.show();
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_rdv, container,
				false);

		String noerr = getString(R.string.erreur);
		// The pixel dimension is divided by density to give the dp value used for the dialog text
		// and button.
		textsize = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);

		String data = getArguments().getString("DATA");
		String date = getArguments().getString("DATE");

		// Both arguments are required, because the subject line needs the date and an applicant.
		if (data == null || data.equals("") || date == null
				|| date.equals("")) {
			showInfoDialog(noerr);
		} else {
			// Only entry 0 of the parsed list is used, so DATA must hold at least one applicant;
			// get(0) on an empty list throws IndexOutOfBoundsException.
			demandeurs = new JsonListParser<Demandeurs>().parse(
					data, Demandeurs.class);

			textobjet = (TextView) rootView.findViewById(R.id.tvobjet);
			textemail = (EditText) rootView.findViewById(R.id.edttext);
			boutonconfir = (Button) rootView.findViewById(R.id.btnrdv);

			// The subject becomes "RDV : " followed by the date, two spaces, a dash, the
			// applicant's name and "N° :" with the number.
			textobjet.setText("RDV : " + date + "  -  " + demandeurs.get(0).nom
					+ " N° : " + demandeurs.get(0).nombredemander);

			String choiceappli = getString(R.string.choiceapplication);

			boutonconfir.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Subject and body are read when the button is clicked, so any edits made
					// after the view was built are included.
					String subject = textobjet.getText().toString();
					String body = textemail.getText().toString();
					// EXTRA_EMAIL expects an array of addresses, even for a single recipient.
					String[] to = { "contact@portal.example" };

					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					// set MIME type of email
					emailIntent.setType("message/rfc822");
					// add the email address to the emailIntent
					emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
					// add subject and body to the email
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, body);
					// show possible senders for the email
					startActivity(Intent.createChooser(emailIntent,
							choiceappli));

				}
			});

		}

		return rootView;
	}

}
