/*
 * Fetches a list of training offers from a web service and shows it in a list whose rows open each
 * offer's link. The request's success callback parses the reply into FORMATIONS objects and keeps
 * them in a field. It then binds an icon, a name and the link text to each row. A tap looks up the
 * same list by position and opens WebViewFragment on that entry's link. The list stays empty until
 * the reply arrives.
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
import android.widget.Toast;

import com.app.functional.ViewMap;
import com.app.functional.MappedListAdapter;
import com.app.functional.IndexedTextFunction;
import com.app.listeners.ImageLoader;
import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FormationsFragment extends Fragment {

	/**
	 * Set in the success callback and read by the row click handler. Positions index it directly
	 * because the adapter is built on the same list.
	 */
	private ArrayList<FORMATIONS> formations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_formation,
				container, false);

		try {
			new HttpPostTask(getActivity(), new ResponseCallback() {

				@Override
				public void onSuccess(String responseString) {
					// a reply that comes after the screen was left is dropped
					if (!isAdded()) {
						return;
					}

					String debut = getString(R.string.noresponse);

					// An empty or missing reply raises a toast with the no-response text.
					if (responseString == null || responseString.isEmpty()) {
						Toast.makeText(getActivity(), debut, Toast.LENGTH_LONG)
								.show();
					}

					// JSON Parsing

					JsonListParser<FORMATIONS> parser = new JsonListParser<FORMATIONS>();

					formations = parser.parse(responseString, FORMATIONS.class);

					ViewMap<FORMATIONS> viewMap = new ViewMap<FORMATIONS>();

					// The icon column's value is used as an image URL, which the loader fetches
					// into the row's ImageView with Picasso.
					viewMap.bind(R.id.iviconmescand,
							new IndexedTextFunction<FORMATIONS>() {

								@Override
								public String format(FORMATIONS value,
										int position) {
									return value.Icon_formation;
								}
							}, new ImageLoader() {

								@Override
								public void load(String url, ImageView target) {
									Picasso.with(getContext()).load(url).into(target);
								}
							});
					viewMap.bind(R.id.tvoffrenom,
							new IndexedTextFunction<FORMATIONS>() {

								@Override
								public String format(FORMATIONS value,
										int position) {
									return value.Nom_formation;
								}
							});
					// The second text line shows the offer's link.
					viewMap.bind(R.id.tvdiplome,
							new IndexedTextFunction<FORMATIONS>() {

								@Override
								public String format(FORMATIONS value,
										int position) {
									return value.Url_formation;
								}
							});

					MappedListAdapter<FORMATIONS> adapter = new MappedListAdapter<FORMATIONS>(
							getActivity(), formations, R.layout.layout_offresemplois,
							viewMap);

					// Looked up through the activity rather than rootView, so the list must be in
					// the attached view hierarchy when the reply lands.
					final ListView listview = (ListView) getActivity()
							.findViewById(R.id.lvFORMATIONS);
					listview.setAdapter(adapter);

					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							FORMATIONS mItem = formations.get(position);
							Bundle args = new Bundle();
							// The link travels to the web view under the key urlsuivre.
							args.putString("urlsuivre", mItem.Url_formation);

							WebViewFragment myF = new WebViewFragment();
							myF.setArguments(args);

							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							// Replaces this list in the demandeurs container; the back-stack entry
							// lets Back return to it.
							ft.replace(R.id.content_main_demandeurs,
									myF, "WEBVIEWFragment");
							ft.addToBackStack(null);
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
							ft.commit();

						}
					});

				}
			}).execute("https://www.jobsite.example/portal/list_formations.php");
		} catch (Exception e) {
			// Failures while setting up the request are only logged, and the screen is returned
			// without a list adapter.
			e.printStackTrace();
		}

		return rootView ;
	}
}
