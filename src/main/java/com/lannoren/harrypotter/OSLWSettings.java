/*
 * Main settings screen for the wallpaper, backed by the "OSLW" shared preferences. onCreate reads
 * the own-skin count, photo count and template data from the running service's WallpaperSettings,
 * when there is one, and then builds the template list. updatePreferenceVisibility then removes or
 * wires entries according to those values and to "1"/other flags in string resources. If no
 * settings could be read, onPostResume starts a SettingsThreadTask thread once. Each changed key
 * is copied into the matching WallpaperSettings static field.
 */
package com.lannoren.harrypotter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Properties;

public class OSLWSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{    	
	private AdView adView;
    private Thread loaderThread = null;
    WallpaperSettings wallpaperSettings = null;
	boolean ownSkinEnabled = false;
	/**
	 * A value above zero keeps the photo settings entry. At zero that entry is removed.
	 */
	int photoCount = 0;
	Properties templateProps = null;
	int templateCount = 0;

	Runnable loadTask = new SettingsLoadTask(this);
    
	final void updatePreferenceVisibility()
	{		 		
		PreferenceCategory soundCategory = (PreferenceCategory)findPreference("sound_main");
		
		if (ownSkinEnabled)
		{
			//Ownskin: bit 1 is touch sound, bit 4 is shake sound
	    	CheckBoxPreference sound = (CheckBoxPreference)findPreference("sound_touch");
	    	sound.setChecked((WallpaperSettings.soundFlags & 1) != 0);
	    	
	    	sound = (CheckBoxPreference)findPreference("sound_shake");
	    	sound.setChecked((WallpaperSettings.soundFlags & 4) != 0);
	    	
	    	// The shake option stays only when the supportshakechange resource is exactly "1".
	    	if (!"1".equals(getString(R.string.supportshakechange)))
	    	{
	    		soundCategory.removePreference(findPreference("sound_shake"));
	    	}
		}
		else
		{
			PreferenceScreen oslwSetScr = (PreferenceScreen)findPreference("ownskin_settings");
			// Without own skins, the whole sound category is removed from the ownskin_settings
			// screen, not just its checkboxes.
			oslwSetScr.removePreference(soundCategory);
		}
		
		Preference oslwEdit = findPreference("oslwedit");
		oslwEdit.setOnPreferenceClickListener(new OwnSkinClickListener(this));
		
		//Photo settings
		PreferenceCategory appCategory = (PreferenceCategory)findPreference("visiualsetting");
		Preference photoSet = findPreference("photo_settings");
		if (photoCount > 0)
		{
	    	photoSet.setOnPreferenceClickListener(new PhotoSettingsClickListener(this));	
		}
		else
		{
			appCategory.removePreference(photoSet);
		}
		
    	Preference backgroundSet = findPreference("background_settings");
    	backgroundSet.setOnPreferenceClickListener(new BackgroundSettingsClickListener(this));

		
    	//OSLWMgr
    	Preference oslwMgr = findPreference("oslwmgr");
		// When the manager is missing, the same entry is retitled and its click goes to an install
		// listener instead.
		if (WallpaperSettings.oslwManagerMissing)
		{
			oslwMgr.setTitle(R.string.getoslwtitle);
			oslwMgr.setSummary(R.string.getoslwdesc);
			oslwMgr.setOnPreferenceClickListener(new OslwManagerInstallListener(this));	    		
		}
		else
		{
			oslwMgr.setOnPreferenceClickListener(new OslwManagerListener(this));	    		
		}
		
		//Extra
		if (!"1".equals(getString(R.string.supportfpschange)))
		{
			// The fps and step entries are removed together unless supportfpschange is exactly
			// "1".
			PreferenceCategory appSetCategory = (PreferenceCategory)findPreference("extra");
	    	appSetCategory.removePreference(findPreference("fps"));
	    	appSetCategory.removePreference(findPreference("step"));	    	
		}

		//Pro extra
		Preference extra = findPreference("oslwhelp");
		extra.setOnPreferenceClickListener(new OslwHelpListener(this));		 			    	

		extra = findPreference("oslwtool");
		extra.setOnPreferenceClickListener(new OslwToolListener(this));		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        WallpaperSettings.init(this);   
        
		setTitle(getString(R.string.setting));
		
		OSLWService service = OSLWService.getInstance();
		if (service != null)
		{
			wallpaperSettings = service.getSettings();
			if (wallpaperSettings != null)
			{
				// True as soon as at least one own skin exists.
				ownSkinEnabled = wallpaperSettings.getOwnSkinCount() > 0;		
				photoCount = wallpaperSettings.getPhotoCount();
				templateProps = WallpaperSettings.getTemplateProperties();
				templateCount = WallpaperSettings.getTemplateCount();
			}
		}
		
    	getPreferenceManager().setSharedPreferencesName("OSLW");
    	addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.settings);			
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
                        
