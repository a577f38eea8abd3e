/*
 * Clicking the own-image entry shows the background screen's crop prompt, whose buttons are
 * CropOffListener and CropOnListener.
 */
package com.lannoren.harrypotter;

import android.preference.Preference;

public class OwnImageClickListener implements Preference.OnPreferenceClickListener
{
	private final OSLWSettingsBackground background;

	OwnImageClickListener(OSLWSettingsBackground background)
	{
		this.background = background;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		background.showCropPrompt(background);
		return true;
	}
}
