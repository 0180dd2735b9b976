/*
 * Writes a debug line to standard output.
 */
package com.nordanix.android.diner2;

public class Debug
{
	public static void println(String s)
	{
		System.out.println(s);
	}
}
