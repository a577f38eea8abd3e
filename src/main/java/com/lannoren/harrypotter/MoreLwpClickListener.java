package com.lannoren.harrypotter;

import android.content.Intent;
import android.net.Uri;

public class MoreLwpClickListener extends IntentClickListener
{
	MoreLwpClickListener(OSLWSettingsPhoto photo)
	{
		super(photo, new Intent(Intent.ACTION_VIEW, Uri.parse(photo.getString(R.string.morelwp_url))));
	}
}
