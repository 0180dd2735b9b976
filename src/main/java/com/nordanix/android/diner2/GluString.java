/*
 * Small string helpers for flags, menus and numbered text placeholders.
 */
package com.nordanix.android.diner2;

import java.util.Vector;

public class GluString
{
	public static boolean booleanValue(String s)
	{
		return "true".equalsIgnoreCase(s);
	}

	public static String[] toStringArray(Vector<String> vec)
	{
		return vec.toArray(new String[vec.size()]);
	}

	/**
	 * Replaces each placeholder {i} in str with args[i].
	 */
	public static String substitute(String str, String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			// Runs in index order, so a {1} inside args[0] is itself replaced.
			str = str.replace("{" + i + "}", args[i]);
		}
		return str;
	}
}
