/*
 * Receives the colour, as an ARGB int, that a ColorChooser's dialog picked.
 */
package com.lannoren.harrypotter;

public interface ColorCallback
{
	void onColorSelected(int color);
}
