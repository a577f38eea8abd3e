package com.lannoren.harrypotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private final Application context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = context.getSharedPreferences("OSLW", Context.MODE_PRIVATE);

	@Before
	public void setUp()
	{
		ReflectionHelpers.setStaticField(OSLWService.class, "instance", null);
		WallpaperSettings.templateConfig = null;
		WallpaperSettings.photoFolders = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
	}

	static Intent click(PreferenceActivity activity, String key)
	{
		Preference preference = activity.findPreference(key);
		assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
		return shadowOf(activity).getNextStartedActivity();
	}

	private OSLWSettings loaded() throws Exception
	{
		OSLWSettings settings = Robolectric.setupActivity(OSLWSettings.class);
		for (int i = 0; i < 1000 && settings.wallpaperSettings == null; i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return settings;
	}

	@Test
	public void mainSettingsFollowTheWallpaper() throws Exception
	{
		OSLWSettings settings = loaded();
		assertNull(settings.findPreference("photo_settings"));
		assertNull(settings.findPreference("sound_main"));
		assertNull(settings.findPreference("template"));
		assertEquals(context.getString(R.string.getoslwtitle), settings.findPreference("oslwmgr").getTitle());
		assertEquals("market://details?id=com.oslw.manager", click(settings, "oslwmgr").getDataString());
		assertEquals("http://oslw.example.com/help", click(settings, "oslwhelp").getDataString());

		WallpaperStart.writePhoto(new File(WallpaperSettings.photoFolders, "a.jpg"), Color.RED);
		new File(Environment.getExternalStorageDirectory(), "oslw/skins/one").mkdirs();
		PackageInfo manager = new PackageInfo();
		manager.packageName = "com.oslw.manager";
		shadowOf(context.getPackageManager()).installPackage(manager);
		WallpaperStart.draw((WallpaperEngine)Robolectric.buildService(OSLWService.class).create().get().onCreateEngine());
		settings = Robolectric.setupActivity(OSLWSettings.class);
		assertNotNull(settings.findPreference("sound_main"));
		assertEquals(3, ((ListPreference)settings.findPreference("template")).getEntries().length);
		assertEquals(1, click(settings, "photo_settings").getIntExtra("photonum", 0));
		assertEquals("com.oslw.manager", click(settings, "oslwmgr").getPackage());

		Activity tabs = Robolectric.setupActivity(OSLWTabs.class);
		assertEquals(OSLWSettings.class.getName(), shadowOf(shadowOf(((OSLWTabs)tabs).getTabHost()).getSpecByTag("settings")).getContentAsIntent().getComponent().getClassName());
		click(settings, "oslwedit");
		assertTrue(OSLWTabs.finishRequested);
		ReflectionHelpers.callInstanceMethod(settings, "onPostResume");
		assertTrue(settings.isFinishing());
	}

	@Test
	public void mainSettingsKeepTheirValues() throws Exception
	{
		OSLWSettings settings = loaded();
		preferences.edit().putString("fps", "30").putBoolean("sound_touch", false).putString("shortcut_mode", "0").putString("template", "1").commit();
		assertEquals(30, WallpaperSettings.fps);
		assertEquals(0, WallpaperSettings.soundFlags & 1);
		assertEquals(0, WallpaperSettings.shortcutMode);
		assertEquals("1", WallpaperSettings.templateConfig.getProperty("default"));
		assertEquals("com.lannoren.harrypotter.OSLWReceiver", shadowOf(context).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void photoSettingsKeepTheirValues() throws Exception
	{
		Intent intent = new Intent(context, OSLWSettingsPhoto.class).putExtra("photonum", 1);
		OSLWSettingsPhoto photo = Robolectric.buildActivity(OSLWSettingsPhoto.class, intent.putExtra("photonum", 1)).setup().get();
		assertNull(photo.findPreference("photo_border"));
		assertNull(photo.findPreference("photo_next_random"));
		photo = Robolectric.buildActivity(OSLWSettingsPhoto.class, intent.putExtra("photonum", 3)).setup().get();
		assertNotNull(photo.findPreference("photo_next_random"));
		((ListPreference)photo.findPreference("photo_border")).setValue("8");
		assertEquals(8, preferences.getInt("photo_border", 0));
		assertEquals(8, WallpaperSettings.photoBorder);
		assertFalse(shadowOf(context).getBroadcastIntents().isEmpty());
		preferences.edit().putString("photo_effect", "gray").putString("photo_next_timeout", "").commit();
		assertEquals("gray", WallpaperSettings.photoEffect);

		click(photo, "photo_frame_color");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(String.valueOf(Color.RED), preferences.getString("photo_frame_color", ""));

		intent = click(photo, "photo_source_settings");
		assertEquals(OSLWSelectPhotoFolder.class.getName(), intent.getComponent().getClassName());
		shadowOf(photo).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("current", "/a\n/b"));
		assertEquals("/a\n/b", preferences.getString("photo_source", ""));
		assertEquals("/a\n/b", WallpaperSettings.photoFolders);
	}
}
