/*
 * Shows the minister's message screen, starts a text-to-speech engine and links on to a speech
 * screen. onCreateView creates the engine with this fragment as its init listener and hides the
 * listen controls. It also makes the message text open SpeechFragment in the container whose id
 * arrives as the CONTAINER argument. onInit sets the engine's language to the device locale once
 * the engine reports its status, and onDestroy stops and releases the engine.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class MinistreFragment extends Fragment implements OnInitListener {

	
	/**
	 * containerId must come in the arguments and is forwarded unchanged to SpeechFragment;
	 * textSizeDp is the normal text size in dp.
	 */
	private int containerId,textSizeDp;

    private TextView titleText, dgText;
    private Button listenButton;
	private ImageView listenIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_fragment__ministre, container, false);
		
		containerId = getArguments().getInt("CONTAINER");
		
		// Engine start-up does not finish here; onInit below receives the outcome.
		tts = new TextToSpeech(getActivity(),
				this);
		
		float pixel = getResources().getDimension(R.dimen.txtnormal);
		float density = getResources().getDisplayMetrics().density;
		// Pixels divided by density, truncated; 24 px at density 1.5 gives 16.
		textSizeDp = (int)(pixel/density);
		
		titleText = (TextView)rootView.findViewById(R.id.tvpdtmot);
		dgText = (TextView) rootView.findViewById(R.id.tvdg);
		listenButton = (Button) rootView.findViewById(R.id.btnlisten);
		listenIcon = (ImageView) rootView.findViewById(R.id.ivecouter);

		titleText.setText("Mot du Ministre du Travail");
		// INVISIBLE hides the listen controls but keeps their layout space.
		listenButton.setVisibility(View.INVISIBLE);
		listenIcon.setVisibility(View.INVISIBLE);
		
		dgText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The same container id is passed on, and the speech screen replaces this one in
				// that container, with Back returning here.
				Bundle bundlesp = new Bundle();
				bundlesp.putInt("CONTAINER", containerId);
				
				SpeechFragment speechFragment = new SpeechFragment();		                	
				speechFragment.setArguments(bundlesp);		                	
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				
                ft.replace(containerId, speechFragment, "DGANEFIPFragment");
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
			}
		});
		
		return rootView;

	}
	
	private TextToSpeech tts;


	@Override
	public void onInit(int status) {
		
		if (status == TextToSpeech.SUCCESS) {

			// setLanguage reports through its return code; missing data or an unsupported locale
			// is only logged.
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
	// stop ends any speech in progress before shutdown releases the engine. The null check covers
	// a fragment destroyed before onCreateView ran.
	if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

}
