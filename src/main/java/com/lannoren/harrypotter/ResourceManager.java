/*
 * The bitmaps live in static fields so that the engine and the settings share them. init must run
 * before playTone makes any sound, and release drops all three.
 */
package com.lannoren.harrypotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The wallpaper's shared resources: the own background image, the current photo and the tone of
 * the sounds.
 */
public class ResourceManager
{
	static Bitmap background = null;
	static Bitmap photo = null;
	private static ToneGenerator tone = null;

	static void init(Context context)
	{
		tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
	}

	//Decode at about screen size, mutable so that a touch can erase from it
	static Bitmap decode(String path)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(path, options);
		// Halves the size while both dimensions stay at or above the screen's, up to 64. For
		// example, 4000x3000 on a 720x1280 screen: 2000x1500 is large enough but 1000x750 is too
		// short, so inSampleSize stays 2. While the screen size is still 0, it goes to 64.
		while (options.outWidth / (options.inSampleSize * 2) >= WallpaperSettings.screenWidth
				&& options.outHeight / (options.inSampleSize * 2) >= WallpaperSettings.screenHeight
				&& options.inSampleSize < 64)
		{
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inMutable = true;
		return BitmapFactory.decodeFile(path, options);
	}

	static void loadBackground()
	{
		// An empty path means there is no own image.
		background = "".equals(WallpaperSettings.backgroundImage) ? null : decode(WallpaperSettings.backgroundImage);
	}

	static void playTone()
	{
		if (tone != null)
		{
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		}
	}

	static void release()
	{
		if (tone != null)
		{
			tone.release();
		}
		tone = null;
		background = null;
		photo = null;
	}
}
