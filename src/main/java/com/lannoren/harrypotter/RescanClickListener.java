/*
 * The chooser's rescan button: calls startScan on the chooser to walk the storage again.
 */
package com.lannoren.harrypotter;

import android.view.View;

public class RescanClickListener implements View.OnClickListener
{
	private final OSLWSelectPhotoFolder folder;

	RescanClickListener(OSLWSelectPhotoFolder folder)
	{
		this.folder = folder;
	}

	public void onClick(View v)
	{
		folder.startScan();
	}
}
