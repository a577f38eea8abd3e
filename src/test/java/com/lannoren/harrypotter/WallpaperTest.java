/*
 * Robolectric tests of the running wallpaper. setUp fills Pictures with two images and a text
 * file, stores a blue background image, then creates the service and its engine. Tests change
 * WallpaperSettings statics directly, draw frames through WallpaperStart.draw and check single
 * pixels: (5,5) falls on the background and (160,211) inside the shown photo.
 */
package com.lannoren.harrypotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
	private ServiceController<OSLWService> controller;
	private WallpaperEngine engine;

	@Before
	public void setUp() throws Exception
	{
		WallpaperStart.writePhoto(new File(folder, "a.jpg"), Color.RED);
		WallpaperStart.writePhoto(new File(folder, "b.png"), Color.GREEN);
		// A text file that should not count as a photo; drawsTheSettingsAndReloadsOnTheBroadcast
		// expects a count of 2.
		WallpaperStart.writePhoto(new File(folder, "notes.txt"), Color.GREEN);
		// The background sits outside Pictures, so it is never listed as a photo.
		File image = WallpaperStart.writePhoto(new File(folder.getParent(), "bg.png"), Color.BLUE);
		context.getSharedPreferences("OSLW", Context.MODE_PRIVATE).edit().putString("photo_source", folder.getPath())
				.putBoolean("own_background", true).putBoolean("own_background_color", false).putString("own_background_img", image.getPath())
				.putString("own_background_fitmode", "0").putString("photo_transition", "none").commit();
		// Cleared so that creating the service loads the template settings again.
		WallpaperSettings.templateConfig = null;
		controller = Robolectric.buildService(OSLWService.class).create();
		engine = (WallpaperEngine)controller.get().onCreateEngine();
	}

	@Test
	public void drawsTheSettingsAndReloadsOnTheBroadcast() throws Exception
	{
		Bitmap frame = WallpaperStart.draw(engine);
		assertEquals(Color.BLUE, frame.getPixel(5, 5));
		assertEquals(Color.RED, frame.getPixel(160, 211));
		assertEquals(2, controller.get().getSettings().getPhotoCount());
		assertTrue(WallpaperSettings.started);

		WallpaperSettings.backgroundImage = WallpaperStart.writePhoto(new File(folder.getParent(), "other.png"), Color.YELLOW).getPath();
		// The broadcast makes the engine load the image named by backgroundImage again; it takes
		// effect once the looper idles.
		context.sendBroadcast(new Intent("com.lannoren.harrypotter.OSLWReceiver"));
		ShadowLooper.idleMainLooper();
		assertEquals(Color.YELLOW, WallpaperStart.draw(engine).getPixel(5, 5));
	}

	@Test
	public void keepsTheTemplateChoiceUnlessPaused()
	{
		File saved = new File(context.getFilesDir(), "templates.properties");
		WallpaperSettings.templateConfig.setProperty("default", "2");
		// A paused service does not save the template file when destroyed.
		controller.get().paused = true;
		controller.destroy();
		assertFalse(saved.exists());

		WallpaperSettings.templateConfig = null;
		controller = Robolectric.buildService(OSLWService.class).create();
		assertEquals("0", WallpaperSettings.templateConfig.getProperty("default"));
		WallpaperSettings.templateConfig.setProperty("default", "2");
		// When not paused, destroy saves "2", and the next create reads it back; with no saved
		// file the default is "0".
		controller.destroy();
		WallpaperSettings.templateConfig = null;
		Robolectric.buildService(OSLWService.class).create();
		assertEquals("2", WallpaperSettings.templateConfig.getProperty("default"));
	}

	@Test
	public void placesTheBackgroundByFitModeAndLandscapeMode()
	{
		WallpaperSettings.backgroundFitMode = 1;
		// Fit mode 1 leaves the top-left corner black while the blue image covers (5,150).
		assertEquals(Color.BLACK, WallpaperStart.draw(engine).getPixel(5, 5));
		assertEquals(Color.BLUE, WallpaperStart.draw(engine).getPixel(5, 150));
		WallpaperSettings.landscapeMode = 1;
		// In landscape mode 1 on a 470 by 320 frame, the image covers the corner.
		assertEquals(Color.BLUE, WallpaperStart.draw(engine, 470, 320).getPixel(5, 5));
		WallpaperSettings.backgroundFitMode = 2;
		WallpaperSettings.landscapeMode = 0;
		assertEquals(Color.BLUE, WallpaperStart.draw(engine).getPixel(5, 5));
		WallpaperSettings.ownBackground = 0;
		WallpaperSettings.ownBackgroundColor = 1;
		WallpaperSettings.backgroundColor = Color.CYAN;
		// With no own image but own colour set, the colour fills the background.
		assertEquals(Color.CYAN, WallpaperStart.draw(engine).getPixel(5, 5));
	}

	@Test
	public void showsThePhotoAsSet()
	{
		WallpaperSettings.photoEffect = "gray";
		WallpaperSettings.photoFrame = 1;
		WallpaperSettings.photoFrameColor = Color.MAGENTA;
		Bitmap frame = WallpaperStart.draw(engine);
		int pixel = frame.getPixel(160, 211);
		// The gray effect makes red equal green, and the photo is not blacked out.
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertNotEquals(Color.BLACK, pixel);
		// Column 48 falls on the photo frame, drawn in the frame colour.
		assertEquals(Color.MAGENTA, frame.getPixel(48, 211));

		WallpaperSettings.photoEffect = "none";
		WallpaperSettings.photoNextTimeout = 1;
		WallpaperSettings.photoTransition = "fade";
		// A 1 s timeout with a fade: after a second of looper time the next photo starts to blend
		// in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pixel = WallpaperStart.draw(engine).getPixel(160, 211);
		// Mid-fade, green lies strictly between 0 and 255 and some blue shows through.
		assertTrue(Color.green(pixel) > 0 && Color.green(pixel) < 255 && Color.blue(pixel) > 0);
		for (int i = 0; i < 10; i++)
		{
			pixel = WallpaperStart.draw(engine).getPixel(160, 211);
		}
		// Ten more draws complete the fade to the green b.png.
		assertEquals(Color.GREEN, pixel);
	}

	@Test
	public void answersTouchShakeAndTap()
	{
		WallpaperSettings.photoTouchErase = 1;
		WallpaperSettings.soundFlags = 1;
		WallpaperStart.draw(engine);
		// Touch erase at the photo's spot plays one tone, with soundFlags bit 1 set, and reveals
		// the blue background.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 211, 0));
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(Color.BLUE, WallpaperStart.draw(engine).getPixel(160, 211));
		ShadowSensorManager sensors = shadowOf((SensorManager)controller.get().getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added after create; the engine registers for it when it becomes
		// visible.
		sensors.addSensor(accelerometer);
		engine.onVisibilityChanged(true);
		assertFalse(controller.get().paused);
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 0}).build();
		sensors.sendSensorEventToListeners(shake);
		// With only bit 1 set, a shake of 30 on x plays no tone. Bit 4 makes the same shake play
		// one.
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		WallpaperSettings.soundFlags = 4;
		sensors.sendSensorEventToListeners(shake);
		assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
		engine.onVisibilityChanged(false);
		assertTrue(controller.get().paused);
		// Hiding the engine pauses the service and removes its sensor listener.
		assertFalse(sensors.hasListener(engine));

		WallpaperSettings.shortcutMode = 0;
		engine.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0, null, false);
		// A tap opens nothing in shortcut mode 0 and opens OSLWTabs in mode 1.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		WallpaperSettings.shortcutMode = 1;
		engine.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0, null, false);
		assertEquals(OSLWTabs.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
