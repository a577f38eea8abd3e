/*
 * The same Intent object is started on every click. Subclasses pass either a ready Intent or a
 * string resource that holds a page address.
 */
package com.lannoren.harrypotter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Starts its Intent, or views its page, when its entry is clicked.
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

	IntentClickListener(Activity activity, int page)
	{
		// The resource's text is parsed as a URI and wrapped in an ACTION_VIEW Intent once, when
		// the listener is made.
		this(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(page))));
	}

	public boolean onPreferenceClick(Preference preference)
	{
		activity.startActivity(intent);
		return true;
	}
}
