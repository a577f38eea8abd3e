/*
 * Each click on its entry opens a fresh list dialog of the names in R.array.colors; tapping a row
 * parses that name and passes the colour on.
 */
package com.lannoren.harrypotter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;

/**
 * The colour chooser of the settings screens: a dialog listing named colours; the picked one goes
 * to the callback.
 */
public class ColorChooser implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener
{
	private final Context context;
	private final ColorCallback callback;
	private final String[] names;

	ColorChooser(Context context, ColorCallback callback)
	{
		this.context = context;
		this.callback = callback;
		// Each entry must be a string that Color.parseColor accepts, such as "#RRGGBB" or a colour
		// name, or picking it throws IllegalArgumentException.
		names = context.getResources().getStringArray(R.array.colors);
	}

	public boolean onPreferenceClick(Preference preference)
	{
		new AlertDialog.Builder(context).setItems(names, this).show();
		return true;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		callback.onColorSelected(Color.parseColor(names[which]));
	}
}
