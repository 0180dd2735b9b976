/*
 * Wraps an anti-aliased Paint at a given text size to give J2ME-style line heights and rounded-up
 * string widths.
 */
package glu.me2android.lcdui;

import android.graphics.Paint;

/**
 * A text size over an Android Paint.
 */
public class Font
{
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(int size)
	{
		paint.setTextSize(size);
	}

	public int getHeight()
	{
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String str)
	{
		return (int) Math.ceil(paint.measureText(str));
	}
}
