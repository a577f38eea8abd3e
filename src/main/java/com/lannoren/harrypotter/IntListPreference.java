/*
 * The chosen string is saved with persistInt, and the stored int is read back as its string.
 */
package com.lannoren.harrypotter;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list whose chosen value is kept as an int, for the values that are read with getInt.
 */
public class IntListPreference extends ListPreference
{
	public IntListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value)
	{
		// A non-numeric entry value throws NumberFormatException; "3" is stored as the int 3.
		return persistInt(Integer.parseInt(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue)
	{
		// The given default is ignored: with nothing stored, the list shows the value "0".
		return String.valueOf(getPersistedInt(0));
	}
}
