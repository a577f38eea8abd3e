package com.lannoren.harrypotter;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Starts its Intent when its entry is clicked.
 */
public class IntentClickListener implements Preference.OnPreferenceClickListener
{
	private final Activity activity;
	private final Intent intent;

	IntentClickListener(Activity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		activity.startActivity(intent);
		return true;
	}
}
