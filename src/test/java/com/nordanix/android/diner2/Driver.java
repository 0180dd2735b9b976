package com.nordanix.android.diner2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import glu.me2android.GameLet;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts GameLet as the launcher does and plays it by touches, for the tests and the Play run.
 */
public class Driver
{
	public final ActivityController<GameLet> controller;
	public final GameLet activity;

	public Driver()
	{
		controller = Robolectric.buildActivity(GameLet.class).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		waitMs(300);
	}

	/** Loads the app properties of r_p for the next start, so that a run can change them. */
	public static Properties appProperties() throws Exception
	{
		GluMisc.appProperties = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/res/raw/r_p"))
		{
			GluMisc.appProperties.load(in);
		}
		return GluMisc.appProperties;
	}

	public void waitMs(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(100);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(200);
	}

	public void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
		{
			waitMs(50);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		waitMs(100);
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(200);
	}

	public void shake()
	{
		activity.onSensorChanged(android.hardware.SensorManager.SENSOR_ACCELEROMETER, new float[] { 30f, 0f, 0f });
		waitMs(200);
	}

	/** The entries (or text lines) of the form on screen. */
	public String[] entries()
	{
		return ViewForm.active ? ViewForm.lines.clone() : new String[0];
	}

	/** Taps the entry shown with the given text. */
	public void tapEntry(String entry)
	{
		int i = Arrays.asList(ViewForm.lines).indexOf(entry);
		if (i < 0)
			throw new AssertionError(entry + " not in " + Arrays.toString(ViewForm.lines));
		tap(ViewForm.boxX + (ViewForm.boxW >> 1), ViewForm.boxY + i * ViewForm.lineHeight - ViewForm.scroll + (ViewForm.lineHeight >> 1));
	}

	public void softKey(boolean ok)
	{
		tap(ok ? 10 : Control.canvasWidth - 10, Control.canvasHeight - 10);
	}

	/** Draws the screen as it shows now. */
	public Bitmap screen()
	{
		Bitmap bitmap = Bitmap.createBitmap(Control.canvasWidth, Control.canvasHeight, Bitmap.Config.ARGB_8888);
		GameLet._view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public String form()
	{
		return (ViewForm.title == null ? "" : ViewForm.title + ": ") + String.join(" | ", entries());
	}
}
