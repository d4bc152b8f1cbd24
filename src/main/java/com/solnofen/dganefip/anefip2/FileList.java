/*
 * Lets the user browse the device file system starting from the system directory, listing the
 * entry names of the current directory. Tapping a directory descends into it and Back climbs to
 * its parent; both rebuild the shared fileNames list in place, set a fresh adapter and toast the
 * new path. currentDirectory and fileNames must stay in step, because a tapped position is turned
 * back into a File by joining its name to currentDirectory.
 */
package com.solnofen.dganefip.anefip2;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileList extends ListActivity {

	private List<String> fileNames;
	private File currentDirectory;

	public void onBackPressed() {

		// at the file system root there is no directory to go up to
		if (currentDirectory.getParent() == null) {
			super.onBackPressed();
			return;
		}
		String parentDirectory = currentDirectory.getParent().toString();
		currentDirectory = new File(parentDirectory);
		File[] tabFiles = currentDirectory.listFiles();
		fileNames.clear();
		// listFiles() returns null for directories that cannot be read
		if (tabFiles != null) {
			for (int i = 0; i < tabFiles.length; i++) {
				fileNames.add(tabFiles[i].getName());
			}
		}
		Toast toast = Toast.makeText(getApplicationContext(), parentDirectory,
				Toast.LENGTH_LONG);
		toast.show();
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, fileNames));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fileNames = new ArrayList<String>();
		// Environment.getRootDirectory() is the Android system directory rather than "/", so Back
		// can still climb above the starting point.
		String rootName = Environment.getRootDirectory().toString();
		currentDirectory = new File(rootName);

		File[] tabFiles = currentDirectory.listFiles();

		for (int i = 0; i < tabFiles.length; i++) {
			fileNames.add(tabFiles[i].getName());
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, fileNames));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Tapping a plain file does nothing; only directories change what the list shows.
		File fileSelected = new File(currentDirectory, fileNames.get(position));
		if (fileSelected.isFile()) {

		} else {

			currentDirectory = new File(currentDirectory, fileNames.get(position));

			File[] tabFiles = currentDirectory.listFiles();

			fileNames.clear();

			// listFiles() returns null for directories that cannot be read
			if (tabFiles != null) {
				for (int i = 0; i < tabFiles.length; i++) {
					fileNames.add(tabFiles[i].getName());
				}
			}

			Toast toast = Toast.makeText(getApplicationContext(),
					currentDirectory.toString(), Toast.LENGTH_LONG);
			toast.show();

			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, fileNames));
		}
	}
}
