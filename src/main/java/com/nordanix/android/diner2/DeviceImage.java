/*
 * Wraps a Bitmap and draws it onto the Graphics canvas at an anchor point, optionally mirrored or
 * transposed, using one shared static Matrix that each draw rebuilds.
 */
package com.nordanix.android.diner2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import glu.me2android.lcdui.Graphics;

/**
 * A Bitmap drawn through Graphics. Transform bits as in SG_Presenter: 1 mirrors vertically, 2
 * horizontally, 4 transposes after the mirrors. Anchors apply to the drawn (transformed) size.
 */
public class DeviceImage
{
	private static final Matrix matrix = new Matrix();
	/**
	 * Row-major 3x3 that maps (x, y) to (y, x).
	 */
	private static final float[] TRANSPOSE = { 0, 1, 0, 1, 0, 0, 0, 0, 1 };
	private static final Matrix transpose = new Matrix();

	static
	{
		transpose.setValues(TRANSPOSE);
	}

	public final Bitmap bitmap;

	public DeviceImage(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	public void drawImage(Graphics g, int x, int y)
	{
		draw(g, x, y, Graphics.TOP | Graphics.LEFT, 0);
	}

	public void drawImage(Graphics g, int x, int y, int anchor)
	{
		draw(g, x, y, anchor, 0);
	}

	public void drawTransform(Graphics g, int x, int y, int transform)
	{
		draw(g, x, y, Graphics.TOP | Graphics.LEFT, transform);
	}

	public void draw(Graphics g, int x, int y, int anchor, int transform)
	{
		int w = getWidth();
		int h = getHeight();
		if ((transform & 4) != 0)
		{
			// With the transpose bit the drawn width and height swap before anchoring: a 40x20
			// bitmap with HCENTER moves x back by 10, not 20.
			w = h;
			h = getWidth();
		}
		if ((anchor & Graphics.HCENTER) != 0)
			x -= w >> 1;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= w;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= h >> 1;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= h;

		// Mirroring about the bitmap's centre keeps it within (0,0)-(w,h). The transpose then
		// lands it in (0,0)-(h,w), matching the swapped size, before the translation to the
		// anchored point plus the Graphics translation.
		matrix.setScale((transform & 2) != 0 ? -1 : 1, (transform & 1) != 0 ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
		if ((transform & 4) != 0)
			matrix.postConcat(transpose);
		matrix.postTranslate(x + g.getTranslateX(), y + g.getTranslateY());
		g.canvas.drawBitmap(bitmap, matrix, null);
	}
}
