/*
 * The one-argument form builds a launcher Intent limited to the package named in
 * R.string.oslwmgr_package.
 */
package com.lannoren.harrypotter;

import android.content.Intent;
import android.preference.Preference;

/**
 * Starts the OSLW manager. The skin may change there, so the settings close on coming back.
 */
public class OslwManagerListener extends IntentClickListener
{
	OslwManagerListener(OSLWSettings settings)
	{
		this(settings, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(settings.getString(R.string.oslwmgr_package)));
	}

	OslwManagerListener(OSLWSettings settings, Intent intent)
	{
		super(settings, intent);
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Set before the start, because OSLWTabs checks it in onResume when the user comes back.
		OSLWTabs.finishRequested = true;
		return super.onPreferenceClick(preference);
	}
}
