package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

/**
 * A table on the diner floor and the group seated at it. States as CustomerGroup's timers use
 * them: 1 reading the menu, 2 ready to order, 3 waiting for food, 5 eating, 6 ready to pay; then
 * 7 dirty until bussed, and 0 clean and free.
 */
public class Table
{
	public static final int STATE_FREE = 0;
	public static final int STATE_READING = 1;
	public static final int STATE_ORDERING = 2;
	public static final int STATE_WAITING = 3;
	public static final int STATE_EATING = 5;
	public static final int STATE_PAYING = 6;
	public static final int STATE_DIRTY = 7;
	/** The group leaves: angry, or blurred out after paying. */
	public static final int STATE_LEAVING = 8;
	public static final int TOUCH_FLASH_MS = 300;

	public final int node;
	public final int chairs;
	public final int[] chairColors;
	public CustomerGroup group;
	public int state;
	public int timer;
	public boolean counterPressed;
	public boolean foodInQueue;
	public boolean drawTop;
	public boolean sitOnHighchair;
	public boolean needsHighchair;
	public boolean spilled;
	public int spillTimer;
	public int noiseTimer;
	public int touchedTimer;
	public SG_Presenter sgBaby;
	final SG_Presenter sgTable;
	private final int[] seatX;
	private final int[] seatY;

