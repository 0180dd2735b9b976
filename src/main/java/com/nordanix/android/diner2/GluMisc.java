/*
 * Reads trimmed values from properties loaded once from raw resource "p", falling back to a
 * default.
 */
package com.nordanix.android.diner2;

import glu.me2android.GameLet;

import java.io.InputStream;
import java.util.Properties;

public class GluMisc
{
	/** The app properties of raw file r_p, read on first use. */
	static Properties appProperties;

	public static String getTrimAppProperty(String key, String def)
	{
		if (appProperties == null)
		{
			// Set before loading, so a failed load leaves an empty table that is never reread, and
			// every key then returns def.
			appProperties = new Properties();
			try (InputStream is = GameLet.getResourceAsStream("p"))
			{
				appProperties.load(is);
			}
			catch (Exception e)
			{
				Debug.println("app properties: " + e);
			}
		}
		String value = appProperties.getProperty(key);
		return value == null ? def : value.trim();
	}
}
