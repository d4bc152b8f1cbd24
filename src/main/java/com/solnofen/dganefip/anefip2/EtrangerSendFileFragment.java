/*
 * Collects one file choice for each of seven document buttons, making a round trip through a file
 * picker for every choice. Tapping a button clears that button's flag and opens the picker with
 * this screen's arguments. When a file is picked, the picker builds a fresh instance of this
 * fragment. Its arguments carry the chosen name, the tapped button id and the per-button history.
 * onCreateView first repaints every button already named in the history, then records the new
 * choice, and offers the send button only once all seven flags are set.
 */
package com.solnofen.dganefip.anefip2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

public class EtrangerSendFileFragment extends Fragment {

	/**
	 * Only carried through to the picker and back; nothing here reads it.
	 */
	private String numero = null;
	private String successText ;
	
	/**
	 * Resource id of the button whose file just came back, or 0 when the arguments carry no BOUTON
	 * entry.
	 */
	private int boutonId ;
	
	private String nullMarker = "null";
	private final String externalStorageState = Environment.getExternalStorageState();
	
	private ArrayList<FileItem> fileList = null;
	private ArrayList<File> selectedFiles = new ArrayList<File>( );
	/**
	 * Name of the file just picked; the text "null" counts as no choice.
	 */
	private String file = null;
	
	private Button demandeButton ;
	private Button declarationButton ;
	private Button contratButton ;
	private Button cvButton ;
	private Button photoButton ;
	private Button passportButton ;
	private Button diplomeButton ;
	private Button sendButton;
	
	/**
	 * Index i in this array is also the button's slot in history and its branch in the if-chains
	 * below, so all three must keep the same order.
	 */
	private int[] buttonIds = {R.id.btndemande, R.id.btndeclaration, R.id.btncontrat, R.id.btncv, R.id.btnphoto, R.id.btnpassport, R.id.btndiplomeetranger};
	/**
	 * One flag per button, set when its slot holds a file name and cleared when the button is
	 * tapped again; together they gate the send button.
	 */
	private boolean demandeDone,declarationDone,contratDone,cvDone,photoDone,passportDone,diplomeDone;
	
	private Button[] buttons = {demandeButton,declarationButton,contratButton,cvButton,photoButton,passportButton,diplomeButton};
	// Chosen file name per button, "null" when nothing has been chosen yet
	private String[] history = {"null","null","null","null","null","null","null"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_etrangersendfile, container, false);
		
		successText = getString(R.string.successs);

		float pixel = getResources().getDimension(R.dimen.txtnormal);
		float density = getResources().getDisplayMetrics().density;
		// Converts the normal text size from pixels to dp and truncates it; for example, 24 px at
		// density 1.5 gives 16.
		final int textSizeDp = (int)(pixel/density);
		
		// All four arguments must be present. history is read in the loop below, and file is read
		// whenever boutonId is nonzero.
		numero = getArguments().getString("NUMERO");
		file = getArguments().getString("FILE");
		boutonId = getArguments().getInt("BOUTON");
		// Replaces the default all-"null" history with the one carried through the picker, so
		// earlier choices survive the round trip.
		history = getArguments().getStringArray("HISTORIQUE");
		
		demandeButton = (Button) rootView.findViewById(R.id.btndemande);
		declarationButton = (Button) rootView.findViewById(R.id.btndeclaration);
		contratButton = (Button) rootView.findViewById(R.id.btncontrat);
		cvButton = (Button) rootView.findViewById(R.id.btncv);
		photoButton = (Button) rootView.findViewById(R.id.btnphoto);
		passportButton = (Button) rootView.findViewById(R.id.btnpassport);
		diplomeButton = (Button) rootView.findViewById(R.id.btndiplomeetranger);
		
		sendButton = (Button)  rootView.findViewById(R.id.btnsendetranger);
		
