/*
 * Background settings screen that lets the user use either a solid colour or an own image behind
 * the wallpaper, keeping the two checkboxes mutually exclusive. Ticking own_background while no
 * image is stored opens a crop prompt whose buttons are handled by CropOffListener and
 * CropOnListener. startImagePicker reserves a temporary file on external storage and launches a
 * gallery pick, adding crop extras that write into that file when cropping is on. onActivityResult
 * turns the outcome into WallpaperSettings.backgroundImage and the own_background_img preference.
 * Every preference change updates WallpaperSettings and broadcasts to the receiver.
 */
package com.lannoren.harrypotter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class OSLWSettingsBackground extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ColorCallback
{
	/**
	 * Temporary crop target in the external storage root. The final image lives at
	 * WallpaperSettings.ownImagePath.
	 */
	final static String ownImagePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ownimg.jpg";
	int screenWidth = 0;
	int screenHeight = 0;
	
	//Pick an image from the gallery, cropped to the screen size when cropping is on
	static void startImagePicker(OSLWSettingsBackground background)
	{
		// Picking is offered only when supportbgchange is exactly "1". Otherwise the box is
		// unticked and a message is shown.
		if ("1".equals(background.getString(R.string.supportbgchange)))
		{
			Display display = ((WindowManager)background.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			background.screenWidth = display.getWidth();
			background.screenHeight = display.getHeight();
			//Double the crop width in portrait when the desired width differs from the screen width
			if (WallpaperSettings.desiredWidth != WallpaperSettings.screenWidth && background.screenWidth < background.screenHeight)
			{
				// For example, a 480x800 portrait screen becomes a 960x800 crop, so the aspect and
				// output extras below use 960:800.
				background.screenWidth *= 2;
			}
			
			File file;
			try
			{
				file = new File(ownImagePath);
				// The file is created before the picker starts so the cropper can write to its
				// Uri. If that fails, a toast is shown and own_background is unticked.
				file.createNewFile();
				if (!file.exists())
				{
					Toast.makeText(background, R.string.errio, Toast.LENGTH_LONG).show();
					CheckBoxPreference b = (CheckBoxPreference)background.findPreference("own_background");
					b.setChecked(false);
					return;
				}
			}
			catch (Exception e)
			{
				Toast.makeText(background, R.string.errio, Toast.LENGTH_LONG).show();
				CheckBoxPreference b = (CheckBoxPreference)background.findPreference("own_background");
				b.setChecked(false);
				return;
			}
			
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Without cropping, the picker returns a Uri in the result Intent, which
			// onActivityResult resolves to a path.
			if (background.cropping)
			{
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", background.screenWidth);
				intent.putExtra("aspectY", background.screenHeight);
				intent.putExtra("outputX", background.screenWidth);
				intent.putExtra("outputY", background.screenHeight);
				intent.putExtra("scale", true);
				// return-data false makes the cropper write to the output Uri instead of placing
				// the bitmap in the result.
				intent.putExtra("return-data", false);
				intent.putExtra("output", Uri.fromFile(file));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			}
			// onActivityResult does not check the request code, so 0 only identifies this call.
			background.startActivityForResult(intent, 0);
		}
		else
		{
			CheckBoxPreference b = (CheckBoxPreference)background.findPreference("own_background");
			b.setChecked(false);
			AppUtils.showMessage(background, background.getString(R.string.warning), background.getString(R.string.nobgchange));
		}
	}
	
	@Override
	public final void onColorSelected(int color)
	{
		// The colour is stored as a decimal string of the int, so opaque red 0xFFFF0000 is saved
		// as "-65536".
		WallpaperSettings.backgroundColor = color;
		Preference pref = findPreference("own_background_color_val");
		SharedPreferences.Editor editor = pref.getEditor();
		editor.putString("own_background_color_val", String.valueOf(WallpaperSettings.backgroundColor));
		editor.commit();
	}
	
	final public void showCropPrompt(Context context)
	{
		AlertDialog dialog = new AlertDialog.Builder(context).create();

		dialog.setMessage(context.getString(R.string.cropprompt));
		dialog.setTitle(context.getString(R.string.own_background_img_title));
		dialog.setIcon(R.drawable.option);
		
		// The negative button turns cropping off and the positive button turns it on.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cropoff), new CropOffListener(this));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.cropon), new CropOnListener(this));

		dialog.show();
	}
	
	/**
	 * Read by startImagePicker to add crop extras, and by onActivityResult to choose between
	 * copying the crop file and resolving a Uri. Defaults to false.
	 */
	boolean cropping = false;
	
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		try
		{
			File tmpOwnfile = new File(ownImagePath);
			File ownfile = new File(WallpaperSettings.ownImagePath);
			
			if(resultCode == RESULT_OK) 
			{
				if (cropping)
				{
					// The cropped file replaces the own image: the old one is deleted, the
					// temporary file is copied over and then removed. If no temporary file exists,
					// the existing own image is kept if present.
					if (tmpOwnfile.exists())
					{						
						ownfile.delete();
						
						AppUtils.copyFile(tmpOwnfile.getAbsolutePath(), ownfile.getAbsolutePath());

						tmpOwnfile.delete();						
					}
					
					WallpaperSettings.backgroundImage = ownfile.exists() ? ownfile.getAbsolutePath() : "";						
				}
				else if (data != null)
				{
					Uri uri = data.getData();
					//OI File Manager
					String filePath = uri.getPath();

					// When the Uri path is not a real file, as with a content Uri, the path is
					// looked up in the MediaStore DATA column.
					if ((filePath == null) || !new File(filePath).exists())
					{
						//Default gallery
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
						try
						{
							cursor.moveToFirst();

							int columnIndex = cursor.getColumnIndex(projection[0]);
							filePath = cursor.getString(columnIndex);
						}
						finally
						{
							cursor.close();
						}
					}
	
					// The image stays empty when neither lookup found an existing file.
					WallpaperSettings.backgroundImage = ((filePath == null) || !new File(filePath).exists()) ? "" : filePath;
				}
				
				Preference pref = findPreference("own_background_img");
				SharedPreferences.Editor editor = pref.getEditor();
				editor.putString("own_background_img", WallpaperSettings.backgroundImage);
				editor.commit();
				
				// Choosing an image unticks the colour option, so only one background source stays
				// active.
				CheckBoxPreference b = (CheckBoxPreference)findPreference("own_background_color");
				b.setChecked(false);
			}
		}
		catch (Exception e)
		{
			// No usable image, so the finally block unticks own_background.
			WallpaperSettings.backgroundImage = "";
		}
		finally
		{
			// This runs for every result, including a cancel, so cancelling with no image stored
			// unticks own_background.
			if ("".equals(WallpaperSettings.backgroundImage))
			{
				CheckBoxPreference b = (CheckBoxPreference)findPreference("own_background");
				b.setChecked(false);
			}
		}
	}

	 @Override
     protected void onCreate(Bundle savedInstanceState)
     {
		 super.onCreate(savedInstanceState);		 

		 setTitle(getString(R.string.setting));
		 
		 getPreferenceManager().setSharedPreferencesName("OSLW");
		 addPreferencesFromResource(R.xml.settingsbackground);
		 getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);	

    	 Preference pref = findPreference("own_background_img");
    	 pref.setOnPreferenceClickListener(new OwnImageClickListener(this));

		 pref = findPreference("own_background_color_val");
		 pref.setOnPreferenceClickListener(new BackgroundColorClickListener(this));
     }
	 
	 
	 public void onSharedPreferenceChanged(SharedPreferences preference,
				String key) 
	 {
		 
		 if(key.equalsIgnoreCase("landscape_mode"))
		 {
			 try
			 {	
				 String str = preference.getString(key, String.valueOf(WallpaperSettings.landscapeMode));
				 WallpaperSettings.landscapeMode = Integer.parseInt(str);
			 }
			 catch (Exception e)
			 {}
		 }
		 else if(key.equalsIgnoreCase("lock_background"))
		 {
			 try
			 {	
				 boolean checked = preference.getBoolean(key, false);				
				 // Checkboxes are mirrored as 1 or 0 ints in WallpaperSettings.
				 WallpaperSettings.lockBackground = checked ? 1 : 0;
			 }
			 catch (Exception e)
			 {}
		 }
		 else if(key.equalsIgnoreCase("own_background"))
		 {
			 try
			 {	
				 boolean checked = preference.getBoolean(key, false);				
				 WallpaperSettings.ownBackground = checked ? 1 : 0;
				 if (checked)
				 {
					 // The prompt appears only when no image is stored yet. An existing image is
					 // reused and the colour option is unticked.
					 if ("".equals(WallpaperSettings.backgroundImage))
					 {
						 showCropPrompt(this); 
					 }
					 else
					 {
						 CheckBoxPreference b = (CheckBoxPreference)findPreference("own_background_color");
						 b.setChecked(false);
					 }
				 }
			 }
			 catch (Exception e)
			 {}
		 }
		 else if(key.equalsIgnoreCase("own_background_color"))
		 {
			 try
			 {	
				 boolean checked = preference.getBoolean(key, false);				
				 WallpaperSettings.ownBackgroundColor = checked ? 1 : 0;
				 if (checked)
				 {
					 // setChecked persists the change, which calls this listener again for
					 // own_background with false and sets ownBackground to 0.
					 CheckBoxPreference b = (CheckBoxPreference)findPreference("own_background");
					 b.setChecked(false);
				 }
			 }
			 catch (Exception e)
			 {}
		 }
		 else if(key.equalsIgnoreCase("own_background_fitmode"))
		 {
			 try
			 {	
				 String str = preference.getString(key, String.valueOf(WallpaperSettings.backgroundFitMode));
				 WallpaperSettings.backgroundFitMode = Integer.parseInt(str);
			 }
			 catch (Exception e)
			 {}
		 }

		//send broadcast
		Intent it = new Intent();
		// Sent for every key, including keys no branch above handles.
		it.setAction("com.lannoren.harrypotter.OSLWReceiver");
		sendBroadcast(it); 
	}
}
