/*
 * Maps J2ME drawing calls onto an Android Canvas, adding the accumulated translation to every
 * coordinate. The constructor saves the canvas once, and setClip restores to that save before
 * clipping, so each clip replaces the last rather than narrowing it. drawString turns J2ME anchors
 * into Paint's baseline position and draws in the colour last set.
 */
package glu.me2android.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * J2ME-style drawing over an Android Canvas: a translated origin, a colour, a clip that can be
 * set anew (not only narrowed) and anchored text.
 */
public class Graphics
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public final Canvas canvas;
	private final Paint paint = new Paint();
	private int translateX;
	private int translateY;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private final int saveCount;

	public Graphics(Canvas canvas)
	{
		this.canvas = canvas;
		saveCount = canvas.save();
		clipWidth = canvas.getWidth();
		clipHeight = canvas.getHeight();
	}

	public void translate(int x, int y)
	{
		translateX += x;
		translateY += y;
	}

	public int getTranslateX()
	{
		return translateX;
	}

	public int getTranslateY()
	{
		return translateY;
	}

	public void setColor(int rgb)
	{
		// Alpha is forced to opaque, so 0x203060 is drawn as 0xFF203060.
		paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h, paint);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		// the outline covers w + 1 by h + 1 pixels, as in J2ME
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void setClip(int x, int y, int w, int h)
	{
		clipX = x + translateX;
		clipY = y + translateY;
		clipWidth = w;
		clipHeight = h;
		// Dropping back to the constructor's save removes any earlier clip; clipRect on its own
		// would only intersect.
		canvas.restoreToCount(saveCount);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + w, clipY + h);
	}

	public int getClipX()
	{
		return clipX - translateX;
	}

	public int getClipY()
	{
		return clipY - translateY;
	}

	public int getClipWidth()
	{
		return clipWidth;
	}

	public int getClipHeight()
	{
		return clipHeight;
	}

	public void drawString(String str, int x, int y, int anchor, Font font)
	{
		Paint.FontMetricsInt fm = font.paint.getFontMetricsInt();
		if ((anchor & HCENTER) != 0)
		{
			x -= font.stringWidth(str) >> 1;
		}
		else if ((anchor & RIGHT) != 0)
		{
			x -= font.stringWidth(str);
		}
		// TOP moves the baseline down by the ascent, which is negative in Android metrics. BOTTOM
		// lifts it by the descent. Any anchor without BOTTOM, VCENTER included, is placed as TOP.
		y -= (anchor & BOTTOM) != 0 ? fm.descent : fm.ascent;
		// The text is drawn with the Font's own paint, so that paint takes this colour on each
		// call.
		font.paint.setColor(paint.getColor());
		canvas.drawText(str, x + translateX, y + translateY, font.paint);
	}
}
