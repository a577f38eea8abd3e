/*
 * run has two phases, told apart by whether found is null. The first call scans and posts this
 * same object to the UI thread; the second publishes the list. So one instance serves exactly one
 * scan.
 */
package com.lannoren.harrypotter;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Walks the external storage for folders that directly hold photos, off the UI thread, then shows
 * them on the UI thread. A folder is ticked when it is one of the current photo folders.
 */
public class ScanRunnable implements Runnable
{
	private final OSLWSelectPhotoFolder folder;
	private Vector found = null;
	private List current;

	ScanRunnable(OSLWSelectPhotoFolder folder)
	{
		this.folder = folder;
	}

	private void scan(File dir)
	{
		File[] files = dir.listFiles();
		boolean hasPhoto = false;
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				scan(files[i]);
			}
			// A folder counts only for photos directly in it. Subfolders are searched first, so
			// they are added before their parent.
			hasPhoto |= WallpaperSettings.isPhoto(files[i]);
		}
		if (hasPhoto)
		{
			// Matching is by exact path string against the lines of photoFolders.
			found.add(new FolderItem(dir.getPath(), current.contains(dir.getPath())));
		}
	}

	public void run()
	{
		if (found == null)
		{
			found = new Vector();
			current = Arrays.asList(WallpaperSettings.photoFolders.split("\n"));
			scan(Environment.getExternalStorageDirectory());
			folder.runOnUiThread(this);
		}
		else
		{
			folder.entries = found;
			folder.adapter.notifyDataSetChanged();
			folder.progressDialog.dismiss();
			OSLWSelectPhotoFolder.markScanComplete(folder);
		}
	}
}
