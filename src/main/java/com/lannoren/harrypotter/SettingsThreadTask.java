/*
 * settings.loadTask must hold a SettingsLoadTask. Without a running service,
 * WallpaperSettings.init must already have loaded templateConfig, since the constructor reads it.
 */
package com.lannoren.harrypotter;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The loader thread's work: gets the wallpaper's settings off the UI thread, the running
 * service's or, when no service runs, made as the service makes them, and hands them to loadTask.
 */
public class SettingsThreadTask implements Runnable
{
	private final OSLWSettings settings;

	SettingsThreadTask(OSLWSettings settings)
	{
		this.settings = settings;
	}

	public void run()
	{
		SettingsLoadTask task = (SettingsLoadTask)settings.loadTask;
		OSLWService service = OSLWService.getInstance();
		task.found = (service == null) ? null : service.getSettings();
		if (task.found == null)
		{
			task.found = new WallpaperSettings(settings);
			// Writes the defaults of settingsphotomini into the "OSLW" preferences, only for keys
			// not yet set, before loadPreferences reads them into the static fields.
			PreferenceManager.setDefaultValues(settings, "OSLW", Context.MODE_PRIVATE, R.xml.settingsphotomini, false);
			WallpaperSettings.loadPreferences(settings.getSharedPreferences("OSLW", Context.MODE_PRIVATE));
			task.found.loadPhotos();
		}
		settings.runOnUiThread(task);
	}
}
