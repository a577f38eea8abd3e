/*
 * Small static helpers shared by the screens: writing text to a file, copying a file in 8 KB
 * chunks, and showing an alert with one OK button. The two file helpers catch and drop every
 * exception, so a caller learns nothing of a failed write or copy.
 */
package com.lannoren.harrypotter;

import android.app.AlertDialog;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils
{
	static void saveState(String target, String data)
	{
		try
		{
			FileWriter writer = new FileWriter(target);
			writer.write(data);
			writer.close();
		}
		catch (Exception e)
		{}
	}

	static void copyFile(String source, String target)
	{
		try
		{
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			// The loop ends when read returns 0 or -1 at the end of the input.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
			{
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		}
		catch (Exception e)
		{}
	}

	static void showAlert(Context context, String title, int icon, String message)
	{
		new AlertDialog.Builder(context).setTitle(title).setIcon(icon).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	static void showMessage(Context context, String title, String message)
	{
		showAlert(context, title, R.drawable.warning, message);
	}
}