		// Each tap clears the flag before leaving, because the slot is about to be chosen again.
		// The flag is set back from history or the new pick when this fragment is rebuilt.
		demandeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				demandeDone = false;
				showFilesFragment(R.id.btndemande);
			}
		});
		
		declarationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				declarationDone = false;
				showFilesFragment(R.id.btndeclaration);
			}
		});
		
		contratButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				contratDone = false;
				showFilesFragment(R.id.btncontrat);
			}
		});
		
		cvButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cvDone = false;
				showFilesFragment(R.id.btncv);
			}
		});
		
		photoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				photoDone = false;
				showFilesFragment(R.id.btnphoto);
			}
		});
		
		passportButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				passportDone = false;
				showFilesFragment(R.id.btnpassport);
			}
		});
		
		diplomeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				diplomeDone = false;
				showFilesFragment(R.id.btndiplomeetranger);
			}
		});
		
		// Restores earlier choices. Slot i maps to the i-th button in buttonIds order, and a
		// "null" slot leaves its button as the layout drew it. Slots past index 6 match no branch.
		for(int i=0;i<history.length;i++){
			if(!history[i].equals("null")){
				if(i==0){
					demandeButton.setBackgroundResource(R.color.acceuil);
					demandeButton.setTextColor(Color.BLACK);
					demandeButton.setText(history[i]);
					demandeDone = true;
				}else if(i==1){
					declarationButton.setBackgroundResource(R.color.acceuil);
					declarationButton.setTextColor(Color.BLACK);
					declarationButton.setText(history[i]);
					declarationDone = true;
				}else if(i==2){
					contratButton.setBackgroundResource(R.color.acceuil);
					contratButton.setTextColor(Color.BLACK);
					contratButton.setText(history[i]);
					contratDone = true;
				}else if(i==3){
					cvButton.setBackgroundResource(R.color.acceuil);
					cvButton.setTextColor(Color.BLACK);
					cvButton.setText(history[i]);
					cvDone = true;
				}else if(i==4){
					photoButton.setBackgroundResource(R.color.acceuil);
					photoButton.setTextColor(Color.BLACK);
					photoButton.setText(history[i]);
					photoDone = true;
				}else if(i==5){
					passportButton.setBackgroundResource(R.color.acceuil);
					passportButton.setTextColor(Color.BLACK);
					passportButton.setText(history[i]);
					passportDone = true;
				}else if(i==6){
					diplomeButton.setBackgroundResource(R.color.acceuil);
					diplomeButton.setTextColor(Color.BLACK);
					diplomeButton.setText(history[i]);
					diplomeDone = true;
				}
			}
		}
		
		// Applies the pick that just came back; the && stops before file is read when boutonId is
		// 0. Example: choosing cv.pdf from the CV button gives boutonId R.id.btncv, which matches
		// i = 3, so history[3] becomes cv.pdf and that button shows the name.
		if(boutonId!=0&&!file.equals("null")){
			for(int i =0;i<buttonIds.length;i++){
				if(buttonIds[i]==boutonId){
					if(i==0){
					// Writing into history means the next trip to the picker carries this choice
					// along with the older ones.
					history[i]=file;
					demandeButton.setBackgroundResource(R.color.acceuil);
					demandeButton.setTextColor(Color.BLACK);
					demandeButton.setText(file);
					demandeDone = true;
					}else if(i==1){
						history[i]=file;
					declarationButton.setBackgroundResource(R.color.acceuil);
					declarationButton.setTextColor(Color.BLACK);
					declarationButton.setText(file);
					declarationDone = true;
					}else if(i==2){
						history[i]=file;
					contratButton.setBackgroundResource(R.color.acceuil);
					contratButton.setTextColor(Color.BLACK);
					contratButton.setText(file);
					contratDone = true;
					}else if(i==3){
						history[i]=file;
					cvButton.setBackgroundResource(R.color.acceuil);
					cvButton.setTextColor(Color.BLACK);
					cvButton.setText(file);
					cvDone = true;
					}else if(i==4){
						history[i]=file;
					photoButton.setBackgroundResource(R.color.acceuil);
					photoButton.setTextColor(Color.BLACK);
					photoButton.setText(file);
					photoDone = true;
					}else if(i==5){
						history[i]=file;
					passportButton.setBackgroundResource(R.color.acceuil);
					passportButton.setTextColor(Color.BLACK);
					passportButton.setText(file);
					passportDone = true;
					}else if(i==6){
						history[i]=file;
					diplomeButton.setBackgroundResource(R.color.acceuil);
					diplomeButton.setTextColor(Color.BLACK);
					diplomeButton.setText(file);
					diplomeDone = true;
					}
				}
		
			
			}
		}
		
		
		sendButton.setVisibility(View.GONE);
		sendButton.setEnabled(false);
		// The send button is only offered once every document has been chosen
		if(demandeDone&&declarationDone&&contratDone&&cvDone&&photoDone&&passportDone&&diplomeDone){
			sendButton.setVisibility(View.VISIBLE);
			sendButton.setEnabled(true);
		}else{
			sendButton.setVisibility(View.GONE);
			sendButton.setEnabled(false);
		}
		
		
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tap swaps the background at once. After 2000 ms it restores the round
				// background and shows the success dialog.
				sendButton.setBackgroundResource(R.drawable.logoseul);
				// Created on the UI thread inside onClick, so the delayed task also runs there and
				// may touch the views.
				Handler handler = new Handler();
				Runnable mUpdateTimeTask = new Runnable() {
					public void run() {
						// nothing is shown once the screen was left
						if (!isAdded()) {
							return;
						}
						sendButton.setBackgroundResource(R.drawable.round);
						
						// Uses the dp size and the success text worked out when the view was
						// created.
						new InfoDialog(getActivity(),successText,textSizeDp).showInfo();
					
					}
				};
				handler.postDelayed(mUpdateTimeTask, 2000);
			}
		});
		
		return  rootView;
	}
	/**
	 * Opens the picker in place of this screen, passing the tapped button id, the number and the
	 * current history. FRAGMENT set to "etranger" makes the picker return a new instance of this
	 * class. Adding to the back stack lets Back come here without a choice.
	 */
	private void showFilesFragment(int id) {
		Bundle args = new Bundle();
		args.putInt("BOUTON", id);
		args.putString("NUMERO", numero);
		
		args.putStringArray("HISTORIQUE", history);
		
		args.putString("FRAGMENT", "etranger");
		
		FilesShowFragment myF = new FilesShowFragment();
		myF.setArguments(args);

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.content_main_employeurs, myF, "FilesShow");

		ft.addToBackStack(null);

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		ft.commit();
	}

}
