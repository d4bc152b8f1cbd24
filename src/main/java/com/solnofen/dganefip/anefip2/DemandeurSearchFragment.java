/*
 * Shows applicant search results that arrive as JSON. onCreateView reads the NUMERO and JSON
 * arguments; if either is null or empty, it sets a zero count and shows an info dialog without
 * building the list. Otherwise it parses the JSON into Demandeurs, puts their count in the title,
 * and fills each row through a ViewMap of per-field text functions given to a MappedListAdapter.
 * The search icon and a row tap each replace the content_main_employeurs container with another
 * fragment, pass NUMERO along, and add the swap to the back stack.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.listeners.ImageLoader;
import com.app.functional.IndexedTextFunction;
import com.app.json.JsonListParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DemandeurSearchFragment extends Fragment {

	/**
	 * Both values come from the fragment arguments; numero is passed on to whichever fragment is
	 * opened next.
	 */
	private String json, numero;
	/**
	 * The adapter and the row click handler share this list, so a clicked position picks the same
	 * entry that the row shows.
	 */
	private ArrayList<Demandeurs> demandeurs;
	private ImageView icofocus;
	/**
	 * Text size in dp derived from the txtnormal dimension and handed to the info dialog.
	 */
	private int textsize;
	private InfoDialog infoDialog;
	private TextView titlec;

	public DemandeurSearchFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_searchdemandeur, container, false);

		numero = getArguments().getString("NUMERO");
		json = getArguments().getString("JSON");
		// getDimension returns pixels, and dividing by the screen density converts that to dp. For
		// example, 24 px at density 1.5 gives 16, and the cast truncates any fraction.
		textsize = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources()
				.getDisplayMetrics().density);
		titlec = (TextView) rootView.findViewById(R.id.textViewtitreCONSULTER);
		icofocus = (ImageView) rootView.findViewById(R.id.ivSEARCHDEMANDEURS);
		String noreponse = getString(R.string.noresponse);
		String neant = getString(R.string.neant);
		String candi = getString(R.string.candidats);

		// With no results or no NUMERO, the title reads "0 " plus the candidates string, and no
		// click listeners or adapter are set up.
		if (json == null || json.equals("") || numero == null
				|| numero.equals("")) {

			titlec.setText("0 " + candi);
			infoDialog = new InfoDialog(getActivity() , noreponse, textsize);
            infoDialog.showInfo();
		} else {

			// The icon goes back to SearchFragment with the same NUMERO, so a new search can start
			// from the current one.
			icofocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("NUMERO", numero);
					Fragment fragment = new SearchFragment();
					fragment.setArguments(bundle);
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_main_employeurs, fragment,
							"QUERYFragment");
					// Adding the transaction to the back stack lets the Back button restore this
					// results list.
					transaction.addToBackStack(null);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.commit();
				}
			});

			// The title count is the parsed list size; three parsed entries give "3 " followed by
			// the candidates string.
			demandeurs = new JsonListParser<Demandeurs>().parse(
					json, Demandeurs.class);

			String cm = demandeurs.size() + " " + candi;
			titlec.setText(cm);

			ListView list = (ListView) rootView.findViewById(R.id.lv_RESULTAT);

			ViewMap<Demandeurs> map = new ViewMap<Demandeurs>();

			// Each binding maps a view id in the row layout to a function of the row's Demandeurs.
			// None of these functions uses the index argument.
			map.bind(R.id.tv_PROF_RECHERCHEE, new IndexedTextFunction<Demandeurs>() {
				@Override
				public String format(Demandeurs value, int index) {
					return value.professionrecherchee;
				}
			});
			map.bind(R.id.tv_NOM_DEMANDEUR, new IndexedTextFunction<Demandeurs>() {
				@Override
				public String format(Demandeurs value, int index) {
					return value.nom;
				}
			});
			map.bind(R.id.tv_NAISSANCE_DEMANDEUR,
					new IndexedTextFunction<Demandeurs>() {
						@Override
						public String format(Demandeurs value, int index) {
							return value.datenaissance;
						}
					});
			// For the photo, the text function builds the value and the ImageLoader receives it
			// together with the row's ImageView.
			map.bind(R.id.iv_PHOTODEMANDEUR, new IndexedTextFunction<Demandeurs>() {
				@Override
				public String format(Demandeurs value, int index) {
					// An empty Photo yields the marker instead of a URL. Otherwise the file name
					// is appended to the images folder path.
					return value.Photo.isEmpty() ? "zzzzz"
							: "http://www.portal.example/portal/images_demandeurs/"
									+ value.Photo;
				}
			}, new ImageLoader() {
				@Override
				public void load(String data, ImageView v) {
					// "zzzzz" marks an applicant without a photo
					if (!data.contains("zzzzz")) {
						// Picasso fetches the URL asynchronously and sets the image on the view.
						Picasso.with(getContext()).load(data).into(v);
					}
				}
			});

			map.bind(R.id.tv_DIPLOME_DEMANDEUR,
					new IndexedTextFunction<Demandeurs>() {
						@Override
						public String format(Demandeurs value, int index) {
							// Any diploma value containing a question mark is shown as the "neant"
							// string instead.
							if (value.diplome_etud.contains("?")) {
								return neant;
							} else {
								return value.diplome_etud;
							}
						}
					});
			map.bind(R.id.tv_NUMERO_DEMANDEUR,
					new IndexedTextFunction<Demandeurs>() {
						@Override
						public String format(Demandeurs value, int index) {
							// Concatenating with an empty string turns the number into text for
							// the TextView.
							return "" + value.nombredemander;
						}
					});

			list.setAdapter(new MappedListAdapter<Demandeurs>(
					getActivity(), demandeurs,
					R.layout.layout_job_seeker, map));
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// The applicant's number is passed as a string under NUMERODEMANDEUR, along
					// with NUMERO, to VoirDossierFragment.
					String numjob = String.valueOf(demandeurs.get(position).nombredemander);
					Bundle bundle = new Bundle();
					bundle.putString("NUMERODEMANDEUR", numjob);
					bundle.putString("NUMERO", numero);
					Fragment fragment = new VoirDossierFragment();
					fragment.setArguments(bundle);
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_main_employeurs, fragment,
							"VOIRDOSSIERFragment");
					transaction.addToBackStack(null);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.commit();
				}
			});
		}

		return rootView;
	}

}
