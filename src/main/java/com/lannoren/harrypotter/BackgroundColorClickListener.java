/*
 * Colour chooser using the background settings screen as context and callback.
 */
package com.lannoren.harrypotter;

public class BackgroundColorClickListener extends ColorChooser
{
	BackgroundColorClickListener(OSLWSettingsBackground background)
	{
		super(background, background);
	}
}
