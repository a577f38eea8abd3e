/*
 * Views the page in R.string.morelwp_url from the photo settings screen.
 */
package com.lannoren.harrypotter;

public class MoreLwpClickListener extends IntentClickListener
{
	MoreLwpClickListener(OSLWSettingsPhoto photo)
	{
		super(photo, R.string.morelwp_url);
	}
}
