/*
 * Photo settings screen backed by the "OSLW" preferences. onCreate reads the photo count from the
 * "photonum" extra, loads the photo preference layout, fills the template list and attaches click
 * listeners to whichever entries exist. It also removes options that need at least two photos and
 * restricts the timeout field. Changed keys are copied into WallpaperSettings static fields. Frame
 * colour, folder selection, photo_border, photo_frame and template changes also broadcast to the
 * receiver. onActivityResult stores the folder list returned by the folder chooser.
 */
package com.lannoren.harrypotter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Properties;

public class OSLWSettingsPhoto extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ColorCallback
{
	private static final String ownImagePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ownimg.jpg";
	private int width = 0;
	private int height = 0;
	private boolean cropEnabled = false;
	private Properties templateProps = null;
	private int templateCount = 0;
	/**
	 * Stays 0 when the Intent has no extras, which removes the multi-photo options below.
	 */
	private int photoNum;
	private AdView adView;
	
	@Override
	public final void onColorSelected(int color)
	{
		// Stored as a decimal string of the int, the same way as the background colour.
		WallpaperSettings.photoFrameColor = color;
		Preference pref = findPreference("photo_frame_color");
		SharedPreferences.Editor editor = pref.getEditor();
		editor.putString("photo_frame_color", String.valueOf(WallpaperSettings.photoFrameColor));
		editor.commit();
		
		//send broadcast
		Intent it = new Intent();
		it.setAction("com.lannoren.harrypotter.OSLWReceiver");
		sendBroadcast(it); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The folder chooser returns the ticked folders, one a line.
		if (resultCode == RESULT_OK)
		{
			// The list is kept both in WallpaperSettings and under photo_source, so it survives a
			// restart.
			WallpaperSettings.photoFolders = data.getStringExtra("current");
			SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
			editor.putString("photo_source", WallpaperSettings.photoFolders);
			editor.commit();

			//send broadcast
			Intent it = new Intent();
			it.setAction("com.lannoren.harrypotter.OSLWReceiver");
			sendBroadcast(it);
		}
	}

	 @Override
     protected void onCreate(Bundle savedInstanceState)
     {
		 super.onCreate(savedInstanceState);
		 
		 WallpaperSettings.init(this);
		 Bundle extras = getIntent().getExtras();
		 if (extras != null)
		 {
			 photoNum = extras.getInt("photonum");
		 }

		 setTitle(getString(R.string.setting));
		 
		 getPreferenceManager().setSharedPreferencesName("OSLW");
		 addPreferencesFromResource(R.xml.settingsphotomini);
		 setContentView(R.layout.settings);			
		 getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);	
		 
		 templateProps = WallpaperSettings.getTemplateProperties();
		 templateCount = WallpaperSettings.getTemplateCount();		 
	    	
		 //Build default template select list
		 ListPreference templateList = (ListPreference)findPreference("template");
		 // Each lookup is null-checked, so an entry the layout lacks is skipped instead of
		 // failing.
		 if (templateList != null)
		 {
			 // With one template or none the entry stays, unlike the main settings screen, but its
			 // entries are not replaced.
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
		 }
    	
	    Preference morePhoto = findPreference("photo_morelwp");
	    if (morePhoto != null)
	    {
	    	morePhoto.setOnPreferenceClickListener(new MoreLwpClickListener(this));		 
	    }

	    Preference photoSet = findPreference("photo_source_settings");
	    if (photoSet != null)
	    {
	    	photoSet.setOnPreferenceClickListener(new PhotoSourceClickListener(this));
	    }

	    Preference frameColorSet = findPreference("photo_frame_color");
	    if (frameColorSet != null)
	    {
	    	frameColorSet.setOnPreferenceClickListener(new FrameColorClickListener(this));	    	
	    }
	    
		 // Remove specific choice when only 1 photo (no use)
		 Preference option = null;
		 // With 0 or 1 photo, the random-next and border options have nothing to act on and are
		 // removed.
		 if (photoNum < 2)
		 {
			 PreferenceScreen photoSetScr = (PreferenceScreen)findPreference("ownskin_settingsphotomini");
	    	 			 
			 option = findPreference("photo_next_random");
			 if (option != null)
			 {
				 photoSetScr.removePreference(option);
			 }
			 
			 option = findPreference("photo_border");
			 if (option != null)
			 {
				 photoSetScr.removePreference(option);
			 }
			 
		 }

