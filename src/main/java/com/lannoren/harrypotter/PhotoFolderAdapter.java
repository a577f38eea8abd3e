/*
 * Reads the activity's entries field on every call, so after ScanRunnable replaces it, a
 * notifyDataSetChanged is enough to show the new list.
 */
package com.lannoren.harrypotter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The chooser's list: one checked row a folder, over the activity's entries.
 */
public class PhotoFolderAdapter extends BaseAdapter
{
	private final OSLWSelectPhotoFolder folder;

	PhotoFolderAdapter(OSLWSelectPhotoFolder folder)
	{
		this.folder = folder;
	}

	public int getCount()
	{
		// entries is null until the first scan finishes, and the list is then empty.
		return folder.entries == null ? 0 : folder.entries.size();
	}

	public Object getItem(int position)
	{
		return folder.entries.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		CheckedTextView row = (CheckedTextView)(convertView != null ? convertView
				: folder.getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		FolderItem item = (FolderItem)getItem(position);
		row.setText(item.getPath());
		// Set on every bind because a recycled row keeps the checked state of the folder it showed
		// before.
		row.setChecked(item.isSelected());
		return row;
	}
}
