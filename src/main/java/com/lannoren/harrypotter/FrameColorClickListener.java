/*
 * Colour chooser using the photo settings screen as context and callback.
 */
package com.lannoren.harrypotter;

public class FrameColorClickListener extends ColorChooser
{
	FrameColorClickListener(OSLWSettingsPhoto photo)
	{
		super(photo, photo);
	}
}