	public Table(int node, int chairs)
	{
		this.node = node;
		this.chairs = chairs;
		chairColors = new int[chairs];
		seatX = new int[chairs];
		seatY = new int[chairs];
		for (int i = 0; i < chairs; i++)
			chairColors[i] = 1 + DinerGame.random.nextInt(5);
		sgTable = new SG_Presenter().setArchetypeCharacter(SG_Home.ARCHETYPE_TABLE, 0);
		sgTable.setAnimation(0, 0, true, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
		sgBaby = new SG_Presenter().setArchetypeCharacter(CustomerGroup.CUSTOMER_ARCHETYPES[CustomerGroup.CGTYPE_BABY], 0);
		sgBaby.setAnimation(CustomerGroup.CGANIMATION_SITTING, 0, true, 0, 0);
	}

	public void setTableTouched()
	{
		touchedTimer = TOUCH_FLASH_MS;
	}

	public boolean isFree()
	{
		return state == STATE_FREE && group == null;
	}

	/**
	 * Seats group: members take the chairs in order; each on a chair of its colour cheers the
	 * group up by its same-colour bonus.
	 */
	public void seat(CustomerGroup g)
	{
		group = g;
		g.setState(CustomerGroup.STATE_ONTABLE);
		int sameColor = 0;
		for (int i = 0; i < g.m_size; i++)
		{
			if (g.m_colors[i] == chairColors[i])
				sameColor++;
		}
		g.addHappy(sameColor * g.getCustomerInfo(CustomerGroup.INFO_IDX_sameColorMoodBonus));
		needsHighchair = g.m_type == CustomerGroup.CGTYPE_FAMILY;
		sitOnHighchair = false;
		if (needsHighchair)
			DinerGame.numHighchairNeeded++;
		noiseTimer = g.getCustomerInfo(CustomerGroup.INFO_IDX_noiseRate);
		setState(STATE_READING);
	}

	public void setState(int s)
	{
		state = s;
		if (group != null)
		{
			group.setHappyMadTimes((byte) s);
			timer = group.getStateTime((byte) s);
			animate();
		}
	}

	/**
	 * Plays the animation of the table state, angry while the group is unhappy.
	 */
	void animate()
	{
		int animation = CustomerGroup.CGANIMATION_SITTING;
		switch (state)
		{
			case STATE_READING:
				animation = CustomerGroup.CGANIMATION_LOOK_AT_MENU;
				break;
			case STATE_ORDERING:
			case STATE_PAYING:
				animation = CustomerGroup.CGANIMATION_MAKING_REQUEST;
				break;
			case STATE_WAITING:
				animation = CustomerGroup.CGANIMATION_READY_TO_EAT;
				break;
			case STATE_EATING:
				animation = CustomerGroup.CGANIMATION_EATING;
				break;
		}
		if (state != STATE_EATING && state != STATE_READING && group.m_happiness <= 2)
			animation = CustomerGroup.CGANIMATION_ANGRY_WAITING;
		group.setAnimation(animation, 0, true, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
	}

	/**
	 * The group gets up: angry (it costs a star) or blurred out after paying.
	 */
	public void leave(boolean angry)
	{
		if (needsHighchair && !sitOnHighchair)
			DinerGame.numHighchairNeeded--;
		needsHighchair = sitOnHighchair = false;
		group.setAnimation(angry ? CustomerGroup.CGANIMATION_ANGRY_LEAVING : CustomerGroup.CGANIMATION_BLUR_LEAVING, 0, false, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
		if (angry)
			DinerGame.loseGroup(group);
		state = STATE_LEAVING;
		timer = 800;
	}

	public void update(int ms)
	{
		touchedTimer = DinerUtil.updateTimer(touchedTimer, ms);
		if (group == null)
			return;
		group.update(ms);
		if (state == STATE_LEAVING)
		{
			if ((timer -= ms) <= 0)
			{
				group.freeSGPresenter();
				group = null;
				state = STATE_DIRTY;
			}
			return;
		}
		if (spilled && (spillTimer -= ms) <= 0)
		{
			spillTimer = DinerUtil.DINER_SPILL_TIMER;
			group.removeHappy(DinerUtil.DINER_SPILL_EFFECT);
		}
		if (noiseTimer > 0 && (noiseTimer -= ms) <= 0)
		{
			noiseTimer = group.getCustomerInfo(CustomerGroup.INFO_IDX_noiseRate);
			DinerGame.makeNoise(this);
		}
		group.m_happyCountdown = DinerUtil.updateTimer(group.m_happyCountdown, ms);
		if (group.m_madCountdown > 0 && (group.m_madCountdown -= ms) <= 0)
		{
			group.removeHappy(CustomerGroup.POINT_UNHAPPINESS);
			group.setHappyMadTimes((byte) state);
			group.m_happyCountdown = 0;
			animate();
		}
		if (group.m_happiness == 0)
		{
			leave(true);
			return;
		}
		// a happy or noisy moment over, the state's animation returns
		if (group.sgCustomer.hasFinished())
			animate();
		if (timer > 0 && (timer -= ms) <= 0)
		{
			// reading ends in ordering, eating in paying
			setState(state == STATE_READING ? STATE_ORDERING : STATE_PAYING);
		}
	}

	/**
	 * The table, then the seated group in two passes: the parts under the table top (tag 1), then
	 * the rest.
	 */
	public void draw(Graphics g, int index)
	{
		SG_Special.currentTableIndex = index;
		sgTable.setPosition(DinerGame.floNodes[node][0], DinerGame.floNodes[node][1] + 10).draw(g);
		if (touchedTimer > 0)
		{
			g.setColor(0xFFFF00);
			g.drawRect(DinerGame.floNodes[node][0] - 30, DinerGame.floNodes[node][1] - 5, 60, 65);
		}
		if (sitOnHighchair)
		{
			DinerGame.sgHighchair.setPosition(sgTable.frameCX + 40, sgTable.frameCY + 50).draw(g);
			sgBaby.animationSquareTransform = 0;
			sgBaby.setPosition(sgTable.frameCX + 40, sgTable.frameCY + 22).draw(g);
		}
		if (group == null)
			return;
		for (int pass = 0; pass < 2; pass++)
		{
			drawTop = pass == 1;
			for (int i = 0; i < group.m_size && i < chairs; i++)
			{
				int type = group.m_type != CustomerGroup.CGTYPE_FAMILY ? CustomerGroup.CUSTOMERIMGTYPE_DEFAULT
					: i == 0 ? CustomerGroup.CUSTOMERIMGTYPE_DAD : i == 1 ? CustomerGroup.CUSTOMERIMGTYPE_DEFAULT : CustomerGroup.CUSTOMERIMGTYPE_KID;
				group.drawCustomerTable(g, group.m_colors[i], seatX[i], seatY[i], seatX[i] > sgTable.frameCX ? 2 : 0, type);
			}
		}
		group.drawMoodbar(g, sgTable.frameCX - 20, sgTable.frameCY - 12, 40, 0);
	}

	/**
	 * Chairs take their colours and note where the seats are; food, dishes and a spill show when
	 * the table holds them. Returns true where the default draw is skipped.
	 */
	public boolean drawTablePieces(Graphics g, int spriteID, int x, int y, byte tag)
	{
		if ((tag & 0xF0) == SG_Home.TAG_CHAIR)
		{
			int chair = DinerUtil.getCustomerPositionOnTable(chairs, tag);
			if (chair < 0 || chair >= chairs)
				return true;
			seatX[chair] = sgTable.frameCX + x + 6;
			seatY[chair] = sgTable.frameCY + y;
			DinerUtil.drawRectWithBorder(g, CustomerGroup.COLOR_HUDDOTS[chairColors[chair] - 1], 0x000000, x, y, 11, 11);
			return true;
		}
		switch (tag)
		{
			case SG_Home.TAG_TABLE_FOOD:
				return state != STATE_EATING;
			case SG_Home.TAG_TABLE_DISHES:
				return state != STATE_DIRTY;
			case SG_Home.TAG_TABLE_SPILL:
				return !spilled;
		}
		return false;
	}
}
