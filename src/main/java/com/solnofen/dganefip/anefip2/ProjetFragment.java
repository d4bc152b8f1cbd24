/*
 * Inflates the fragment_projet layout and reads the no-response text, the txtnormal size in dp and
 * the DATA argument, without adding anything to the view.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProjetFragment extends Fragment {


    private String noResponseText;
    private int textSize;

    public ProjetFragment() {
// Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_projet, container,
                false);

        noResponseText = getString(R.string.noresponse);
        // The pixel size is divided by the density to get dp; for example, 27 px at density 1.5
        // gives 18.
        textSize = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources()
                .getDisplayMetrics().density);

        getArguments().getString("DATA");



        return rootView;
    }


}
