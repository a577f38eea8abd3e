/*
 * The chooser's done button: hands its OSLWSelectPhotoFolder to the static finishSelection to end
 * the selection.
 */
package com.lannoren.harrypotter;

import android.view.View;

public class DoneClickListener implements View.OnClickListener
{
	private final OSLWSelectPhotoFolder folder;

	DoneClickListener(OSLWSelectPhotoFolder folder)
	{
		this.folder = folder;
	}

	public void onClick(View v)
	{
		OSLWSelectPhotoFolder.finishSelection(folder);
	}
}
