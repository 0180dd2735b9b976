package com.nordanix.android.diner2;

public class GluScores
{
	/** The highest endless sublevel reached. */
	public static int hi_level;

	public static void setDefaultScores()
	{
		hi_level = 0;
	}
}
