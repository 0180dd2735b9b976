/*
 * Holds a single form in static state. A call to setupMenu, setupText or setupSplash resets that
 * state. setBounds then places the box and, for a text page, wraps the text into lines. tick turns
 * drags and released taps into scrolling and latch 16, and paint draws the title, the box and the
 * lines. setBounds has to follow a setup call, because it reads the font and text that call
 * stores; until it runs, a text page has no lines. The lines array is shared: it holds the entries
 * of a menu, the wrapped rows of a text page, and nothing for a splash.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Font;
import glu.me2android.lcdui.Graphics;

import java.util.Vector;

/**
 * The one on-screen form: a menu, a text page or a splash image in a box, with its title above
 * the box.
 */
public class ViewForm
{
	/**
	 * Added to the font height to make lineHeight; half of it offsets menu text down inside its
	 * row.
	 */
	private static final int LINE_GAP = 6;
	private static final int COLOR_PANEL = 0x203060;
	private static final int COLOR_TEXT = 0xFFFFFF;
	private static final int COLOR_SELECTED_TEXT = 0x000000;
	private static final int COLOR_BACKDROP = 0x80C2E1;

	/**
	 * SceneShell clears this until its startup checks finish; while it is false, tick discards
	 * released taps.
	 */
	public static boolean active = true;
	/** 0 a menu, 1 a text page, 2 a splash image. */
	public static int viewState;
	/**
	 * A value of -1 means no pointer position; tick resets these after it handles a release.
	 */
	public static int pointerX = -1;
	public static int pointerY = -1;
	public static int pointerStartX = -1;
	public static int pointerStartY = -1;
	public static int pointerDragX = -1;
	public static int pointerDragY = -1;
	public static boolean repaintView;
	public static boolean drawBackground;
	public static boolean drawGameBackground;
	/**
	 * Inner padding of the box, taken on both sides (shifted left by 1) when widths are computed.
	 */
	public static int menuBorderMargin = 8;
	public static DeviceImage imgArrowUp;
	public static DeviceImage imgMenuSelected;

	/**
	 * An empty array rather than null, so loops, getSelection and maxScroll work when there is no
	 * content.
	 */
	static String[] lines = new String[0];
	private static String text;
	static String title;
	private static String subTitle;
	private static Font font;
	private static int selected;
	static int scroll;
	private static int dragFromY = -1;
	static int boxX;
	static int boxY;
	static int boxW;
	private static int boxH;
	static int lineHeight;
	private static DeviceImage splash;
	private static int splashTime;

	private static void setup(int state, Font f, String mainTitle, String sub)
	{
		viewState = state;
		font = f;
		title = mainTitle;
		subTitle = sub;
		selected = 0;
		scroll = 0;
		dragFromY = -1;
		repaintView = true;
		// A first value only; setBounds recomputes it with its extra spacing.
		lineHeight = f.getHeight() + LINE_GAP;
		TouchManager.clearPointer();
	}

	public static void setupMenu(String[] items, Font f, String mainTitle, String sub)
	{
		setup(0, f, mainTitle, sub);
		lines = items;
	}

	public static void setupText(String str, Font f, String mainTitle, String sub)
	{
		setup(1, f, mainTitle, sub);
		// setBounds wraps the text to its box
		text = str;
		// Cleared so that a page painted before setBounds shows nothing rather than an earlier
		// form's lines.
		lines = new String[0];
	}

	public static void setupSplash(DeviceImage image, int time)
	{
		setup(2, Control.defaultFont, null, null);
		splash = image;
		// Milliseconds until tick latches 16 once; a time of 0 or less never latches.
		splashTime = time;
		lines = new String[0];
	}

	public static void setBounds(int x, int y, int w, int h, int flags)
	{
		setBounds(x, y, w, h, flags, 0);
	}

