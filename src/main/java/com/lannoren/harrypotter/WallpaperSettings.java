/*
 * Static fields hold the live values that the engine reads every frame and that init and
 * loadPreferences fill. An instance holds only the photo list and the template name seen when it
 * was made. init must run before the first instance is made, since the constructor reads
 * templateConfig.
 */
package com.lannoren.harrypotter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

/**
 * The wallpaper's settings. The values are static so that the settings screens change what the
 * engine draws next; loadPreferences reads each from its "OSLW" preference key.
 */
public class WallpaperSettings
{
	static int fps = 20;
	/**
	 * Pixels the background scroll may move per frame.
	 */
	static int step = 10;
	static int soundFlags = 1;	// bit 1 touch, bit 4 shake
	static int shortcutMode = 1;
	static String photoTransition = "fade";
	static int photoTransitionStep = 25;
	/**
	 * Seconds between photos; 0 keeps the current one.
	 */
	static int photoNextTimeout = 10;
	static String photoEffect = "none";
	static int photoRandomOrder = 0;
	static int photoNextRandom = 0;
	static int photoTouchErase = 0;
	static int photoBorder = 0;
	static int photoFrame = 0;
	static int photoFrameColor = Color.WHITE;
	static int landscapeMode = 0;
	static int lockBackground = 0;
	static int ownBackground = 0;
	static int ownBackgroundColor = 0;
	static int backgroundColor = Color.BLACK;
	static int backgroundFitMode = 0;
	static String backgroundImage = "";
	static String photoFolders = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();	// one a line

	/**
	 * Read by ResourceManager.decode; while these are 0, decoding samples down by 64.
	 */
	static int screenWidth = 0;
	static int screenHeight = 0;
	/**
	 * Set by the engine from the launcher's desired minimum width.
	 */
	static int desiredWidth = 0;
	/**
	 * Set after each drawn frame.
	 */
	static boolean started = false;
	static boolean oslwManagerMissing = false;
	static boolean adsDisabled = false;
	static String ownImagePath;
	/**
	 * Loaded once per process by init. The engine reads the "default" key and the "<name>.rect"
	 * keys, and getTemplateCount reads the "<n>.name" keys.
	 */
	static Properties templateConfig = null;

	private static final String TEMPLATE_FILE = "templates.properties";

	private final Context context;
	/**
	 * The default template when this object was made; isChanged compares against it.
	 */
	private final String loadedTemplate;
	private final ArrayList photos = new ArrayList();

	public WallpaperSettings(Context context)
	{
		this.context = context;
		loadedTemplate = templateConfig.getProperty("default");
	}

	static void init(Context context)
	{
		ownImagePath = new File(context.getFilesDir(), "ownimg.jpg").getAbsolutePath();
		try
		{
			// Throws when the package is not installed, which sets oslwManagerMissing.
			context.getPackageManager().getPackageInfo(context.getString(R.string.oslwmgr_package), 0);
			oslwManagerMissing = false;
		}
		catch (Exception e)
		{
			oslwManagerMissing = true;
		}

		// Loaded only once, so later calls keep changes made in memory. A saved copy in the files
		// folder takes precedence over the asset; a failed load leaves the properties empty or
		// partly filled.
		if (templateConfig == null)
		{
			templateConfig = new Properties();
			try
			{
				File saved = new File(context.getFilesDir(), TEMPLATE_FILE);
				InputStream in = saved.exists() ? new FileInputStream(saved) : context.getAssets().open(TEMPLATE_FILE);
				templateConfig.load(in);
				in.close();
			}
			catch (Exception e)
			{}
		}
	}

	private static int readInt(SharedPreferences preference, String key, int value)
	{
		// List values are stored as strings: with no "fps" key, the default 20 becomes "20" and is
		// parsed back. A non-numeric string throws NumberFormatException.
		return Integer.parseInt(preference.getString(key, String.valueOf(value)));
	}

	private static int readFlag(SharedPreferences preference, String key, int value)
	{
		// Reads a boolean preference as 0 or 1; any nonzero default counts as true.
		return preference.getBoolean(key, value != 0) ? 1 : 0;
	}

