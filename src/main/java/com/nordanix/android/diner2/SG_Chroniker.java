package com.nordanix.android.diner2;

/**
 * Times an animation's tframes. chron[0] is the state row, chron[1] the tframe durations.
 */
public class SG_Chroniker
{
	static final int LOOP = 1;
	/** Elapsed time is scaled by SPEED_NUM / SPEED_DEN. */
	static final int SPEED_NUM = 2;
	static final int SPEED_DEN = 3;
	/** Bit 1 calls SG_Special.frameTransition on each tframe change. */
	static final int POLICY = 4;
	/** 1 forwards, -1 reversed. */
	static final int DIRECTION = 5;
	static final int COUNT = 7;
	static final int TFRAME = 8;
	static final int DURATION = 9;
	static final int TIME = 10;

	public static int[][] create()
	{
		return new int[][] { new int[11], null };
	}

	public static int[][] initialize(int[][] chron, int[] durations, int speedNum, int speedDen, boolean loop, int policy)
	{
		int[] state = chron[0];
		chron[1] = durations;
		state[LOOP] = loop ? 1 : 0;
		state[SPEED_NUM] = speedNum;
		state[SPEED_DEN] = speedDen;
		state[POLICY] = policy;
		state[DIRECTION] = 1;
		state[COUNT] = durations.length;
		setState(chron, 0);
		return chron;
	}

	public static void setState(int[][] chron, int tframe)
	{
		chron[0][TFRAME] = tframe;
		chron[0][DURATION] = chron[1][tframe];
		chron[0][TIME] = 0;
	}

	public static void reverse(int[][] chron)
	{
		chron[0][DIRECTION] = -chron[0][DIRECTION];
	}

	/**
	 * Advances by ms; a run that does not loop stops at its last tframe with the time at its end.
	 */
	public static void update(int[][] chron, int ms)
	{
		int[] state = chron[0];
		int time = state[TIME] + ms * state[SPEED_NUM] / state[SPEED_DEN];
		while (time >= state[DURATION])
		{
			int next = state[TFRAME] + state[DIRECTION];
			if (state[LOOP] == 0 && (next < 0 || next >= state[COUNT]))
			{
				time = state[DURATION];
				break;
			}
			time -= state[DURATION];
			next = (next + state[COUNT]) % state[COUNT];
			if ((state[POLICY] & 1) != 0)
				SG_Special.frameTransition(chron, 0, state[TFRAME]);
			setState(chron, next);
			if ((state[POLICY] & 1) != 0)
				SG_Special.frameTransition(chron, 1, next);
		}
		state[TIME] = time;
	}
}
