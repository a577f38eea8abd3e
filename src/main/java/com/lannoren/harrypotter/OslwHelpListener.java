/*
 * Views the page in R.string.oslwhelp_url from OSLWSettings.
 */
package com.lannoren.harrypotter;

public class OslwHelpListener extends IntentClickListener
{
	OslwHelpListener(OSLWSettings settings)
	{
		super(settings, R.string.oslwhelp_url);
	}
}