	/**
	 * Flags 5: the box's top-left is x, y. Flags 176 and 432: the box is centred on x, y, and a w
	 * or h of 0 takes the content's size. extra adds pixels between the lines.
	 */
	public static void setBounds(int x, int y, int w, int h, int flags, int extra)
	{
		// Recomputed here so that extra applies to both the wrapping and the box height.
		lineHeight = font.getHeight() + LINE_GAP + extra;
		if (flags == 5)
		{
			boxX = x;
			boxY = y;
			boxW = w;
			// Cut at the screen bottom: with y 528 on an 800-pixel canvas, h 292 becomes 272.
			boxH = Math.min(h, Control.canvasHeight - y);
			if (viewState == 1)
				lines = wrap(text, boxW - (menuBorderMargin << 1));
			return;
		}
		// Any flags value other than 5 takes this centred path.
		int contentW = w;
		if (contentW == 0)
		{
			// With no width given, text wraps at two thirds of the canvas; a 480-wide canvas wraps
			// at 320, and the box then fits the widest wrapped line plus the margin on both sides.
			if (viewState == 1)
				lines = wrap(text, Control.canvasWidth * 2 / 3);
			for (String line : lines)
			{
				contentW = Math.max(contentW, font.stringWidth(line));
			}
			contentW += menuBorderMargin << 1;
		}
		else if (viewState == 1)
		{
			lines = wrap(text, contentW - (menuBorderMargin << 1));
		}
		boxW = contentW;
		// For example, 10 lines of 26 pixels plus margin 8 give 268, capped at the canvas height
		// less two font heights (760 for 800 and 20).
		boxH = h != 0 ? h : Math.min(lines.length * lineHeight + menuBorderMargin, Control.canvasHeight - (getMainFontHeight() << 1));
		// Shifting by 1 halves the size; an odd width puts the extra pixel to the right of x.
		boxX = x - (boxW >> 1);
		boxY = y - (boxH >> 1);
	}

	private static String[] wrap(String str, int width)
	{
		Vector<String> out = new Vector<String>();
		// The limit -1 keeps trailing empty paragraphs, so blank lines at the end survive as empty
		// rows.
		for (String paragraph : str.split("\n", -1))
		{
			String line = "";
			for (String word : paragraph.split(" "))
			{
				String next = line.length() == 0 ? word : line + " " + word;
				// A line is only broken once it holds a word, so a single word wider than width
				// stays whole on its own row.
				if (line.length() > 0 && font.stringWidth(next) > width)
				{
					out.addElement(line);
					next = word;
				}
				line = next;
			}
			out.addElement(line);
		}
		return GluString.toStringArray(out);
	}

	/**
	 * The selected entry's text; "" when no menu is shown.
	 */
	public static String getSelection()
	{
		// Guarded by the bounds check, so an empty menu or a text page returns "" rather than
		// failing.
		return viewState == 0 && selected < lines.length ? lines[selected] : "";
	}

	public static int getSelectionIndex()
	{
		return selected;
	}

	public static void setSelectedIndex(int index)
	{
		// Out-of-range indexes are ignored, leaving the current selection.
		if (index >= 0 && index < lines.length)
			selected = index;
	}

	public static int getMainFontHeight()
	{
		return Control.defaultFont.getHeight();
	}

	private static int maxScroll()
	{
		// The scroll range past the box: 10 lines of 26 in a 200-pixel box with margin 8 give 68.
		return Math.max(0, lines.length * lineHeight - boxH + menuBorderMargin);
	}

	/**
	 * A released tap on a menu entry selects it and latches 16; a drag scrolls a text page.
	 */
	public static void tick(int ms)
	{
		if (!active)
		{
			// a tap on a form that does not show is dropped
			TouchManager.m_pointerJustReleased = false;
			return;
		}
		// The check on splashTime > 0 makes the latch fire only on the tick that runs the time
		// out.
		if (viewState == 2 && splashTime > 0 && (splashTime -= ms) <= 0)
			Control.setKeyLatch(16);
		if (viewState == 1 && TouchManager.m_pointerPressed && pointerDragY != -1 && pointerStartY != -1)
		{
			// The first drag tick measures from the press point, later ticks from the last drag
			// point; a finger moving up from 400 to 380 scrolls down by 20, clamped to 0 through
			// maxScroll.
			scroll += (dragFromY == -1 ? pointerStartY : dragFromY) - pointerDragY;
			scroll = Math.max(0, Math.min(scroll, maxScroll()));
			dragFromY = pointerDragY;
		}
		else if (!TouchManager.m_pointerPressed)
		{
			// Cleared on release so that the next drag measures from its own press point.
			dragFromY = -1;
		}
		if (TouchManager.m_pointerJustReleased)
		{
			TouchManager.m_pointerJustReleased = false;
			if (viewState == 0 && pointerX >= boxX && pointerX < boxX + boxW && pointerY >= boxY && pointerY < boxY + boxH)
			{
				// Rows count from the box top plus scroll: with boxY 500, lineHeight 26 and scroll
				// 0, a tap at y 560 picks row 2.
				int row = (pointerY - boxY + scroll) / lineHeight;
				// A tap below the last entry selects nothing.
				if (row < lines.length)
				{
					selected = row;
					Control.setKeyLatch(16);
				}
			}
			pointerX = pointerY = -1;
		}
		if (viewState == 0)
		{
			// keep the selected entry in view
			scroll = Math.max(Math.min(scroll, selected * lineHeight), (selected + 1) * lineHeight - boxH);
			scroll = Math.max(0, scroll);
		}
	}

