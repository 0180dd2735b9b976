package com.nordanix.android.diner2;

import glu.me2android.GameLet;

import java.util.HashMap;
import java.util.Vector;

/**
 * Loads queued resources one step at a time; a resource id's low 12 bits name its raw slot.
 */
public class ResMgr
{
	private static final Vector<Integer> queue = new Vector<Integer>();
	private static final HashMap<Integer, Object> loaded = new HashMap<Integer, Object>();
	private static boolean paused;

	public static String getString(int id)
	{
		return GameLet.getStringFromXML(id);
	}

	public static void queueResourceToLoad(int id)
	{
		if (!queue.contains(id) && !loaded.containsKey(id))
			queue.addElement(id);
	}

	/**
	 * Loads the next queued resource unless paused; returns true once nothing is left to load.
	 */
	public static boolean loadStep()
	{
		if (!paused && !queue.isEmpty())
		{
			int id = queue.remove(0);
			loaded.put(id, GluImage.createImage(id & 0xFFF));
		}
		return queue.isEmpty();
	}

	public static Object getTypedResource(int id)
	{
		return loaded.get(id);
	}

	public static void setPaused(boolean b)
	{
		paused = b;
	}
}
