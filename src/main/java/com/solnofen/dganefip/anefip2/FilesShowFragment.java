/*
 * Browses external storage as a tappable list and hands the name of a tapped file back to the
 * screen that opened it. onCreateView reads the caller's arguments and lists the storage root.
 * buildFileList turns one directory into sorted rows. showFiles binds those rows to the list and
 * installs a click handler that either re-lists a directory or returns to the caller. The FRAGMENT
 * argument picks which screen gets the result; the button id, number and history go back unchanged
 * beside the chosen name.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.functional.ViewMap;
import com.app.functional.MappedListAdapter;
import com.app.functional.IndexedTextFunction;
import com.app.listeners.ImageBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FilesShowFragment extends Fragment {

	private ListView fileListView;
	/**
	 * numero is only carried through; fragment names the caller and is matched against "etranger"
	 * and "demandeur".
	 */
	private String numero,fragment;
	private int boutonId;
	private String nullMarker = "null";
	private final String externalStorageState = Environment.getExternalStorageState();
	
	private ArrayList<FileItem> fileList = null;
	private ArrayList<File> selectedFiles = new ArrayList<File>( );
	
	private File rootDir, selectedDir, selectedFile;
	/**
	 * Per-button file names from the caller, handed back as received.
	 */
	private String[] history;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_files_show, container, false);
		
		boutonId = getArguments().getInt("BOUTON");
		numero = getArguments().getString("NUMERO");
		fragment = getArguments().getString("FRAGMENT");
		history = getArguments().getStringArray("HISTORIQUE");
		
		fileListView = (ListView) rootView.findViewById(R.id.lvfiles);
		
		// Browsing starts at the primary external storage root; going higher depends on the ".."
		// row that buildFileList adds.
		rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		 showFiles(rootDir);
		 
		return  rootView;
	}
	/**
	 * Returns directories first, then files, each group sorted by name ignoring case, with a ".."
	 * row pushed to the front when a parent exists. If listFiles gives null or an empty array, the
	 * result holds at most that ".." row.
	 */
	public ArrayList<FileItem> buildFileList(File file) {
		File[] list = file.listFiles();
		ArrayList<FileItem> dirs = new ArrayList<FileItem>();
		ArrayList<FileItem> files = new ArrayList<FileItem>();
		if(list != null && list.length>0) {
			
			for (int i=0; i < list.length; i++) {
			
				// Visible directories get a folder icon and a blank detail. The fifth constructor
				// flag is true only for them.
				if(list[i].isDirectory() && !list[i].isHidden()) {
					dirs.add(new FileItem(
							R.drawable.dossier,
							list[i].getName(),
							" ",
							list[i].getAbsolutePath(), 
							true, 
							false
					));
				}
				else {
					if(!list[i].isHidden()){
							// A visible file is listed only when its name ends in lowercase .pdf,
							// with its byte count as the detail text; Report.PDF, for example, is
							// left out.
							if(list[i].getName().endsWith(".pdf")){
								files.add(new FileItem(
										R.drawable.pdf,
										list[i].getName(),
										list[i].length()+"",
										list[i].getAbsolutePath(), 
										false, 
										false
								));
								selectedFiles.add(list[i]);
							}
						
					}else{
						
						if(list[i].getName().endsWith(".png")||list[i].getName().endsWith(".PNG")){
							files.add(new FileItem(
									R.drawable.imgicon,
									list[i].getName(),
									list[i].length()+"",
									list[i].getAbsolutePath(), 
									false, 
									false
							));
							selectedFiles.add(list[i]);
						}else if(list[i].getName().endsWith(".jpg")||list[i].getName().endsWith(".jpeg")||list[i].getName().endsWith(".JPG")||list[i].getName().endsWith(".JPEG")){
							
							files.add(new FileItem(
									R.drawable.imgicon,
									list[i].getName(),
									list[i].length()+"",
									list[i].getAbsolutePath(), 
									false, 
									false
							));
							selectedFiles.add(list[i]);
						}
						
					}
				}
			}
		}
		
		// Directories and files are sorted separately so that the addAll below keeps folders above
		// files; beta and Alpha sort as Alpha, beta.
		Collections.sort(dirs, new Comparator<FileItem>() {
			@Override
			public int compare(FileItem item1, FileItem item2) {
				return item1.getName().compareToIgnoreCase(item2.getName());
			}
			
		});
		
		Collections.sort(files, new Comparator<FileItem>() {

			@Override
			public int compare(FileItem item1, FileItem item2) {
				return item1.getName().compareToIgnoreCase(item2.getName());
			}
			
		});
		
		dirs.addAll(files);
		// Entry leading back to the parent directory
		if(!file.getName().equalsIgnoreCase("sdcard")  && file.getParentFile() != null ) {
			dirs.add(0, new FileItem(
					R.drawable.logoseul60,
					"..", 
					" ",
					file.getParent(), 
					false, 
					true
			));
		}
		return dirs;
	}
	
	/**
	 * Lists one directory. The click handler calls this again for each folder move, replacing the
	 * adapter each time, so moving between folders adds no back-stack entries.
	 */
	private void showFiles(File file) {
		// This local list shadows the field and is the one the click handler indexes, so row
		// positions match the adapter's data.
		final ArrayList<FileItem> fileList = buildFileList(file);
		
		// Each row shows the icon, the name and the detail text: the byte count for files, and a
		// single space for folders and the ".." row.
		ViewMap<FileItem> viewMap = new ViewMap<FileItem>();
		viewMap.bind(R.id.img1, new ImageBinder<FileItem>() {

			@Override
			public void bind(FileItem value, ImageView target, int position) {
				target.setImageResource(value.getIcon());
				
			}
		});
		
		viewMap.bind(R.id.TextView01,
				new IndexedTextFunction<FileItem>() {

					@Override
					public String format(FileItem value, int position) {
						return value.getName();
					}
				});
		viewMap.bind(R.id.TextView02,
				new IndexedTextFunction<FileItem>() {

					@Override
					public String format(FileItem value, int position) {
						return value.getData();
					}
				});
		
		MappedListAdapter<FileItem> adapter = new MappedListAdapter<FileItem>(
				getActivity(), fileList, R.layout.file_view,
				viewMap);
	    //set the adapter
	    fileListView.setAdapter(adapter);
	    fileListView.setOnItemClickListener(new OnItemClickListener(){
	   
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        	
	        	FileItem fileItem = fileList.get(arg2);
	        	// Folders and the ".." row are entered by their stored path; any other row counts
	        	// as a pick.
	        	if(fileItem.isDirectory() || fileItem.isParent()) {
	        		 //navigate into the selected directory
	                 selectedDir = new File(fileItem.getPath());
	                 
	                 //change to the selected directory
	                 showFiles(selectedDir);
	        	}
	        	else {
	        		selectedFile = new File(fileItem.getName());
	        		
	        		// The caller is matched by substring, with "etranger" checked first; any other
	        		// FRAGMENT value makes a pick do nothing. Only the bare file name is handed
	        		// back, not its path.
	        		if(fragment.contains("etranger")){
        				Bundle args = new Bundle();
        				args.putString("NUMERO", numero);
        				args.putString("FILE", fileItem.getName());
        				args.putInt("BOUTON", boutonId);
        				args.putStringArray("HISTORIQUE", history);
        				
        				// A new caller instance is pushed instead of popping the old one, so Back
        				// from it returns to this picker.
        				EtrangerSendFileFragment myF = new EtrangerSendFileFragment();
	                    myF.setArguments(args);
	                    
	                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	                    ft.replace(R.id.content_main_employeurs, myF, "ETRANGERSENDFILEFragment");
	                    ft.addToBackStack(null);
	                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	                    ft.commit();
        			}else if(fragment.contains("demandeur")){
        				Bundle args = new Bundle();
        				args.putString("NUMERO", numero);
        				args.putString("FILE", fileItem.getName());
        				args.putInt("BOUTON", boutonId);
        				args.putStringArray("HISTORIQUE", history);
        				
        				// The same hand-off for the "demandeur" caller, placed in the demandeurs
        				// container.
        				MajDemandeurDossierFragment myF = new MajDemandeurDossierFragment();
	                    myF.setArguments(args);
	                    
	                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	                    ft.replace(R.id.content_main_demandeurs, myF, "MAJDEMANDEURDOSSIERFragment");
	                    ft.addToBackStack(null);

	                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

	                    ft.commit();
        			}
	            }
	        }
	   
	    });
	}

}
