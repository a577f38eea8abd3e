/*
 * ScanRunnable creates each item with the tick already set when the path is a current photo
 * folder, and PhotoFolderAdapter reads it for each row.
 */
package com.lannoren.harrypotter;

/**
 * A folder of the photo folder chooser, and whether it is ticked.
 */
public class FolderItem
{
	private final String path;
	private boolean selected;

	FolderItem(String path, boolean selected)
	{
		this.path = path;
		this.selected = selected;
	}

	String getPath()
	{
		return path;
	}

	boolean isSelected()
	{
		return selected;
	}

	void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
