/*
 * Each click starts the chooser for a result with request code 0 and reports the click as handled.
 */
package com.lannoren.harrypotter;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the photo folder chooser; OSLWSettingsPhoto.onActivityResult takes its result.
 */
public class PhotoSourceClickListener implements Preference.OnPreferenceClickListener
{
	private final OSLWSettingsPhoto photo;

	PhotoSourceClickListener(OSLWSettingsPhoto photo)
	{
		this.photo = photo;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		photo.startActivityForResult(new Intent(photo, OSLWSelectPhotoFolder.class), 0);
		return true;
	}
}
