package com.lannoren.harrypotter;

import android.content.Intent;
import android.net.Uri;

public class OslwManagerInstallListener extends IntentClickListener
{
	OslwManagerInstallListener(OSLWSettings settings)
	{
		super(settings, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getString(R.string.oslwmgr_package))));
	}
}
