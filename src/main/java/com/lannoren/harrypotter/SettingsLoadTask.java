/*
 * found must be set before run. The copy into OSLWSettings and updatePreferenceVisibility run on
 * the UI thread, so the preference views are touched only there.
 */
package com.lannoren.harrypotter;

/**
 * Runs on the UI thread with the settings that SettingsThreadTask found.
 */
public class SettingsLoadTask implements Runnable
{
	private final OSLWSettings settings;
	WallpaperSettings found = null;

	SettingsLoadTask(OSLWSettings settings)
	{
		this.settings = settings;
	}

	public void run()
	{
		settings.wallpaperSettings = found;
		// Own skins count as present when the skin folder has any entry.
		settings.ownSkinEnabled = found.getOwnSkinCount() > 0;
		settings.photoCount = found.getPhotoCount();
		settings.templateProps = WallpaperSettings.getTemplateProperties();
		settings.templateCount = WallpaperSettings.getTemplateCount();
		settings.updatePreferenceVisibility();
	}
}
