/*
 * Shows a form whose submit button opens EtrangerSendFileFragment in the employeurs container. It
 * forwards the NUMERO argument it received, with fixed starting values for the other arguments.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class EtrangerFragment extends Fragment {
    private Button submitButton;
    private String number;
    /**
     * Seven placeholder strings, each the literal text null, forwarded as HISTORIQUE.
     */
    private String[] historyArgs={"null","null","null","null","null","null","null"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_etranger, container, false);
        // Read once when the view is made; getArguments must not be null, and a missing key yields
        // null, which is forwarded unchanged.
        number = getArguments().getString("NUMERO");
        submitButton = (Button) view.findViewById(R.id.btnetrangerSUBMIT);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FILE is the literal string null and BOUTON is 0, the same starting values
                // DemandeurDossierFragment sends to its own next screen.
                Bundle args = new Bundle();
                args.putString("NUMERO",number);
                args.putString("FILE","null");
                args.putInt("BOUTON",0);
                args.putStringArray("HISTORIQUE", historyArgs);
                EtrangerSendFileFragment fragment = new EtrangerSendFileFragment();
                fragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main_employeurs, fragment, "ETRANGERSENDFILEFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        });
        return view;
    }


}
