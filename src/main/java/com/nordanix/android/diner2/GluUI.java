/*
 * Remembers one clip rectangle in static fields and reapplies it; saves do not nest, since a
 * second save overwrites the first.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

public class GluUI
{
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;

	public static void saveClip(Graphics g)
	{
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	public static void restoreClip(Graphics g)
	{
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
