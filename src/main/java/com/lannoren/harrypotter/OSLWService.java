/*
 * Runs the live wallpaper and holds its one WallpaperSettings and current engine. It publishes
 * itself in a static field so the settings screens can reach those objects. On creation it records
 * the instance and initialises the WallpaperSettings statics. When no settings exist yet, it also
 * reads the screen size and loads the "OSLW" preferences, and it then initialises ResourceManager.
 * On destruction it saves changed settings when not paused, releases resources and kills its own
 * process.
 */
package com.lannoren.harrypotter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

public class OSLWService extends WallpaperService {

	final Handler handler = new Handler();
	WallpaperSettings settings;
	private WallpaperEngine engine;
	/**
	 * This is null until onCreate runs, which is why OSLWSettings checks it before use.
	 */
	private static OSLWService instance;
	static boolean needsReload = false;
	
	public static void requestReload()
	{
		needsReload = true;
	}
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean paused;

	public static OSLWService getInstance()
	{
		return instance;
	}
	
	public final void releaseResources()
	{
		if (settings != null)
		{
			// State is written only when something changed and the wallpaper is not paused.
			if (settings.isChanged() && !paused)
			{
				AppUtils.saveState(settings.getSaveTarget(), settings.getSaveData());
			}
			
			settings.release();
		}
		
		// Runs even when settings is null, so ResourceManager is released in every case.
		ResourceManager.release();
	}
	
	public final void redrawEngine()
	{
		if (engine != null)
		{
			engine.redraw();
		}
	}
	
	public final WallpaperSettings getSettings()
	{
		return settings;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;	

		WallpaperSettings.init(this);
		
		//Get sys screen width and height
		if (settings == null)
		{
			settings = new WallpaperSettings(this);
			
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			WallpaperSettings.screenWidth = display.getWidth();		
			WallpaperSettings.screenHeight = display.getHeight();
			
			// With readAgain false, the defaults from settingsphotomini are written only if they
			// have not been applied before, so values the user set are not overwritten.
			PreferenceManager.setDefaultValues(this, "OSLW", Context.MODE_PRIVATE, R.xml.settingsphotomini, false);
			SharedPreferences preference = getSharedPreferences("OSLW", Context.MODE_PRIVATE);
			WallpaperSettings.loadPreferences(preference);
		}				
		
		WallpaperSettings.started = false;
		
		ResourceManager.init(this);
	}

	@Override
	public Engine onCreateEngine() {
		// Only the latest engine is kept, so redrawEngine reaches the engine created last.
		engine = new WallpaperEngine(this);
		return engine;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();	
		// Killing the process after release means the next start begins with all static fields at
		// their initial values.
		Process.killProcess(Process.myPid());
	}

}