		 //Only allow number input
		 option = findPreference("photo_next_timeout");
		 if (option != null)
		 {
			 EditText t = ((EditTextPreference)option).getEditText();
			 t.setInputType(InputType.TYPE_CLASS_NUMBER);				 
			 // Digits only and at most two of them, so the timeout can be entered only as 0 to 99.
			 t.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		 }

		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		if (WallpaperSettings.adsDisabled)
		{
			adView.setVisibility(View.GONE);
		}
     }

	@Override
	protected void onDestroy()
	{
		adView.destroy();
		super.onDestroy();
	}
	 
	 
	 public void onSharedPreferenceChanged(SharedPreferences preference,
				String key) 
	 {
		 
		 // Keys are matched case-sensitively up to photo_border. photo_frame and template use
		 // equalsIgnoreCase.
		 if("photo_transition".equals(key))
		 {
			 try
			 {	
				 // Transition and effect are kept as strings, not parsed to numbers.
				 WallpaperSettings.photoTransition = preference.getString(key, String.valueOf(WallpaperSettings.photoTransition));
			 }
			 catch (Exception e)
			 {}
		 }
		 else if("photo_transition_step".equals(key))
		 {
			 try
			 {	
				 String str = preference.getString(key, String.valueOf(WallpaperSettings.photoTransitionStep));
				 WallpaperSettings.photoTransitionStep = Integer.parseInt(str);
			 }
			 catch (Exception e)
			 {}			 	 
		 }
		 else if("photo_next_timeout".equals(key))
		 {
			 try
			 {	
				 String s = preference.getString(key, String.valueOf(WallpaperSettings.photoNextTimeout));
				 // A non-numeric or empty entry throws NumberFormatException, which is swallowed,
				 // so the previous timeout is kept.
				 WallpaperSettings.photoNextTimeout = Integer.parseInt(s);
			 }
			 catch (Exception e)
			 {}		 
		 }
		 else if("photo_effect".equals(key))
		 {
			 try
			 {	
				 WallpaperSettings.photoEffect = preference.getString(key, String.valueOf(WallpaperSettings.photoEffect));
			 }
			 catch (Exception e)
			 {}		 
		 }
		 else if("photo_next_random_order".equals(key))
		 {
			 try
			 {	
				 boolean checked = preference.getBoolean(key, false);				
				 WallpaperSettings.photoRandomOrder = checked ? 1 : 0;
			 }
			 catch (Exception e)
			 {}			 	 
		 }
		 else if("photo_next_random".equals(key))
		 {
			 try
			 {	
				 boolean checked = preference.getBoolean(key, false);				
				 WallpaperSettings.photoNextRandom = checked ? 1 : 0;
			 }
			 catch (Exception e)
			 {}			 	 
		 }
		 else if("photo_touch_erase".equals(key))
		 {
			 try
			 {	
				 boolean checked = preference.getBoolean(key, false);				
				 WallpaperSettings.photoTouchErase = checked ? 1 : 0;
			 }
			 catch (Exception e)
			 {}			 	 
		 }
		 else if("photo_border".equals(key))
		 {
		 	// Read as an int, unlike step and timeout, which are stored as strings and parsed, and
		 	// it is not wrapped in a try block.
		 	WallpaperSettings.photoBorder = preference.getInt(key, WallpaperSettings.photoBorder);
		 	
			 //send broadcast
			 Intent it = new Intent();
			 it.setAction("com.lannoren.harrypotter.OSLWReceiver");
			 sendBroadcast(it); 			 	 
		 }
		 else if(key.equalsIgnoreCase("photo_frame"))
		 {
			 try
			 {
				 boolean checked = preference.getBoolean(key, false);
				 WallpaperSettings.photoFrame = checked ? 1 : 0;
			 }
			 catch (Exception e)
			 {}
			 
			 //send broadcast
			 Intent it = new Intent();
			 it.setAction("com.lannoren.harrypotter.OSLWReceiver");
			 sendBroadcast(it); 
		 }		
		 else if (key.equalsIgnoreCase("template"))
		 {
			 String templateName = preference.getString(key, "");

			 // An empty name leaves the default template unchanged, but the receiver is still
			 // notified.
			 if (templateName.length() > 0)
			 {
				 WallpaperSettings.templateConfig.setProperty("default", templateName);
			 }

			 //send broadcast
			 Intent it = new Intent();
			 it.setAction("com.lannoren.harrypotter.OSLWReceiver");
			 sendBroadcast(it); 
		 }
	}
}
