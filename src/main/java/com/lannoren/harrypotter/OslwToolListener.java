package com.lannoren.harrypotter;

import android.content.Intent;
import android.net.Uri;

public class OslwToolListener extends IntentClickListener
{
	OslwToolListener(OSLWSettings settings)
	{
		super(settings, new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.oslwtool_url))));
	}
}
