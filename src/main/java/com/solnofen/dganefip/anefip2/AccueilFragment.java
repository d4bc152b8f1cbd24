/*
 * Builds the home screen: it inflates the layout, hides the listen button and its image, sets the
 * heading text, and wires two text views that swap this fragment for the minister or speech screen
 * in the same container. onCreateView creates a TextToSpeech engine with this fragment as its init
 * listener, so onInit later sets the device's default language, and onDestroy stops and shuts that
 * engine down. The container id read from the arguments is both where this fragment sits and what
 * it hands on, so the next screen can replace itself in the same place.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class AccueilFragment extends Fragment implements TextToSpeech.OnInitListener{

    private int containerId, textSizeSp;
    private TextView motTextView, ministreView, dgView;
    private Button listenButton;
    private TextToSpeech tts;
    private ImageView ecouterImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accueil, container, false);
        // The caller must set arguments holding "CONTAINER". With no Bundle set, getArguments()
        // returns null and this line throws.
        containerId = getArguments().getInt("CONTAINER");
        // getDimension gives pixels, so dividing by density brings the value back to
        // density-independent units, and the cast truncates. For example, 27px at density 1.5
        // gives 18.
        textSizeSp = (int)(getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);


        //********************* l'écoute ************************//

        // a view made again, back from another screen, releases the engine of the one before
        if (tts != null) {
            tts.shutdown();
        }
        // Because this fragment is the listener, onInit runs once the engine has finished
        // starting, and the language is set only there.
        tts = new TextToSpeech(getActivity(), this);

        //******************Identification des views***********************//

        motTextView = (TextView)rootView.findViewById(R.id.tvpdtmot);
        ministreView = (TextView)rootView.findViewById(R.id.tvmin);
        dgView = (TextView)rootView.findViewById(R.id.tvdg);
        listenButton = (Button)rootView.findViewById(R.id.btnlisten);
        ecouterImage = (ImageView)rootView.findViewById(R.id.ivecouter);

        //******************Cacher le bouton et l'image d'écoute***********************//

        listenButton.setVisibility(View.INVISIBLE);
        ecouterImage.setVisibility(View.INVISIBLE);

        //******************Definition des hauteurs et largeurs***********************//

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Converts the screen size from pixels to dp. A 1080 by 1920 pixel screen at density 3
        // gives 360 by 640.
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;


        //******************Remplissage des textes***********************//

        String message = getString(R.string.ipsum);
        motTextView.setText("Mot du Président de la République");


        //************************Traitement d'évènememnt******************************//

        ministreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The next fragment gets the same container id, so it can in turn replace itself
                // inside the same view.
                bundle.putInt("CONTAINER", containerId);
                MinistreFragment ministreFragment = new MinistreFragment();
                ministreFragment.setArguments(bundle);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // replace takes this fragment out of the container. With addToBackStack, the back
                // button brings it back, which runs onCreateView again and makes a new engine.
                transaction.replace(containerId, ministreFragment, "Fragment_Ministre");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

            }
        });


        dgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Bundle bundle = new Bundle();
                bundle.putInt("CONTAINER", containerId);
                SpeechFragment speechFragment = new SpeechFragment();
                speechFragment.setArguments(bundle);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(containerId, speechFragment, "DGANEFIPFragment");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();


            }
        });

        return  rootView;
    }


    /***APPROPRIE TTS INITIALIZATION***/
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {

            // setLanguage reports missing voice data or an unsupported locale through its return
            // code rather than by throwing, so both codes are tested here and only logged.
            int result = tts.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");

            }
        } else {
            Log.e("TTS", "Initilization Failed!");

        }
    }

    /***APPROPRIE TTS DESTRUCTION***/
    @Override
    public void onDestroy() {
        if (tts != null) {
            // stop ends any speech in progress before shutdown releases the engine. The null check
            // covers a fragment destroyed before onCreateView ran.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();

    }
}
