/*
 * The crop prompt's cropping button: passes true where CropOffListener passes false.
 */
package com.lannoren.harrypotter;

public class CropOnListener extends CropOffListener
{
	CropOnListener(OSLWSettingsBackground background)
	{
		super(background, true);
	}
}
