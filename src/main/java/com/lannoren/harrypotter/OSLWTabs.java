/*
 * A single live instance is kept in a static field, set in onCreate and cleared in onDestroy.
 * onResume closes the activity when finishRequested was set while it was in the background.
 */
package com.lannoren.harrypotter;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The settings activity that the wallpaper picker opens: a tab host whose tab is OSLWSettings.
 */
public class OSLWTabs extends TabActivity
{
	private static OSLWTabs instance = null;

	/**
	 * Set when the settings send the user to the OSLW manager or its editor, where the skin may
	 * change: on coming back the tab host and OSLWSettings close.
	 */
	static boolean finishRequested = false;

	static OSLWTabs getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// Reset here so that a request left from an earlier session does not close a new one;
		// onResume also runs right after this.
		finishRequested = false;

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(getString(R.string.setting))
				.setContent(new Intent(this, OSLWSettings.class)));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (finishRequested)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		instance = null;
		super.onDestroy();
	}
}
