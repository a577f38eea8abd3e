/*
 * The service's handler drives the frames: redraw draws once and reposts itself while visible, so
 * frames run at WallpaperSettings.fps. The launcher offset, touches and accelerometer readings
 * only update fields or play tones, and the next frame applies them. A reload request is handled
 * at the start of a frame: it reloads the photos and background and shows the first photo.
 */
package com.lannoren.harrypotter;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Draws the wallpaper: the background, then the current photo in the default template's place.
 * Every frame reads the static values of WallpaperSettings.
 */
public class WallpaperEngine extends WallpaperService.Engine implements Runnable, SensorEventListener
{
	private final OSLWService service;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean visible = false;
	/**
	 * Horizontal shift of the background in pixels, eased toward xOffset's target by at most step
	 * per frame.
	 */
	private float scrollOffset = 0;
	/**
	 * Launcher scroll position, 0 at the leftmost page and 1 at the rightmost.
	 */
	private float xOffset = 0;
	private int photoIndex = 0;
	/**
	 * Opacity of the current photo, raised by photoTransitionStep each frame up to 255.
	 */
	private int photoAlpha = 255;
	/**
	 * Uptime in milliseconds when the current photo was shown, compared against photoNextTimeout.
	 */
	private long photoTime = 0;
	private final RectF photoRect = new RectF();
	private final RectF place = new RectF();
	private final ColorMatrixColorFilter grayFilter;
	private final Paint framePaint = new Paint();

	public WallpaperEngine(OSLWService service)
	{
		service.super();
		this.service = service;
		ColorMatrix gray = new ColorMatrix();
		gray.setSaturation(0);
		grayFilter = new ColorMatrixColorFilter(gray);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		// The first frame loads the photo list and the background image.
		OSLWService.requestReload();
	}

	final void redraw()
	{
		SurfaceHolder holder = getSurfaceHolder();
		// lockCanvas returns null while no surface is ready; the frame is then skipped but still
		// rescheduled.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null)
		{
			draw(canvas);
			holder.unlockCanvasAndPost(canvas);
		}

		// Removing first keeps at most one frame pending. fps must be above 0; for example, 20
		// gives a 50 ms delay.
		service.handler.removeCallbacks(this);
		if (visible)
		{
			service.handler.postDelayed(this, 1000 / WallpaperSettings.fps);
		}
	}

	public void run()
	{
		redraw();
	}

	private void showPhoto(int index)
	{
		WallpaperSettings settings = service.getSettings();
		photoIndex = index;
		photoTime = SystemClock.uptimeMillis();
		// With "fade" the photo starts transparent. At a step of 25 it reaches 255 on the 11th
		// frame, about half a second at 20 fps.
		photoAlpha = "fade".equals(WallpaperSettings.photoTransition) ? 0 : 255;
		// Decodes on the drawing thread; index must be below the photo count.
		ResourceManager.photo = settings.getPhotoCount() > 0 ? ResourceManager.decode(settings.getPhoto(index)) : null;
	}

