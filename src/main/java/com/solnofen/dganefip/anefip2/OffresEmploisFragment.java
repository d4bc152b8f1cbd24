/*
 * Shows the job offers for one applicant. onCreateView reads the applicant's JSON from the "DATA"
 * argument and takes nombredemander from the first parsed entry. It posts that value, with the
 * "android" key, to the offers address through HttpPostTask and gives this fragment as the
 * callback. onSuccess then parses the reply into offres, maps four fields of each offer onto the
 * row layout's text views and fills the list. Tapping a row opens ConsulterOffreFragment for that
 * offer in the content_main_demandeurs container. A null or empty applicant string or reply shows
 * the no-response dialog instead.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.functional.IndexedTextFunction;
import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class OffresEmploisFragment extends Fragment implements ResponseCallback {
    private int textSizeSp;
    private ListView offersListView;
    /**
     * Set in onSuccess and read by the row click listener, so a list position indexes straight
     * into it.
     */
    private ArrayList<OffresEmploisList> offres;
    private String noResponseMsg;
    /**
     * Parsed from the argument in onCreateView. Its first entry supplies the applicant number both
     * for the request and for the offer screen that opens.
     */
    private ArrayList<Demandeurs> demandeurs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offresemploi, container, false);

        noResponseMsg = getString(R.string.noresponse);
        // Text size for InfoDialog: the dimension in pixels divided by density and truncated, so
        // 27px at density 1.5 gives 18.
        textSizeSp = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);

        //RECUPERATION DES INFORMATIONS DU DEMANDEUR.
        String demandeur = getArguments().getString("DATA");

        if (demandeur == null || demandeur.equals("")) {
            new InfoDialog(getActivity(), noResponseMsg, textSizeSp).showInfo();
        } else {
            demandeurs = new JsonListParser<Demandeurs>().parse(demandeur, Demandeurs.class);
            //REQUETE POST
            HashMap<String, String> mapStringdata = new HashMap<>();
            // get(0) needs at least one parsed entry, and "" + turns the value into text for the
            // form map.
            mapStringdata.put("number", demandeurs.get(0).nombredemander + "");
            mapStringdata.put("android", "YOUR_API_KEY");
            try {
                HttpPostTask hpt = new HttpPostTask(getActivity(), mapStringdata, this);
                // The reply comes back later through onSuccess, so onCreateView returns the layout
                // with an empty list first.
                hpt.execute(new String[]{"https://www.jobportal.example/portal/offres.php"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onSuccess(String result) {
        // a reply that comes after the screen was left is dropped
        if (!isAdded()) {
            // Once the fragment is detached, getActivity() is null, so the dialog, the list lookup
            // and the navigation below all need this guard.
            return;
        }
        if (result == null || result.equals("")) {
            new InfoDialog(getActivity(), noResponseMsg, textSizeSp).showInfo();
        } else {
            offres = new JsonListParser<OffresEmploisList>().parse(result, OffresEmploisList.class);
            ViewMap<OffresEmploisList> vm = new ViewMap<>();
            vm.bind(R.id.tvoffrenom, new IndexedTextFunction<OffresEmploisList>(){
                @Override
                public String format(OffresEmploisList e, int i) {
                    // "" + turns the field into text whatever its type, and turns a null into
                    // "null". The other three fields are returned as they are.
                    return "" + e.Offres;
                }
            });
            vm.bind(R.id.tvdiplome, new IndexedTextFunction<OffresEmploisList>(){
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.Formation;
                }
            });
            vm.bind(R.id.tvqualif, new IndexedTextFunction<OffresEmploisList>(){
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.Description;
                }
            });
            vm.bind(R.id.tvoffreetat, new IndexedTextFunction<OffresEmploisList>(){
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.etat;
                }
            });
            MappedListAdapter<OffresEmploisList> mla = new MappedListAdapter<>(getActivity(), offres, R.layout.layout_offresemplois, vm);
            // The list view is looked up through the activity rather than rootView, so it is found
            // only while this fragment's view is attached to the activity.
            offersListView = (ListView) getActivity().findViewById(R.id.lvoffresemplois);
            offersListView.setAdapter(mla);
            offersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position matches an index in offres because the adapter was built from that
                    // same list.
                    String numero_offre = String.valueOf(offres.get(position).Numero_offre);
                    Bundle paramsBundle = new Bundle();
                    paramsBundle.putString("NUMERO", demandeurs.get(0).nombredemander + "");
                    paramsBundle.putString("NUMERO_OFFRE", numero_offre);
                    ConsulterOffreFragment consulterOffreFragment = new ConsulterOffreFragment();
                    consulterOffreFragment.setArguments(paramsBundle);

                    // Show the selected offer
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The offer screen goes into the fixed content_main_demandeurs container, and
                    // the back stack entry returns the user to this list.
                    transaction.replace(R.id.content_main_demandeurs, consulterOffreFragment, "CONSULTEROFFRESFragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            });
        }
    }
}
