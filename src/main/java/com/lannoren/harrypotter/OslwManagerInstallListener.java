/*
 * Views the address held in R.string.oslwmgr_market from OSLWSettings.
 */
package com.lannoren.harrypotter;

public class OslwManagerInstallListener extends IntentClickListener
{
	OslwManagerInstallListener(OSLWSettings settings)
	{
		super(settings, R.string.oslwmgr_market);
	}
}
