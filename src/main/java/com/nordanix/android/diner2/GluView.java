package com.nordanix.android.diner2;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import glu.me2android.GameLet;
import glu.me2android.lcdui.Graphics;

/**
 * The content view: a frame loop on the main thread (about 20 fps) while iterate is set, each
 * frame a Control tick and a repaint.
 */
public class GluView extends View
{
	public static final int FRAME_MS = 50;

	public static boolean iterate;
	private static Handler handler;
	private static long lastFrame;
	private static boolean softKeyDown;

	private static final Runnable frame = new Runnable()
	{
		public void run()
		{
			if (!iterate)
				return;
			long now = SystemClock.uptimeMillis();
			Control.tick((int) (now - lastFrame));
			lastFrame = now;
			if (GameLet._view != null)
				GameLet._view.invalidate();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	public GluView(Context context)
	{
		super(context);
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = new Handler(Looper.getMainLooper());
		start();
	}

	/**
	 * (Re)starts the frame loop when iterate is set.
	 */
	public static void start()
	{
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		if (iterate)
			handler.postDelayed(frame, FRAME_MS);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Control.paint(new Graphics(canvas));
	}

	/**
	 * A touch on a shown soft key latches its key; other touches go to TouchManager.
	 */
	public static boolean handleTouch(MotionEvent ev)
	{
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				int key = Control.getSoftKey(x, y);
				softKeyDown = key != 0;
				if (softKeyDown)
					Control.setKeyLatch(key);
				else
					TouchManager.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!softKeyDown)
					TouchManager.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!softKeyDown)
					TouchManager.pointerReleased(x, y);
				softKeyDown = false;
				break;
		}
		return true;
	}
}