	final void draw(Canvas canvas)
	{
		WallpaperSettings settings = service.getSettings();
		if (OSLWService.needsReload)
		{
			// Cleared before loading, so a request made during the load causes another reload on
			// the next frame.
			OSLWService.needsReload = false;
			settings.loadPhotos();
			ResourceManager.loadBackground();
			showPhoto(0);
		}

		int count = settings.getPhotoCount();
		// photoNextTimeout is in seconds, and 0 turns the change off. Sequential order wraps: with
		// 5 photos, index 4 goes to 0. Random order may pick the same photo again.
		if (WallpaperSettings.photoNextTimeout > 0 && count > 0
				&& SystemClock.uptimeMillis() - photoTime >= WallpaperSettings.photoNextTimeout * 1000L)
		{
			showPhoto(WallpaperSettings.photoNextRandom == 1 ? (int)(Math.random() * count) : (photoIndex + 1) % count);
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		canvas.drawColor(WallpaperSettings.ownBackgroundColor == 1 ? WallpaperSettings.backgroundColor : Color.BLACK);

		//Background image, across the desired width so that it follows the home screen's scrolling
		Bitmap background = ResourceManager.background;
		if (WallpaperSettings.ownBackground == 1 && background != null)
		{
			int areaWidth = Math.max(WallpaperSettings.desiredWidth, width);
			// For example, desiredWidth 1440 on a 720-pixel screen with xOffset 0.5 gives a target
			// of 360; at step 10, scrollOffset reaches it in 36 frames.
			float target = xOffset * (areaWidth - width);
			// While the background is locked, scrollOffset stays where it is.
			if (WallpaperSettings.lockBackground != 1)
			{
				scrollOffset += Math.max(-WallpaperSettings.step, Math.min(WallpaperSettings.step, target - scrollOffset));
			}

			place.set(0, 0, areaWidth, height);
			// In landscape with landscapeMode 1, the image is stretched to the screen; since it is
			// then no wider than the screen, it never scrolls.
			if (width > height && WallpaperSettings.landscapeMode == 1)
			{
				place.set(0, 0, width, height);
			}
			else if (WallpaperSettings.backgroundFitMode != 0)
			{
				float scaleX = (float)areaWidth / background.getWidth();
				float scaleY = (float)height / background.getHeight();
				// Mode 1 fits the whole image inside the area; any other nonzero mode covers it.
				// For example, 1000x500 in 1440x1280 gives scales of 1.44 and 2.56, so mode 1
				// draws 1440x720 from y 280 to 1000.
				float scale = WallpaperSettings.backgroundFitMode == 1 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
				float w = background.getWidth() * scale;
				float h = background.getHeight() * scale;
				place.set((areaWidth - w) / 2, (height - h) / 2, (areaWidth + w) / 2, (height + h) / 2);
			}
			place.offset(place.width() > width ? -scrollOffset : 0, 0);
			// The photo draw below leaves its fading alpha in this shared paint.
			paint.setAlpha(255);
			canvas.drawBitmap(background, null, place, paint);
		}

		//Photo, in the default template's rect (percent of the screen) inset by the border
		Bitmap photo = ResourceManager.photo;
		if (photo != null)
		{
			// The "default" key names a template whose ".rect" value must hold four integers:
			// left, top, right and bottom, in percent.
			String[] rect = WallpaperSettings.templateConfig.getProperty(WallpaperSettings.templateConfig.getProperty("default") + ".rect").split(",");
			// For example, "10,20,90,60" on 720x1280 gives 72,256 to 648,768, before the inset of
			// photoBorder pixels on each side.
			photoRect.set(Integer.parseInt(rect[0]) * width / 100f, Integer.parseInt(rect[1]) * height / 100f,
					Integer.parseInt(rect[2]) * width / 100f, Integer.parseInt(rect[3]) * height / 100f);
			photoRect.inset(WallpaperSettings.photoBorder, WallpaperSettings.photoBorder);

			photoAlpha = Math.min(255, photoAlpha + WallpaperSettings.photoTransitionStep);
			paint.setColorFilter("gray".equals(WallpaperSettings.photoEffect) ? grayFilter : null);
			paint.setAlpha(photoAlpha);
			canvas.drawBitmap(photo, null, photoRect, paint);
			// Reset so that the gray filter does not reach the background, which is drawn with the
			// same paint on the next frame.
			paint.setColorFilter(null);

			if (WallpaperSettings.photoFrame == 1)
			{
				framePaint.setColor(WallpaperSettings.photoFrameColor);
				canvas.drawRect(photoRect, framePaint);
			}
		}

		WallpaperSettings.started = true;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
		// Records the width the launcher asks for; draw uses it as the background's scroll area.
		WallpaperSettings.desiredWidth = getDesiredMinimumWidth();
		redraw();
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		this.visible = visible;
		service.paused = !visible;
		// Accelerometer readings are taken only while visible. Hiding also cancels the pending
		// frame, so no frames run in the background.
		SensorManager sensors = (SensorManager)service.getSystemService(Context.SENSOR_SERVICE);
		if (visible)
		{
			sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			redraw();
		}
		else
		{
			sensors.unregisterListener(this);
			service.handler.removeCallbacks(this);
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
	{
		this.xOffset = xOffset;
	}

	@Override
	public void onTouchEvent(MotionEvent event)
	{
		// Only the first touch of a gesture reacts.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
		{
			return;
		}
		if ((WallpaperSettings.soundFlags & 1) != 0)
		{
			ResourceManager.playTone();
		}

		//Erase a small round spot of the photo, until the next photo is decoded
		Bitmap photo = ResourceManager.photo;
		if (WallpaperSettings.photoTouchErase == 1 && photo != null && photoRect.contains(event.getX(), event.getY()))
		{
			Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
			erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// Maps the touch from screen to bitmap pixels: with photoRect 576 wide starting at x
			// 72 and a photo 1152 wide, a touch at 360 gives 576. The radius is a sixteenth of the
			// photo width, at least 4.
			float x = (event.getX() - photoRect.left) * photo.getWidth() / photoRect.width();
			float y = (event.getY() - photoRect.top) * photo.getHeight() / photoRect.height();
			// This works because decode makes the bitmap mutable; the hole shows on the next
			// frame.
			new Canvas(photo).drawCircle(x, y, Math.max(4, photo.getWidth() / 16), erase);
		}
	}

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
	{
		// A tap on the home screen opens the settings when shortcutMode is 1. NEW_TASK is needed
		// to start an activity from a service.
		if (WallpaperManager.COMMAND_TAP.equals(action) && WallpaperSettings.shortcutMode == 1)
		{
			Intent intent = new Intent(service, OSLWTabs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
		}
		return null;
	}

	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Beeps when the acceleration exceeds 2.5 times gravity, about 24.5 m/s². Every reading
		// above that beeps, so a long shake beeps repeatedly.
		if ((WallpaperSettings.soundFlags & 4) != 0 && Math.sqrt(x * x + y * y + z * z) > SensorManager.GRAVITY_EARTH * 2.5)
		{
			ResourceManager.playTone();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onDestroy()
	{
		// Stops the sensor readings and any pending frame for this engine.
		super.onDestroy();
		((SensorManager)service.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		service.handler.removeCallbacks(this);
	}
}
