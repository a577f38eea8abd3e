/*
 * Views the page in R.string.oslwtool_url from OSLWSettings.
 */
package com.lannoren.harrypotter;

public class OslwToolListener extends IntentClickListener
{
	OslwToolListener(OSLWSettings settings)
	{
		super(settings, R.string.oslwtool_url);
	}
}
