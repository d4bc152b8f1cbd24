/*
 * Shows a fixed text and starts a text-to-speech engine for the device's default language, keeping
 * the listen button and ear image hidden. onCreateView creates the engine with this fragment as
 * its listener. onInit then sets the language once the engine is ready, and onDestroy stops and
 * releases the engine.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class SpeechFragment extends Fragment implements TextToSpeech.OnInitListener {
    private TextView pdtText;
    private Button listenButton;
    private ImageView earImage;
    private TextToSpeech tts;
    private int container;
    private int textSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_dganefi, container, false);
        // getArguments must not be null here, and getInt returns 0 when CONTAINER is absent.
        this.container = getArguments().getInt("CONTAINER");
        textSize = (int)(getResources().getDimension(R.dimen.txtnormal)/getResources().getDisplayMetrics().density);
        // a view made again, back from another screen, releases the engine of the one before
        if (tts != null) {
            tts.shutdown();
        }
        // The engine starts asynchronously and reports back through onInit, which is why language
        // setup happens there and not here.
        tts = new TextToSpeech(getActivity(), this);
        pdtText = (TextView) rootView.findViewById(R.id.tvpdtmot);
        listenButton = (Button) rootView.findViewById(R.id.btnlisten);
        earImage = (ImageView) rootView.findViewById(R.id.ivecouter);
        pdtText.setText(getString(R.string.ggg));
        listenButton.setVisibility(View.INVISIBLE);
        earImage.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // Missing or unsupported language data is only logged; nothing else is changed.
            int result = tts.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            // stop halts any speech in progress before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
