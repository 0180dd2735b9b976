package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

import java.util.Vector;

/**
 * The waitress: walks from node to node doing the queued actions in turn, with two hands.
 */
public class Flo
{
	public static final int ITEM_EMPTY = 0;
	public static final int ITEM_ORDER = 3;
	public static final int ITEM_FOOD = 6;
	public static final int ITEM_DISHES = 7;
	public static final int ITEM_HIGHCHAIR = 8;
	public static final int ITEM_MOP = 9;
	/** Walking speed in pixels a second before the shoes upgrade. */
	public static final int SPEED = 160;

	/** Item type in each hand, and the table node it belongs to. */
	public static int[] m_floHands = new int[2];
	public static int[] m_floHandIds = new int[2];
	public static byte leftTag;
	public static byte rightTag;
	public static byte leftItemTag;
	public static byte rightItemTag;
	public static boolean floOrderInHand;
	public static boolean floDishInHand;
	public static int shoesLevel;
	public static int x;
	public static int y;

	static SG_Presenter sgFlo;
	private static long stepRest;
	/** Nodes still to visit, in order. */
	static final Vector<Integer> targets = new Vector<Integer>();

	public static void reset()
	{
		m_floHands = new int[2];
		m_floHandIds = new int[2];
		targets.removeAllElements();
		stepRest = 0;
		x = DinerGame.floNodes[DinerGame.NODE_TICKET][0];
		y = DinerGame.floNodes[DinerGame.NODE_TICKET][1];
		sgFlo = new SG_Presenter().setArchetypeCharacter(SG_Home.ARCHETYPE_FLO, 0);
		sgFlo.setAnimation(SG_Home.FLO_STAND, 0, true, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
		updateHands();
	}

	/**
	 * The hand holding type, or -1.
	 */
	public static int getHandId(int type)
	{
		return m_floHands[0] == type ? 0 : m_floHands[1] == type ? 1 : -1;
	}

	public static void take(int type, int node)
	{
		int hand = getHandId(ITEM_EMPTY);
		m_floHands[hand] = type;
		m_floHandIds[hand] = node;
		updateHands();
	}

	public static void drop(int hand)
	{
		m_floHands[hand] = ITEM_EMPTY;
		m_floHandIds[hand] = 0;
		updateHands();
	}

	private static byte itemTag(int type)
	{
		switch (type)
		{
			case ITEM_ORDER:
				return SG_Home.TAG_ORDER;
			case ITEM_FOOD:
				return SG_Home.TAG_FOOD;
			case ITEM_DISHES:
				return SG_Home.TAG_DISHES;
			case ITEM_HIGHCHAIR:
				return SG_Home.TAG_HIGHCHAIR;
			case ITEM_MOP:
				return SG_Home.TAG_MOP;
		}
		return 0;
	}

	/**
	 * Picks the hand sprites (an arm up when it holds something) and the carried items.
	 */
	static void updateHands()
	{
		leftTag = (byte) (m_floHands[0] == ITEM_EMPTY ? SG_Home.TAG_ARM_DOWN : SG_Home.TAG_ARM_UP);
		rightTag = (byte) ((m_floHands[1] == ITEM_EMPTY ? SG_Home.TAG_ARM_DOWN : SG_Home.TAG_ARM_UP) + 2);
		leftItemTag = itemTag(m_floHands[0]);
		rightItemTag = (byte) (m_floHands[1] == ITEM_EMPTY ? 0 : itemTag(m_floHands[1]) + 2);
		floOrderInHand = getHandId(ITEM_ORDER) != -1;
		floDishInHand = getHandId(ITEM_DISHES) != -1;
	}

	public static void walkTo(int node)
	{
		targets.addElement(node);
	}

	public static void update(int ms)
	{
		if (!targets.isEmpty())
		{
			int node = targets.firstElement();
			int dx = DinerGame.floNodes[node][0] - x;
			int dy = DinerGame.floNodes[node][1] - y;
			// in 1/100000 px, so that the fraction of a pixel carries to the next frame
			stepRest += SPEED * DinerUtil.DINER_WALKING_PERCENTAGES[shoesLevel] * (long) ms;
			int step = (int) (stepRest / 100000);
			stepRest %= 100000;
			int distance = (int) Math.sqrt(dx * dx + dy * dy);
			if (distance <= step)
			{
				x += dx;
				y += dy;
				targets.removeElementAt(0);
				DinerGame.arrive(node);
			}
			else
			{
				x += dx * step / distance;
				y += dy * step / distance;
			}
			int animation = targets.isEmpty() ? SG_Home.FLO_STAND : SG_Home.FLO_WALK;
			if (sgFlo.animationID != animation || (dx < 0) != (sgFlo.animationSquareTransform == 2))
				sgFlo.setAnimation(animation, dx < 0 ? 2 : 0, true, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
		}
		sgFlo.update(ms);
	}

	public static void draw(Graphics g)
	{
		sgFlo.setPosition(x, y).draw(g);
	}
}
