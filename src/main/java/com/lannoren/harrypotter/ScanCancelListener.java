/*
 * Once ScanRunnable has marked the scan complete, cancelling the dialog leaves the chooser open.
 */
package com.lannoren.harrypotter;

import android.content.DialogInterface;

/**
 * Cancelling the scan dialog while the scan still runs closes the chooser.
 */
public class ScanCancelListener implements DialogInterface.OnCancelListener
{
	private final OSLWSelectPhotoFolder folder;

	ScanCancelListener(OSLWSelectPhotoFolder folder)
	{
		this.folder = folder;
	}

	public void onCancel(DialogInterface dialog)
	{
		if (!folder.scanComplete)
		{
			folder.finish();
		}
	}
}
