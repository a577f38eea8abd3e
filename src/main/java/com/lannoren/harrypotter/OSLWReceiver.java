/*
 * The reload is requested even when no service instance exists; the immediate redraw happens only
 * while one does.
 */
package com.lannoren.harrypotter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the broadcast that the settings screens send after a change: the wallpaper reloads and
 * draws a new frame.
 */
public class OSLWReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		OSLWService.requestReload();
		OSLWService service = OSLWService.getInstance();
		if (service != null)
		{
			service.redrawEngine();
		}
	}
}
