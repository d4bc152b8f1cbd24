/*
 * Shows internship offers for one applicant, in the same way as the job-offer list. onCreateView
 * reads the applicant's JSON from the "DATA" argument and stores the first parsed entry's
 * nombredemander as demandeurNumber. It then posts that number, with the "android" key, to the
 * internships address through HttpPostTask. The reply goes to an anonymous callback that captures
 * rootView, so the list is found in this fragment's own layout. That callback parses the
 * internships, binds four fields per row, fills the list, and makes a tap open
 * ConsulterStageFragment in content_main_demandeurs. A null or empty applicant string or reply
 * shows the no-response dialog instead.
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

public class OffresStagesFragment extends Fragment {
    private int textSizeSp;
    private ListView offersListView;
    private ArrayList<OffresStages> stages;
    /**
     * demandeurNumber is the value sent in the request. The click handler reads the number again
     * from demandeurs rather than from this field.
     */
    private String demandeurNumber, noResponseMsg;
    private ArrayList<Demandeurs> demandeurs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared final so the anonymous callback can find the list view in this same layout when
        // the reply arrives.
        final View rootView = inflater.inflate(R.layout.fragment_offresstage, container, false);
        noResponseMsg = getString(R.string.noresponse);
        // The dimension in pixels divided by density and truncated, for example 27px at density
        // 1.5 gives 18. InfoDialog uses it as its text size.
        textSizeSp = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);

        //RECUPERATION DES INFORMATIONS DU DEMANDEUR.
        String demandeur = getArguments().getString("DATA");

        if (demandeur == null || demandeur.equals("")) {
            new InfoDialog(getActivity(), noResponseMsg, textSizeSp).showInfo();
        } else {
            // Only the first parsed entry is used, and the get(0) below needs at least one.
            demandeurs = new JsonListParser<Demandeurs>().parse(demandeur, Demandeurs.class);

            //REQUETE POST
            demandeurNumber = demandeurs.get(0).nombredemander + "";
            HashMap<String, String> mapStringdata = new HashMap<>();
            mapStringdata.put("number", demandeurNumber);
            mapStringdata.put("android", "YOUR_API_KEY");
            try {
                // The callback is an anonymous class rather than the fragment itself. It reaches
                // this fragment's fields and isAdded() through the outer instance.
                HttpPostTask hpt = new HttpPostTask(getActivity(), mapStringdata, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // a reply that comes after the screen was left is dropped
                        if (!isAdded()) {
                            // getActivity() is null after the fragment is detached, and both the
                            // dialog and the navigation below depend on it.
                            return;
                        }
                        if (result == null || result.equals("")) {
                            new InfoDialog(getActivity(), noResponseMsg, textSizeSp).showInfo();
                        } else {
                            // Replaces any earlier list. The click listener reads stages, so
                            // positions index the same list the adapter shows.
                            stages = new JsonListParser<OffresStages>().parse(result, OffresStages.class);
                            ViewMap<OffresStages> vm = new ViewMap<>();
                            vm.bind(R.id.tvoffrenom, new IndexedTextFunction<OffresStages>(){
                                @Override
                                public String format(OffresStages e, int i) {
                                    // "" + turns the field into text whatever its type, and turns
                                    // a null into "null".
                                    return "" + e.Offres;
                                }
                            });
                            vm.bind(R.id.tvdiplome, new IndexedTextFunction<OffresStages>(){
                                @Override
                                public String format(OffresStages e, int i) {
                                    return e.Formation;
                                }
                            });
                            vm.bind(R.id.tvqualif, new IndexedTextFunction<OffresStages>(){
                                @Override
                                public String format(OffresStages e, int i) {
                                    return e.Description;
                                }
                            });
                            vm.bind(R.id.tvoffreetat, new IndexedTextFunction<OffresStages>(){
                                @Override
                                public String format(OffresStages e, int i) {
                                    return e.etat;
                                }
                            });
                            // Reuses the job-offer row layout, so the bound view ids are the same
                            // as in the job-offer list.
                            MappedListAdapter<OffresStages> mla = new MappedListAdapter<>(getActivity(), stages, R.layout.layout_offresemplois, vm);
                            // Looked up in rootView rather than through the activity, so the
                            // lookup does not depend on the view being attached.
                            offersListView = (ListView) rootView.findViewById(R.id.lvoffresstagess);
                            offersListView.setAdapter(mla);
                            offersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // String.valueOf turns the offer number into text for the
                                    // Bundle, whether it is a primitive or an object.
                                    String numero_offre = String.valueOf(stages.get(position).Numero_offre);
                                    Bundle paramsBundle = new Bundle();
                                    paramsBundle.putString("NUMERO", demandeurs.get(0).nombredemander + "");
                                    paramsBundle.putString("NUMERO_OFFRE", numero_offre);
                                    ConsulterStageFragment consulterStageFragment = new ConsulterStageFragment();
                                    consulterStageFragment.setArguments(paramsBundle);

                                    // Show the selected internship
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    // The internship screen goes into the fixed
                                    // content_main_demandeurs container, and the back stack entry
                                    // returns the user to this list.
                                    transaction.replace(R.id.content_main_demandeurs, consulterStageFragment, "CONSULTERSTAGESFragment");
                                    transaction.addToBackStack(null);
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                    transaction.commit();
                                }
                            });
                        }
                    }
                });
                // A failure to build or start the task is only printed, and the list stays empty.
                hpt.execute(new String[]{"https://www.jobportal.example/portal/stages.php"});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rootView;
    }
}
