/*
 * Checks the shell around the game: the start to the main menu, instructions, scrolling, sound
 * settings and their persistence, audio on focus loss and pause, clearing data, and exit. Each
 * test builds a Driver, which sets up GameLet, and moves through the forms by tapping entry texts
 * and soft keys. Sound is checked through Robolectric's SoundPool shadow for the two raw resources
 * below. Persisted settings are checked by destroying the activity and building a new Driver.
 */
package com.nordanix.android.diner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import glu.me2android.GameLet;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest
{
	/**
	 * Raw resources the sound pool is expected to play for a sound sample and for music.
	 */
	private static final int SAMPLE = R.raw.r_38f;
	private static final int MUSIC = R.raw.r_389;

	@Test
	public void startReachesMainMenu()
	{
		Driver d = new Driver();
		assertEquals(1, Control.masterState);
		// The main menu runs in master state 1, scene 5.
		assertEquals(5, Control.sceneState);
		assertArrayEquals(new String[] { "Play", "Instructions", "Settings", "Exit" }, d.entries());
		d.tapEntry("Settings");
		assertEquals(ViewUtil.ST_SETTINGS, ViewUtil.utilState);
	}

	@Test
	public void instructionsOpenEachTextAndBackReturns()
	{
		Driver d = new Driver();
		d.tapEntry("Instructions");
		String[] entries = d.entries();
		assertArrayEquals(new String[] { "Rules", "Controls", "Modes", "Customers", "Objects", "About" }, entries);
		for (String entry : entries)
		{
			d.tapEntry(entry);
			// Each instructions entry opens a text view (viewState 1) titled with its name in
			// capitals; back returns with that entry selected.
			assertEquals(1, ViewForm.viewState);
			assertEquals(entry.toUpperCase(), ViewForm.title);
			if (entry.equals("About"))
				assertTrue(String.join("\n", d.entries()).contains("v1.0.1"));
			d.softKey(false);
			assertEquals(entry, ViewForm.getSelection());
		}
		d.softKey(false);
		assertArrayEquals(new String[] { "Play", "Instructions", "Settings", "Exit" }, d.entries());
	}

	@Test
	public void longTextScrollsByDragging()
	{
		Driver d = new Driver();
		d.tapEntry("Instructions");
		d.tapEntry("Customers");
		assertEquals(0, ViewForm.scroll);
		// Dragging up 100 px scrolls down. Dragging down 110 px brings scroll back to exactly 0,
		// so it stops at the top instead of going negative.
		d.drag(240, 300, 240, 200);
		assertTrue(ViewForm.scroll > 0);
		d.drag(240, 200, 240, 310);
		assertEquals(0, ViewForm.scroll);
	}

	@Test
	public void soundAndMusicToggleAndPersist()
	{
		Driver d = new Driver();
		d.tapEntry("Settings");
		d.tapEntry("Sound");
		// The labels show the current state, so tapping "Sound off" turns sound on and plays the
		// sample; "Music on" stops the music stream (0).
		assertArrayEquals(new String[] { "Sound off", "Music off" }, d.entries());
		d.tapEntry("Sound off");
		assertTrue(DeviceSound.soundOn);
		assertTrue(shadowOf(DeviceSound.pool).wasResourcePlayed(SAMPLE));
		d.tapEntry("Music off");
		assertTrue(shadowOf(DeviceSound.pool).wasResourcePlayed(MUSIC));
		assertNotEquals(0, DeviceSound.musicStream);
		d.tapEntry("Music on");
		assertEquals(0, DeviceSound.musicStream);
		d.tapEntry("Music off");
		d.softKey(false);
		assertEquals("Settings", ViewForm.title);
		// After destroying the activity, a new start must come back with sound and music on and
		// the music already playing.
		d.controller.pause().stop().destroy();

		Driver again = new Driver();
		assertTrue(DeviceSound.soundOn);
		assertTrue(DeviceSound.musicOn);
		assertNotEquals(0, DeviceSound.musicStream);
		again.tapEntry("Settings");
		again.tapEntry("Sound");
		assertArrayEquals(new String[] { "Sound on", "Music on" }, again.entries());
	}

	@Test
	public void pauseAndFocusStopSoundAndFocusResumesMusic()
	{
		Driver d = new Driver();
		d.tapEntry("Settings");
		d.tapEntry("Sound");
		d.tapEntry("Music off");
		// Losing focus stops the music; regaining focus plays it again, checked after the played
		// list is cleared; a pause stops it again.
		d.controller.windowFocusChanged(false);
		assertEquals(0, DeviceSound.musicStream);
		shadowOf(DeviceSound.pool).clearPlayed();
		d.controller.windowFocusChanged(true);
		assertTrue(shadowOf(DeviceSound.pool).wasResourcePlayed(MUSIC));
		d.controller.pause();
		assertEquals(0, DeviceSound.musicStream);
	}

	@Test
	public void clearDataOfferedOnlyWithProgress()
	{
		Driver d = new Driver();
		d.tapEntry("Settings");
		// Clear data is offered only once hi_level is above 0. Yes resets hi_level and byte 3 of
		// the stored settings, and No keeps them.
		assertArrayEquals(new String[] { "Sound" }, d.entries());
		d.softKey(false);

		GluScores.hi_level = 3;
		d.tapEntry("Settings");
		assertArrayEquals(new String[] { "Sound", "Clear data" }, d.entries());
		d.tapEntry("Clear data");
		d.tapEntry("No");
		assertEquals(3, GluScores.hi_level);
		assertEquals("Settings", ViewForm.title);
		d.tapEntry("Clear data");
		d.tapEntry("Yes");
		assertEquals(0, GluScores.hi_level);
		assertEquals(0, GameLet.prefs_getByteArray("settings")[3]);
		assertArrayEquals(new String[] { "Sound" }, d.entries());
	}

	@Test
	public void exitAsksAndNoReturnsYesCloses()
	{
		// An accelerometer is registered first, so the start adds one listener that must be gone
		// after the activity is destroyed.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Driver d = new Driver();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		d.tapEntry("Exit");
		// Exit enters master state 3 with a confirmation. No, or the right-hand soft key, returns
		// to the menu with Exit selected; Yes finishes the activity.
		assertEquals(3, Control.masterState);
		assertEquals("Are you sure?", ViewForm.title);
		d.tapEntry("No");
		assertEquals(1, Control.masterState);
		assertArrayEquals(new String[] { "Play", "Instructions", "Settings", "Exit" }, d.entries());
		assertEquals("Exit", ViewForm.getSelection());
		d.tapEntry("Exit");
		d.softKey(false);
		assertEquals(1, Control.masterState);
		d.tapEntry("Exit");
		d.tapEntry("Yes");
		assertTrue(d.activity.isFinishing());
		d.controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
