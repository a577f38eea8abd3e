/*
 * Starts the action in R.string.oslwedit_action and, through OslwManagerListener, requests that
 * the settings close afterwards.
 */
package com.lannoren.harrypotter;

import android.content.Intent;

/**
 * Opens the OSLW manager's skin editor.
 */
public class OwnSkinClickListener extends OslwManagerListener
{
	OwnSkinClickListener(OSLWSettings settings)
	{
		super(settings, new Intent(settings.getString(R.string.oslwedit_action)));
	}
}