	/**
	 * The menu backdrop, or the game's when drawGameBackground is set and a game is loaded; drawn
	 * when b is true or the drawBackground flag asks for it.
	 */
	public static void drawBackground(Graphics g, boolean b)
	{
		if (!b && !drawBackground)
			return;
		// The flag is consumed by one draw, so it must be set again to repaint the backdrop.
		drawBackground = false;
		// The game's background is used only once its top image is loaded; otherwise the menu
		// backdrop is drawn.
		if (drawGameBackground && DinerGame.imgBackgroundTop != null)
		{
			DinerGame.drawBackground(g);
			return;
		}
		g.setColor(COLOR_BACKDROP);
		g.fillRect(0, 0, Control.canvasWidth, Control.canvasHeight);
		// Relies on SceneShell having loaded the border image, anchored to the bottom-left corner.
		SceneShell.imgMainMenuBorder.drawImage(g, 0, Control.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
	}

	public static void paint(Graphics g)
	{
		repaintView = false;
		int titleLines = (title != null ? 1 : 0) + (subTitle != null ? 1 : 0);
		// Title rows stack above the box, one font height each: with both titles and a font height
		// of 20, the panel starts 40 pixels above boxY.
		int top = boxY - titleLines * getMainFontHeight();
		if (viewState == 2)
		{
			if (splash != null)
				splash.drawImage(g, Control.canvasWidth >> 1, Control.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		g.setColor(COLOR_PANEL);
		// The panel fill covers the title rows as well as the box.
		g.fillRect(boxX, top, boxW, boxY + boxH - top);
		int centreX = boxX + (boxW >> 1);
		g.setColor(COLOR_TEXT);
		if (title != null)
			g.drawString(title, centreX, top, Graphics.TOP | Graphics.HCENTER, font);
		if (subTitle != null)
			g.drawString(subTitle, centreX, boxY - getMainFontHeight(), Graphics.TOP | Graphics.HCENTER, font);
		GluUI.saveClip(g);
		// The clip cuts off scrolled rows outside the box. Graphics.setClip replaces the clip
		// rather than narrowing it, so the saved clip is restored afterwards.
		g.setClip(boxX, boxY, boxW, boxH);
		for (int i = 0; i < lines.length; i++)
		{
			int y = boxY + i * lineHeight - scroll;
			if (viewState == 0)
			{
				if (i == selected)
				{
					imgMenuSelected.drawImage(g, centreX, y + (lineHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
					g.setColor(COLOR_SELECTED_TEXT);
				}
				// The colour is reset after each row, so only the selected entry is drawn in
				// COLOR_SELECTED_TEXT on its highlight.
				g.drawString(lines[i], centreX, y + (LINE_GAP >> 1), Graphics.TOP | Graphics.HCENTER, font);
				g.setColor(COLOR_TEXT);
			}
			else
			{
				g.drawString(lines[i], boxX + menuBorderMargin, y, Graphics.TOP | Graphics.LEFT, font);
			}
		}
		GluUI.restoreClip(g);
		if (viewState == 1 && scroll < maxScroll())
			imgArrowUp.drawTransform(g, centreX, boxY + boxH - imgArrowUp.getHeight(), 1);
		if (viewState == 1 && scroll > 0)
			imgArrowUp.drawImage(g, centreX, boxY);
	}
}
