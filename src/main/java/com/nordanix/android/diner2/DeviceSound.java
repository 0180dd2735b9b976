/*
 * Plays sounds through one SoundPool of four streams, loading each resource id once and caching
 * its sample. Looping plays are music and remember musicId even while music is off, so resumeSound
 * can start it later; single plays are effects and happen only while soundOn.
 */
package com.nordanix.android.diner2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import glu.me2android.GameLet;

import java.util.HashMap;

/**
 * Sounds by resource id (its low 12 bits name the raw file) through a SoundPool: effects play
 * once while soundOn, music loops while musicOn.
 */
public class DeviceSound
{
	public static boolean soundOn;
	public static boolean musicOn;
	public static boolean vibrationOn;

	static SoundPool pool;
	private static Context context;
	private static final HashMap<Integer, Integer> samples = new HashMap<Integer, Integer>();
	/**
	 * Only the latest effect's stream is kept, so stopEffects stops that one alone.
	 */
	private static int effectStream;
	static int musicStream;
	static int musicId;

	public static void init(Context c, int[] ids)
	{
		// Calling init again releases the old pool, and the sample cache is cleared with it
		// because old sample ids belong to that pool.
		if (pool != null)
			pool.release();
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		context = c;
		samples.clear();
		musicStream = 0;
		musicId = 0;
		for (int id : ids)
		{
			sample(id);
		}
	}

	private static int sample(int id)
	{
		Integer sample = samples.get(id);
		if (sample == null)
		{
			// The raw resource is named by the low 12 bits in lowercase hex: id 0x1A2B loads
			// "a2b".
			sample = pool.load(context, GameLet.getResourceID(Integer.toHexString(id & 0xFFF)), 1);
			samples.put(id, sample);
		}
		return sample;
	}

	public static void play(int id, boolean loop)
	{
		if (loop)
		{
			musicId = id;
			if (musicOn)
			{
				stopMusic();
				// A loop count of -1 makes SoundPool repeat until stopped; the previous music
				// stream is stopped first, so only one plays.
				musicStream = pool.play(sample(id), 1, 1, 1, -1, 1);
			}
		}
		else if (soundOn)
		{
			effectStream = pool.play(sample(id), 1, 1, 1, 0, 1);
		}
	}

	public static void stopEffects()
	{
		if (effectStream != 0)
			pool.stop(effectStream);
		effectStream = 0;
	}

	public static void stopMusic()
	{
		if (musicStream != 0)
			pool.stop(musicStream);
		musicStream = 0;
	}

	public static void stopSound()
	{
		stopEffects();
		stopMusic();
	}

	public static void resumeSound()
	{
		// Restarts the remembered music only when none is playing.
		if (musicId != 0 && musicStream == 0)
			play(musicId, true);
	}
}
