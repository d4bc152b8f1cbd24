/*
 * Shows the offers the seeker has applied to. It parses the offers JSON passed in the fragment
 * arguments and keeps only those whose etat is not empty. It shows them through a
 * MappedListAdapter, whose ViewMap binds four text views of each row to the offer's title,
 * training, description and state. When either argument is null or empty, an info dialog shows the
 * no-response message and the list gets no adapter.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.functional.IndexedTextFunction;
import com.app.functional.MappedListAdapter;
import com.app.functional.ViewMap;
import com.app.json.JsonListParser;

import java.util.ArrayList;

/**
 * Lists the job offers the seeker applied to: those of the "OFFRES" argument (the offers with the
 * seeker's application state in etat) whose etat is not empty.
 */
public class MesCandidaturesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mescandidatures, container, false);
        String noResponseMsg = getString(R.string.noresponse);
        // getDimension returns pixels, so dividing by the screen density and truncating gives a
        // size in density-independent units. For example, 27 px at density 1.5 gives 18.
        int textSizeSp = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);

        String demandeur = getArguments().getString("DATA");
        String offres = getArguments().getString("OFFRES");
        // Both arguments must be present; otherwise only the dialog is shown and the list stays
        // empty.
        if (demandeur == null || demandeur.equals("") || offres == null || offres.equals("")) {
            new InfoDialog(getActivity(), noResponseMsg, textSizeSp).showInfo();
        } else {
            ArrayList<OffresEmploisList> candidatures = new ArrayList<>();
            // Filtering keeps the parsed order. Rows appear in the same order as the offers in the
            // JSON list.
            for (OffresEmploisList offre : new JsonListParser<OffresEmploisList>().parse(offres, OffresEmploisList.class)) {
                // An empty etat means the seeker has no application on that offer, so the offer is
                // left out.
                if (!offre.etat.isEmpty()) {
                    candidatures.add(offre);
                }
            }
            // ViewMap keys each binding by view id, so binding the same id again would replace the
            // earlier cell. Each formatter gets the row's offer and its position; the position is
            // ignored here.
            ViewMap<OffresEmploisList> vm = new ViewMap<>();
            vm.bind(R.id.tvoffrenom, new IndexedTextFunction<OffresEmploisList>() {
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.Offres;
                }
            });
            vm.bind(R.id.tvdiplome, new IndexedTextFunction<OffresEmploisList>() {
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.Formation;
                }
            });
            vm.bind(R.id.tvqualif, new IndexedTextFunction<OffresEmploisList>() {
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.Description;
                }
            });
            vm.bind(R.id.tvoffreetat, new IndexedTextFunction<OffresEmploisList>() {
                @Override
                public String format(OffresEmploisList e, int i) {
                    return e.etat;
                }
            });
            ListView listView = (ListView) rootView.findViewById(R.id.lvmescandidatures);
            // The adapter sets the four texts again on every getView call, so a recycled row never
            // keeps the previous offer's values.
            listView.setAdapter(new MappedListAdapter<>(getActivity(), candidatures, R.layout.layout_offresemplois, vm));
        }
        return rootView;
    }
}
