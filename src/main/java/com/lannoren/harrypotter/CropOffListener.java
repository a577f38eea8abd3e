/*
 * Writes the crop choice into the background screen's cropping field before it starts the image
 * picker; the one-argument form is the button that turns cropping off, and CropOnListener the one
 * that turns it on.
 */
package com.lannoren.harrypotter;

import android.content.DialogInterface;

/**
 * A button of the crop prompt: sets whether the picked image is cropped, then opens the picker.
 */
public class CropOffListener implements DialogInterface.OnClickListener
{
	private final OSLWSettingsBackground background;
	private final boolean cropping;

	CropOffListener(OSLWSettingsBackground background)
	{
		this(background, false);
	}

	CropOffListener(OSLWSettingsBackground background, boolean cropping)
	{
		this.background = background;
		this.cropping = cropping;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		background.cropping = cropping;
		OSLWSettingsBackground.startImagePicker(background);
	}
}
