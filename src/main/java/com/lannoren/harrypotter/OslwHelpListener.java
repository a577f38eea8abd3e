package com.lannoren.harrypotter;

import android.content.Intent;
import android.net.Uri;

public class OslwHelpListener extends IntentClickListener
{
	OslwHelpListener(OSLWSettings settings)
	{
		super(settings, new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.oslwhelp_url))));
	}
}
