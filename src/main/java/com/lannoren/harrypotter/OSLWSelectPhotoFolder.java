/*
 * Shows a list of photo folders found by a background scan, lets the user tick some, and returns
 * the ticked folders to the calling activity. onCreate wires the done and rescan buttons to
 * listener objects, binds a PhotoFolderAdapter to the list and starts the first scan. startScan
 * shows a cancelable progress dialog and runs a ScanRunnable on a new thread. Tapping a row flips
 * that item's selection, and finishSelection turns the ticked items into the result. The
 * scanComplete flag is cleared at each scan start and set through markScanComplete.
 */
package com.lannoren.harrypotter;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;

public class OSLWSelectPhotoFolder extends ListActivity
{
	ProgressDialog progressDialog = null;

	//App variables
	Vector entries;
	PhotoFolderAdapter adapter;
	static ArrayList photoList;

	boolean scanComplete = false;

	//Return the selected folders, one per line
	static void finishSelection(OSLWSelectPhotoFolder folder)
	{
		// The adapter is the single source of items, so a rescan that refills it changes what can
		// be returned.
		int count = folder.adapter.getCount();
		String selected = "";
		int selectedCount = 0;
		for (int i = 0; i < count; i++)
		{
			FolderItem item = (FolderItem)folder.adapter.getItem(i);
			if (item.isSelected())
			{
				// A separator goes only between entries, so ticked folders "/a" and "/b" give
				// "/a\n/b", with no trailing newline.
				if (selected.length() > 0)
				{
					selected += "\n";
				}
				selected += item.getPath();
				selectedCount++;
			}
		}

		// An empty list and a list with nothing ticked get different warnings, and in both cases
		// the activity stays open.
		if (count == 0)
		{
			AppUtils.showAlert(folder, folder.getString(R.string.warning), R.drawable.warning,
					folder.getString(R.string.photo_empty_warn));
		}
		else if (selectedCount == 0)
		{
			AppUtils.showAlert(folder, folder.getString(R.string.warning), R.drawable.warning,
					folder.getString(R.string.photo_noselect_warn));
		}
		else
		{
			Intent intent = new Intent();
			// OSLWSettingsPhoto.onActivityResult reads the result from this "current" key.
			intent.putExtra("current", selected);
			folder.setResult(RESULT_OK, intent);
			folder.finish();
		}
	}

	static void markScanComplete(OSLWSelectPhotoFolder folder)
	{
		folder.scanComplete = true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectfolder);

		((Button)findViewById(R.id.done)).setOnClickListener(new DoneClickListener(this));		
		((Button)findViewById(R.id.rescan)).setOnClickListener(new RescanClickListener(this));	

		adapter = new PhotoFolderAdapter(this);
		setListAdapter(adapter);		

		startScan(); 	
	}   

	final void startScan()
	{
		scanComplete = false;

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.scanphoto));
		// Backing out of the dialog is allowed and is handled by ScanCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ScanCancelListener(this));

		progressDialog.show();

		// The scan runs off the UI thread so the dialog can keep showing while folders are
		// gathered.
		Thread thread = new Thread(new ScanRunnable(this));
		thread.start();
	}

	//List item onClick  
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		FolderItem item = (FolderItem)adapter.getItem(position);
		item.setSelected(!item.isSelected());
		// Without this call the row would not redraw to show its new ticked state.
		adapter.notifyDataSetChanged();
	}


}
