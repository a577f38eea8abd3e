/*
 * Shared helpers that write solid-colour PNGs into storage and render one engine frame into a
 * bitmap the size of the configured screen. start uses them to seed preferences and a photo, run
 * the service and save the frame.
 */
package com.lannoren.harrypotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): under Robolectric, starts OSLWService as Android would, creates
 * its engine, draws one frame from the stored settings and writes it to target/wallpaper.png.
 * Its helpers serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart
{
	static void write(Bitmap bitmap, File file) throws Exception
	{
		// Creates missing folders, so callers can name files in folders that do not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect and pixels read back exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static File writePhoto(File file, int color) throws Exception
	{
		// Each test photo is a single-colour 40 by 30 image.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		write(bitmap, file);
		return file;
	}

	static Bitmap draw(WallpaperEngine engine, int width, int height)
	{
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(frame));
		return frame;
	}

	static Bitmap draw(WallpaperEngine engine)
	{
		// Uses the screen size held in WallpaperSettings.
		return draw(engine, WallpaperSettings.screenWidth, WallpaperSettings.screenHeight);
	}

	@Test
	public void start() throws Exception
	{
		// The host's storage starts empty: store a colour background and put a photo in the camera folder.
		RuntimeEnvironment.getApplication().getSharedPreferences("OSLW", Context.MODE_PRIVATE).edit()
				.putBoolean("own_background_color", true).putString("own_background_color_val", String.valueOf(Color.rgb(60, 20, 90)))
				.putString("photo_transition", "none").commit();
		writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.png"), Color.rgb(230, 180, 40));

		OSLWService service = Robolectric.buildService(OSLWService.class).create().get();
		// The frame lands in target/wallpaper.png under the working directory.
		write(draw((WallpaperEngine)service.onCreateEngine()), new File("target/wallpaper.png").getAbsoluteFile());
	}
}