	static void loadPreferences(SharedPreferences preference)
	{
		// Each current value serves as its key's default, so a missing key keeps the value already
		// set.
		fps = readInt(preference, "fps", fps);
		step = readInt(preference, "step", step);
		// For example, with both sounds on this gives 1 | 1*4 = 5.
		soundFlags = readFlag(preference, "sound_touch", soundFlags & 1) | (readFlag(preference, "sound_shake", soundFlags & 4) * 4);
		shortcutMode = readInt(preference, "shortcut_mode", shortcutMode);
		photoTransition = preference.getString("photo_transition", photoTransition);
		photoTransitionStep = readInt(preference, "photo_transition_step", photoTransitionStep);
		photoNextTimeout = readInt(preference, "photo_next_timeout", photoNextTimeout);
		photoEffect = preference.getString("photo_effect", photoEffect);
		photoRandomOrder = readFlag(preference, "photo_next_random_order", photoRandomOrder);
		photoNextRandom = readFlag(preference, "photo_next_random", photoNextRandom);
		photoTouchErase = readFlag(preference, "photo_touch_erase", photoTouchErase);
		// Read with getInt, so this key must be stored as an int, not a string.
		photoBorder = preference.getInt("photo_border", photoBorder);
		photoFrame = readFlag(preference, "photo_frame", photoFrame);
		photoFrameColor = readInt(preference, "photo_frame_color", photoFrameColor);
		landscapeMode = readInt(preference, "landscape_mode", landscapeMode);
		lockBackground = readFlag(preference, "lock_background", lockBackground);
		ownBackground = readFlag(preference, "own_background", ownBackground);
		ownBackgroundColor = readFlag(preference, "own_background_color", ownBackgroundColor);
		backgroundColor = readInt(preference, "own_background_color_val", backgroundColor);
		backgroundFitMode = readInt(preference, "own_background_fitmode", backgroundFitMode);
		backgroundImage = preference.getString("own_background_img", backgroundImage);
		photoFolders = preference.getString("photo_source", photoFolders);
	}

	static Properties getTemplateProperties()
	{
		return templateConfig;
	}

	static int getTemplateCount()
	{
		int count = 0;
		// Counts consecutive keys starting at "0.name"; with 0, 1 and 3 present, it returns 2.
		while (templateConfig.containsKey(count + ".name"))
		{
			count++;
		}
		return count;
	}

	static boolean isPhoto(File file)
	{
		String name = file.getName().toLowerCase();
		// The match is case-insensitive: "IMG.JPG" counts, but a directory named x.jpg does not.
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}

	/**
	 * Lists the photos directly in the photo folders, sorted, or shuffled when photoRandomOrder is 1.
	 */
	final void loadPhotos()
	{
		photos.clear();
		for (String folder : photoFolders.split("\n"))
		{
			// A missing or unreadable folder lists null and adds nothing. Subfolders are not
			// searched, and a folder listed twice adds its photos twice.
			File[] files = new File(folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (isPhoto(files[i]))
				{
					photos.add(files[i].getPath());
				}
			}
		}

		Collections.sort(photos);
		if (photoRandomOrder == 1)
		{
			Collections.shuffle(photos);
		}
	}

	final String getPhoto(int index)
	{
		// index must be from 0 to getPhotoCount() - 1.
		return (String)photos.get(index);
	}

	final int getPhotoCount()
	{
		return photos.size();
	}

	final int getOwnSkinCount()
	{
		String[] skins = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.oslwskin_dir)).list();
		// Any entry in the skin folder counts; a missing folder gives 0.
		return skins == null ? 0 : skins.length;
	}

	final boolean isChanged()
	{
		return !loadedTemplate.equals(templateConfig.getProperty("default"));
	}

	final String getSaveTarget()
	{
		// This is the same file that init reads in preference to the asset.
		return new File(context.getFilesDir(), TEMPLATE_FILE).getAbsolutePath();
	}

	final String getSaveData()
	{
		StringWriter data = new StringWriter();
		try
		{
			templateConfig.store(data, null);
		}
		catch (Exception e)
		{}
		return data.toString();
	}

	final void release()
	{
		// Only the list is cleared; the static values stay.
		photos.clear();
	}
}
