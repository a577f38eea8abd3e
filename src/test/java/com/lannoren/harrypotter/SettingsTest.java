/*
 * Robolectric tests for the settings screens: the main list, the photo and background pages, and
 * the folder chooser. Each test drives preferences the way a user would, by clicking, setting
 * values or returning activity results, and then checks three things: the "OSLW" preferences file,
 * the static WallpaperSettings fields and the intents that were started. The wallpaper state lives
 * in statics that outlast a single test, so setUp resets it first. click and idleUntil are the
 * shared helpers: click fires a preference and returns the started intent, and idleUntil waits for
 * work the screens finish off the main thread.
 */
package com.lannoren.harrypotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file that WallpaperStart.start and WallpaperTest fill, so writes here
	 * reach the wallpaper's settings.
	 */
	private final SharedPreferences preferences = context.getSharedPreferences("OSLW", Context.MODE_PRIVATE);

	@Before
	public void setUp()
	{
		// Clears the running-service instance, so each test starts with no wallpaper running;
		// mainSettingsFollowTheWallpaper depends on this when it expects the photo, sound and
		// template entries to be absent.
		ReflectionHelpers.setStaticField(OSLWService.class, "instance", null);
		WallpaperSettings.templateConfig = null;
		// Points the photo folders at the camera folder in Robolectric's external storage, where
		// the first test drops a.jpg and then expects photonum 1.
		WallpaperSettings.photoFolders = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
	}

	/**
	 * Calls the click listener directly and asserts it returns true, meaning it handled the click.
	 * It returns the next intent the activity started, or null if none. A missing key or listener
	 * ends in a NullPointerException.
	 */
	static Intent click(PreferenceActivity activity, String key)
	{
		Preference preference = activity.findPreference(key);
		assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Polls at most 1000 times, sleeping 10 ms before each idle of the main looper, which gives
	 * worker threads time to post their results. That is roughly a 10 s limit; a timeout returns
	 * quietly, so the assertion that follows must catch it.
	 */
	static void idleUntil(BooleanSupplier done) throws Exception
	{
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * setupActivity runs create, start and resume, but wallpaperSettings is filled asynchronously,
	 * so this waits until it is set.
	 */
	private OSLWSettings loaded() throws Exception
	{
		OSLWSettings settings = Robolectric.setupActivity(OSLWSettings.class);
		idleUntil(() -> settings.wallpaperSettings != null);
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
		// With no manager package installed, the manager entry opens its store page.
		assertEquals("market://details?id=com.oslw.manager", click(settings, "oslwmgr").getDataString());
		assertEquals("http://oslw.example.com/help", click(settings, "oslwhelp").getDataString());

		// One photo, one skin folder and an installed manager package, followed by a service that
		// draws a frame, give the reopened activity the state it reads for the second round of
		// asserts.
		WallpaperStart.writePhoto(new File(WallpaperSettings.photoFolders, "a.jpg"), Color.RED);
		new File(Environment.getExternalStorageDirectory(), "oslw/skins/one").mkdirs();
		PackageInfo manager = new PackageInfo();
		manager.packageName = "com.oslw.manager";
		shadowOf(context.getPackageManager()).installPackage(manager);
		WallpaperStart.draw((WallpaperEngine)Robolectric.buildService(OSLWService.class).create().get().onCreateEngine());
		settings = Robolectric.setupActivity(OSLWSettings.class);
		assertNotNull(settings.findPreference("sound_main"));
		assertEquals(3, ((ListPreference)settings.findPreference("template")).getEntries().length);
		// photonum carries the photo count; the single a.jpg gives 1.
		assertEquals(1, click(settings, "photo_settings").getIntExtra("photonum", 0));
		// Once the manager is installed, the intent targets its package instead of a store link.
		assertEquals("com.oslw.manager", click(settings, "oslwmgr").getPackage());

		OSLWTabs tabs = Robolectric.setupActivity(OSLWTabs.class);
		assertEquals(OSLWSettings.class.getName(), shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("settings")).getContentAsIntent().getComponent().getClassName());
		// Clicking oslwedit only sets OSLWTabs.finishRequested. The settings activity finishes on
		// its next onPostResume, which is protected and so is called by reflection.
		click(settings, "oslwedit");
		assertTrue(OSLWTabs.finishRequested);
		ReflectionHelpers.callInstanceMethod(settings, "onPostResume");
		assertTrue(settings.isFinishing());
	}

	@Test
	public void mainSettingsKeepTheirValues() throws Exception
	{
		loaded();
		// The asserts below run right after commit with no looper idle, so the change listener
		// must update the statics during the commit itself.
		preferences.edit().putString("fps", "30").putBoolean("sound_touch", false).putString("shortcut_mode", "0").putString("template", "1").commit();
		assertEquals(30, WallpaperSettings.fps);
		// Bit 1 of soundFlags follows sound_touch: false clears it.
		assertEquals(0, WallpaperSettings.soundFlags & 1);
		assertEquals(0, WallpaperSettings.shortcutMode);
		assertEquals("1", WallpaperSettings.templateConfig.getProperty("default"));
		// A settings change broadcasts the reload action the wallpaper listens for.
		assertEquals("com.lannoren.harrypotter.OSLWReceiver", shadowOf(context).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void photoSettingsKeepTheirValues() throws Exception
	{
		Intent intent = new Intent(context, OSLWSettingsPhoto.class);
		OSLWSettingsPhoto photo = Robolectric.buildActivity(OSLWSettingsPhoto.class, intent.putExtra("photonum", 1)).setup().get();
		// With photonum 1, neither the border nor the random-next entry is shown.
		assertNull(photo.findPreference("photo_border"));
		assertNull(photo.findPreference("photo_next_random"));
		photo = Robolectric.buildActivity(OSLWSettingsPhoto.class, intent.putExtra("photonum", 3)).setup().get();
		WallpaperEngine engine = (WallpaperEngine)Robolectric.buildService(OSLWService.class).create().get().onCreateEngine();
		WallpaperStart.draw(engine);
		assertNotNull(photo.findPreference("photo_next_random"));
		((ListPreference)photo.findPreference("photo_border")).setValue("8");
		// The list value arrives as the string "8" but is stored as an int, and it also reaches
		// the static.
		assertEquals(8, preferences.getInt("photo_border", 0));
		assertEquals(8, WallpaperSettings.photoBorder);
		assertFalse(shadowOf(context).getBroadcastIntents().isEmpty());

		click(photo, "photo_frame_color");
		// Picking item 2 stores Color.RED as a decimal string.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(String.valueOf(Color.RED), preferences.getString("photo_frame_color", ""));

		intent = click(photo, "photo_source_settings");
		assertEquals(OSLWSelectPhotoFolder.class.getName(), intent.getComponent().getClassName());
		String folder = WallpaperStart.writePhoto(new File(Environment.getExternalStorageDirectory(), "x/1.png"), Color.RED).getParent();
		// The chooser's "current" extra becomes photo_source. After the looper idles, the next
		// draw counts the single 1.png in folder x.
		shadowOf(photo).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("current", folder));
		assertEquals(folder, preferences.getString("photo_source", ""));
		ShadowLooper.idleMainLooper();
		WallpaperStart.draw(engine);
		assertEquals(1, OSLWService.getInstance().getSettings().getPhotoCount());
	}

	@Test
	public void backgroundSettingsTakeAnImageOrAColour() throws Exception
	{
		WallpaperSettings.backgroundImage = "";
		// Rereads the statics from preferences after clearing the background image path.
		WallpaperSettings.init(context);
		OSLWSettingsBackground background = Robolectric.setupActivity(OSLWSettingsBackground.class);
		CheckBoxPreference image = (CheckBoxPreference)background.findPreference("own_background");
		CheckBoxPreference colour = (CheckBoxPreference)background.findPreference("own_background_color");
		// Ticking the image box shows the crop prompt. A cancelled result then unticks it.
		image.setChecked(true);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.cropprompt), shadowOf(prompt).getMessage());
		background.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertFalse(image.isChecked());

		image.setChecked(true);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent pick = shadowOf(background).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The crop flag is passed as the string "true", not as a boolean.
		assertEquals("true", pick.getStringExtra("crop"));
		// Writes the file the crop is expected to produce, so an OK result with null data takes
		// that file as the background.
		WallpaperStart.writePhoto(new File(OSLWSettingsBackground.ownImagePath), Color.BLUE);
		background.onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(WallpaperSettings.ownImagePath, WallpaperSettings.backgroundImage);
		assertTrue(new File(WallpaperSettings.ownImagePath).exists());
		// The image and colour boxes exclude each other: ticking one unticks the other.
		colour.setChecked(true);
		assertFalse(image.isChecked());
		image.setChecked(true);
		assertFalse(colour.isChecked());

		// Without cropping, the picked URI's path is stored directly.
		background.cropping = false;
		File picked = WallpaperStart.writePhoto(new File(Environment.getExternalStorageDirectory(), "p.png"), Color.RED);
		background.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getPath(), preferences.getString("own_background_img", ""));
	}

	@Test
	public void folderChooserReturnsTheTickedFolders() throws Exception
	{
		OSLWSelectPhotoFolder folder = Robolectric.setupActivity(OSLWSelectPhotoFolder.class);
		folder.startScan();
		// Cancelling the scan's progress dialog finishes the chooser.
		shadowOf(folder.progressDialog).getOnCancelListener().onCancel(folder.progressDialog);
		assertTrue(folder.isFinishing());

		OSLWSelectPhotoFolder chooser = Robolectric.setupActivity(OSLWSelectPhotoFolder.class);
		idleUntil(() -> chooser.scanComplete);
		chooser.findViewById(R.id.done).performClick();
		// Nothing has been written to storage yet, so Done warns that the list is empty.
		assertEquals(context.getString(R.string.photo_empty_warn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		File root = Environment.getExternalStorageDirectory();
		WallpaperStart.writePhoto(new File(root, "b/2.png"), Color.RED);
		WallpaperStart.writePhoto(new File(root, "c/3.txt"), Color.RED);
		WallpaperSettings.photoFolders = WallpaperStart.writePhoto(new File(root, "a/1.jpg"), Color.RED).getParent();
		chooser.findViewById(R.id.rescan).performClick();
		idleUntil(() -> chooser.scanComplete);
		// Two folders are listed: a and b. c holds only a .txt file and is left out.
		assertEquals(2, chooser.adapter.getCount());
		// The list order is not fixed, so the folder named in photoFolders is found by its ticked
		// state; b starts unticked.
		int a = ((FolderItem)chooser.adapter.getItem(0)).isSelected() ? 0 : 1;
		assertEquals(WallpaperSettings.photoFolders, ((FolderItem)chooser.adapter.getItem(a)).getPath());
		assertFalse(((FolderItem)chooser.adapter.getItem(1 - a)).isSelected());

		// Unticking a leaves nothing ticked, so Done warns about the empty selection.
		chooser.onListItemClick(null, null, a, 0);
		chooser.findViewById(R.id.done).performClick();
		assertEquals(context.getString(R.string.photo_noselect_warn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Both are unticked at this point, so these two clicks tick a and b.
		chooser.onListItemClick(null, null, 0, 0);
		chooser.onListItemClick(null, null, 1, 0);
		chooser.findViewById(R.id.done).performClick();
		String current = shadowOf(chooser).getResultIntent().getStringExtra("current");
		// The result joins the ticked paths with a newline, in either order.
		assertTrue(current.equals(root + "/a\n" + root + "/b") || current.equals(root + "/b\n" + root + "/a"));
	}
}