    	//Build default template select list
    	ListPreference templateList = (ListPreference)findPreference("template");
    	// The list is filled only with two or more templates. Values are indices and names come
    	// from "<i>.name", so three templates give values "0","1","2" and names from "0.name",
    	// "1.name" and "2.name". Otherwise the entry is removed.
    	if (templateProps != null && templateCount > 1)
    	{
    		CharSequence[] idList = new CharSequence[templateCount];
    		CharSequence[] nameList = new CharSequence[templateCount];
    		for(int i = 0; i < templateCount; i++)
    		{
    			idList[i] = String.valueOf(i);
    			nameList[i] = templateProps.getProperty(String.valueOf(i) + ".name");
    		}
    		
    		templateList.setEntries(nameList);
    		templateList.setEntryValues(idList);    		
    	}    	
    	else
    	{
    		PreferenceCategory visual = (PreferenceCategory)findPreference("visiualsetting");
    		visual.removePreference(templateList);
    	}
    	
        // The visibility pass relies on the counts read above, so it is skipped when no settings
        // were available.
        if (wallpaperSettings != null)
        {
        	updatePreferenceVisibility();
        }
        
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		// The ad is requested first and then hidden when ads are disabled.
		if (WallpaperSettings.adsDisabled)
		{
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the listener registered in onCreate.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		adView.destroy();

		super.onDestroy();
	}

	protected void onPostResume()
	{
		super.onPostResume();
		
		// When the tab host exists and asked to finish, this screen closes instead of loading.
		if ((OSLWTabs.getInstance() != null) && OSLWTabs.finishRequested)
		{
			finish();
		}
		else
		{
			// The null check on loaderThread limits this activity instance to one loader thread.
			if ((loaderThread == null) && (wallpaperSettings == null))
			{
				loaderThread = new Thread(null, new SettingsThreadTask(this), "MagnetBackgroud");
				loaderThread.start();	
			}
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences preference,
			String key) {

		if(key.equalsIgnoreCase("fps"))
		{
			// A value that is not a number throws NumberFormatException, which is swallowed, so
			// fps keeps its previous value.
			try
			{	
				String str = preference.getString(key, String.valueOf(WallpaperSettings.fps));
				WallpaperSettings.fps = Integer.parseInt(str);
			}
			catch (Exception e)
			{}
		}
		else if(key.equalsIgnoreCase("step"))
		{
			try
			{	
				String str = preference.getString(key, String.valueOf(WallpaperSettings.step));
				WallpaperSettings.step = Integer.parseInt(str);
			}
			catch (Exception e)
			{}
		}
		else if(key.equalsIgnoreCase("sound_touch"))
		{
			try
			{	
				boolean checked = preference.getBoolean(key, true);
				if (checked)
				{
					WallpaperSettings.soundFlags |= 1;
				}
				else
				{
					// Clears the touch bit. For example, soundFlags 5 (touch and shake) becomes 4.
					// The mask also drops any bit above the low eight.
					WallpaperSettings.soundFlags &= 0xfe;
				}
			}
			catch (Exception e)
			{}
		}
		else if(key.equalsIgnoreCase("sound_shake"))
		{
			try
			{				
				boolean checked = preference.getBoolean(key, false);
				if (checked)
				{
					WallpaperSettings.soundFlags |= 4;
				}
				else
				{
					// Clears the shake bit. For example, 5 becomes 1.
					WallpaperSettings.soundFlags &= 0xfb;
				}
			}
			catch (Exception e)
			{}
		}	
		else if(key.equalsIgnoreCase("shortcut_mode"))
		{
			try
			{	
				String str = preference.getString(key, String.valueOf(WallpaperSettings.shortcutMode));
				WallpaperSettings.shortcutMode = Integer.parseInt(str);
			}
			catch (Exception e)
			{}
		}
		else if (key.equalsIgnoreCase("template"))
		{
			String templateName = preference.getString(key, "");
			// An empty name leaves the default template unchanged, but the broadcast below is
			// still sent.
			if (templateName.length() > 0)
			{
				WallpaperSettings.templateConfig.setProperty("default", templateName);
			}
			
			//send broadcast
			Intent it=new Intent();
			// In this listener, only a template change notifies the receiver.
			it.setAction("com.lannoren.harrypotter.OSLWReceiver");
			sendBroadcast(it); 
		}
	}

}
