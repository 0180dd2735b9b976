package com.nordanix.android.diner2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import glu.me2android.GameLet;

import java.io.InputStream;

public class GluImage
{
	/**
	 * Loads the image in raw slot imageId (0x1a reads r_1a); an absent or empty file gives null.
	 */
	public static DeviceImage createImage(int imageId)
	{
		Bitmap bitmap = null;
		try (InputStream is = GameLet.getResourceAsStream(Integer.toHexString(imageId)))
		{
			if (is != null)
				bitmap = BitmapFactory.decodeStream(is);
		}
		catch (Exception e)
		{
			Debug.println("image " + imageId + ": " + e);
		}
		return bitmap == null ? null : new DeviceImage(bitmap);
	}
}
