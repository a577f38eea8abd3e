/*
 * Opens the background settings screen, OSLWSettingsBackground, when its entry in OSLWSettings is
 * clicked.
 */
package com.lannoren.harrypotter;

import android.content.Intent;

public class BackgroundSettingsClickListener extends IntentClickListener
{
	BackgroundSettingsClickListener(OSLWSettings settings)
	{
		super(settings, new Intent(settings, OSLWSettingsBackground.class));
	}
}
