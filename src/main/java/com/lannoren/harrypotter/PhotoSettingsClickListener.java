/*
 * Opens OSLWSettingsPhoto with the photo count as the "photonum" extra; the count is read when
 * this listener is made.
 */
package com.lannoren.harrypotter;

import android.content.Intent;

public class PhotoSettingsClickListener extends IntentClickListener
{
	PhotoSettingsClickListener(OSLWSettings settings)
	{
		super(settings, new Intent(settings, OSLWSettingsPhoto.class).putExtra("photonum", settings.photoCount));
	}
}
