/*
 * Holds all the static state of one endless diner game and steps it each frame. startGame builds
 * the tables from the restaurant and difficulty spawn row, and startSublevel resets the line, the
 * grill queue, the counters and the props while keeping the score, stars, tables and upgrades. An
 * order travels from a table to Flo's hand, then through the ticket node into cookQueue, onto a
 * counter slot once the grill finishes, back to Flo, and finally to its table. update runs the
 * timers, the line, the tables, the grill and Flo, then reports a cleared sublevel or a lost game.
 * onKey turns key bits into Flo's walks or instant actions, and arrive applies what the node Flo
 * reaches offers.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

import java.util.Random;
import java.util.Vector;

/**
 * The endless diner: the floor, the customer line, the tables, the grill and counters, the props,
 * score, stars and sublevels.
 */
public class DinerGame
{
	// floor nodes: 0 ticket, 1..4 counter slots, 5 chef-side line, 6 drinks, 7 grill, 8..13
	// tables, 14 podium, 15 highchair, 16 mop
	public static final int NODE_TICKET = 0;
	public static final int NODE_CHEF_LINE = 5;
	public static final int NODE_DRINKS = 6;
	public static final int NODE_GRILL = 7;
	public static final int NODE_TABLE = 8;
	public static final int NODE_PODIUM = 14;
	public static final int NODE_HIGHCHAIR = 15;
	public static final int NODE_MOP = 16;
	/**
	 * Design coordinates indexed by node number; placeNodes halves each x and passes both through
	 * getIntCoords. The grill's row (300, 90) becomes getIntCoords(150, false) and
	 * getIntCoords(90, true).
	 */
	private static final int[][] NODES = { { 221, 125 }, { 263, 125 }, { 305, 125 }, { 347, 125 }, { 389, 125 }, { 440, 125 }, { 190, 125 },
		{ 300, 90 }, { 170, 140 }, { 270, 140 }, { 370, 140 }, { 170, 215 }, { 270, 215 }, { 370, 215 }, { 40, 310 }, { 140, 310 }, { 300, 310 } };
	/**
	 * Only this many groups take line slots and are drawn, and generation pauses while the line is
	 * full.
	 */
	public static final int MAX_LINE = 5;
	/**
	 * Only the first group comes this soon; later ones follow the sublevel's generate time.
	 */
	public static final int FIRST_GROUP_MS = 1000;
	public static final int SCORE_CHAR_WIDTH = 10;
	/**
	 * Table i answers key 65536 >> i, so table 0 uses 65536 and table 2 uses 16384.
	 */
	public static final int KEY_TABLE_FIRST = 65536;

	/**
	 * placeNodes writes into this array without allocating it, so it must already hold a row of
	 * two for every node.
	 */
	public static int[][] floNodes;
	/**
	 * Only the y of each line slot is set; x stays 0.
	 */
	public static int[][] inLineCustomerNodes;
	public static int selectedRestaurant;
	public static int difficulty;
	public static boolean endlessMode;
	public static boolean tutorialFamily;
	public static int selectedCustomer;
	public static boolean selectingCustomer;
	public static int lastKeyPress;
	public static int keyPressInterval;
	public static boolean upgradesTouched;
	public static int numUpgrades;
	public static int podiumLevel;
	public static int podiumRecharge;
	public static int drinkLevel;
	public static int m_drinkCooldown;
	public static int ovenLevel;
	public static int soundSystemLevel;
	public static int tableUpgrades;
	public static int numHighchairNeeded;
	public static int numMopNeeded;
	public static int numSnacksNeeded;
	public static int snackPercentage;

	public static int score;
	public static int levelStartScore;
	public static int sublevel;
	public static int stars;
	public static Table[] m_tables;
	/**
	 * Each of the four counter slots holds the table node of a cooked dish, or -1 when empty; slot
	 * k is node 1 + k.
	 */
	public static int[] m_counters;
	public static Vector<CustomerGroup> customersInLine;
	/** Table nodes of the orders waiting for the grill; the first one cooks. */
	public static Vector<Integer> cookQueue;
	/**
	 * Milliseconds spent on the first order in cookQueue, reset each time a dish reaches a
	 * counter.
	 */
	public static int cookTimer;
	public static int generateTimer;
	static Random random = new Random();

	public static SG_Presenter sgTicket;
	public static SG_Presenter sgDrink;
	public static SG_Presenter sgPodium;
	public static SG_Presenter sgHighchair;
	public static SG_Presenter sgMop;
	private static SG_Presenter sgGrill;
	private static SG_Presenter sgChefLine;
	private static SG_Presenter sgCounterFood;
	private static int propTouchedX;
	private static int propTouchedY;
	private static int propTouchedTimer;

	public static DeviceImage imgUpgradeButton;
	public static DeviceImage imgBackgroundCounterTop;
	public static DeviceImage imgBackgroundTop;
	public static DeviceImage imgBackgroundKitchen;
	public static DeviceImage imgNumberButton;
	public static DeviceImage[] imgNodeNumbers;
	public static DeviceImage imgScoreFont;
	public static DeviceImage imgStar;

	/**
	 * Loads the floor's images and the sprite graph, once.
	 */
	public static void loadResources()
	{
		// A non-null imgBackgroundTop means the images and sprite graph are already loaded.
		if (imgBackgroundTop != null)
			return;
		CustomerGroup.imgQueueFrame = GluImage.createImage(0x4);
		CustomerGroup.imgQueueFrameSelected = GluImage.createImage(0x5);
		CustomerGroup.imgHudDots = DinerUtil.loadImageArray(0x6, 5);
		CustomerGroup.imgMoodBarLeft = GluImage.createImage(0xb);
		CustomerGroup.imgMoodBarHeart = GluImage.createImage(0xc);
		CustomerGroup.imgMoodBarYellow = GluImage.createImage(0xd);
		CustomerGroup.imgMoodBarRed = GluImage.createImage(0xe);
		CustomerGroup.customerInLineWidth = CustomerGroup.imgQueueFrame.getWidth();
		CustomerGroup.customerInLineHeight = CustomerGroup.imgQueueFrame.getHeight();
		CustomerGroup.customerInLineBarWidth = 100;
		// The bar height is 2 pixels more than the queue frame and sets the spacing between line
		// slots.
		CustomerGroup.customerInLineBarHeight = CustomerGroup.customerInLineHeight + 2;
		imgUpgradeButton = GluImage.createImage(0xf);
		imgBackgroundTop = GluImage.createImage(0x10);
		imgBackgroundKitchen = GluImage.createImage(0x11);
		imgBackgroundCounterTop = GluImage.createImage(0x12);
		imgNumberButton = GluImage.createImage(0x13);
		imgScoreFont = GluImage.createImage(0x14);
		imgStar = GluImage.createImage(0x15);
		imgNodeNumbers = DinerUtil.loadImageArray(0x254, 12);
		SG_Home.construct();
		// Every archetype character is loaded before initCustomerSGPresenters builds the customer
		// presenters.
		for (int a = 0; a < SG_Home.NUM_ARCHETYPES; a++)
		{
			for (int c = 0; c < SG_Home.archetypeID__to__characterCount[a]; c++)
				SG_Home.loadArchetypeCharacter(a, c);
		}
		CustomerGroup.initCustomerSGPresenters();
	}

	private static SG_Presenter prop(int animation, int node, int dy)
	{
		// A looping presenter of props character 0 placed at a node; a negative dy lifts it above
		// the node.
		SG_Presenter p = new SG_Presenter().setArchetypeCharacter(SG_Home.ARCHETYPE_PROPS, 0);
		p.setAnimation(animation, 0, true, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
		return p.setPosition(floNodes[node][0], floNodes[node][1] + dy);
	}

	/**
	 * A new endless game in the selected restaurant and difficulty.
	 */
	public static void startGame()
	{
		DinerUtil.initEndlessLevel();
		score = levelStartScore = 0;
		sublevel = 0;
		stars = DinerUtil.ENDLESS_MAX_STARS;
		numUpgrades = podiumLevel = drinkLevel = ovenLevel = soundSystemLevel = tableUpgrades = Flo.shoesLevel = 0;
		snackPercentage = numSnacksNeeded = 0;
		tutorialFamily = false;
		// The first entries of the spawn row give each table's chairs, and the entries from
		// IDX_DINER_ENDLESS_TABLE_SPAWN_INIT_LAYOUT on say whether the table exists. A slot whose
		// layout value is 0 stays null, lies off screen and is skipped by keys and drawing.
		int[] spawn = DinerUtil.DINER_ENDLESS_TABLE_SPAWN[selectedRestaurant][difficulty];
		m_tables = new Table[DinerUtil.DINER_NUMBER_TABLES];
		for (int i = 0; i < DinerUtil.DINER_NUMBER_TABLES; i++)
		{
			if (spawn[DinerUtil.IDX_DINER_ENDLESS_TABLE_SPAWN_INIT_LAYOUT + i] > 0)
				m_tables[i] = new Table(NODE_TABLE + i, spawn[i]);
		}
		// startSublevel lays out nodes from m_tables, so the tables must exist before it runs.
		startSublevel();
	}

	/**
	 * Clears the floor for the next sublevel; score, stars, tables and upgrades stay.
	 */
	public static void startSublevel()
	{
		// Placed first because the props below read their positions from floNodes.
		placeNodes();
		inLineCustomerNodes = new int[MAX_LINE][2];
		for (int i = 0; i < MAX_LINE; i++)
			inLineCustomerNodes[i][1] = Control.canvasHeight - 74 - (i + 1) * CustomerGroup.customerInLineBarHeight;
		CustomerGroup.resetSGPresenterUsages();
		customersInLine = new Vector<CustomerGroup>();
		cookQueue = new Vector<Integer>();
		m_counters = new int[] { -1, -1, -1, -1 };
		for (int i = 0; i < m_tables.length; i++)
		{
			if (m_tables[i] != null)
				m_tables[i] = new Table(m_tables[i].node, m_tables[i].chairs);
		}
		selectedCustomer = 0;
		selectingCustomer = upgradesTouched = false;
		numHighchairNeeded = numMopNeeded = 0;
		m_drinkCooldown = podiumRecharge = cookTimer = propTouchedTimer = 0;
		generateTimer = FIRST_GROUP_MS;
		// The sublevel's clear score is measured from here.
		levelStartScore = score;
		sgTicket = prop(SG_Home.PROP_TICKET, NODE_TICKET, -25);
		sgDrink = prop(SG_Home.PROP_DRINKS + drinkLevel, NODE_DRINKS, -15);
		// The drinks are moved 40 pixels left of their node at the same height; the other props
		// stay on theirs.
		sgDrink.setPosition(floNodes[NODE_DRINKS][0] - 40, sgDrink.frameCY);
		sgDrink.bounds();
		sgPodium = prop(SG_Home.PROP_PODIUM, NODE_PODIUM, 0);
		sgHighchair = prop(SG_Home.PROP_HIGHCHAIR, NODE_HIGHCHAIR, 0);
		sgMop = prop(SG_Home.PROP_MOP, NODE_MOP, 0);
		sgGrill = prop(SG_Home.PROP_GRILL, NODE_GRILL, -10);
		// The grill gets a non-looping animation at frame 0, because update sets its frame from
		// the cooking progress; it sits 20 pixels right of its node.
		sgGrill.setAnimation(SG_Home.PROP_GRILL, 0, false, 0, 0).setPosition(floNodes[NODE_GRILL][0] + 20, sgGrill.frameCY);
		sgChefLine = prop(SG_Home.PROP_CHEF_LINE, NODE_CHEF_LINE, -25);
		// Node 1 is only a starting point; draw repositions this presenter over each filled
		// counter slot.
		sgCounterFood = prop(SG_Home.PROP_COUNTER_FOOD, 1, 0);
		Flo.reset();
	}

	/**
	 * Lays the nodes out on the canvas; a table slot without a table lies off the screen.
	 */
	public static void placeNodes()
	{
		for (int i = 0; i < NODES.length; i++)
		{
			boolean absent = i >= NODE_TABLE && i < NODE_TABLE + DinerUtil.DINER_NUMBER_TABLES && m_tables[i - NODE_TABLE] == null;
			// Absent tables go to -1000, -1000, well outside the canvas.
			floNodes[i][0] = absent ? -1000 : DinerUtil.getIntCoords(NODES[i][0] / 2, false);
			floNodes[i][1] = absent ? -1000 : DinerUtil.getIntCoords(NODES[i][1], true);
		}
	}

	/** The sublevel's row; past the last sublevel the last one repeats. */
	public static int[] sublevelInfo()
	{
		// Example: if ENDLESS_MAX_SUBLEVELS were 10, sublevel 12 would read row 9.
		return DinerUtil.DINER_ENDLESS_SUBLEVEL[difficulty][Math.min(sublevel, DinerUtil.ENDLESS_MAX_SUBLEVELS - 1)];
	}

	public static int getTableIdx(int node)
	{
		int i = node - NODE_TABLE;
		// Gives -1 for nodes outside the table range and for table slots without a table.
		return i >= 0 && i < DinerUtil.DINER_NUMBER_TABLES && m_tables[i] != null ? i : -1;
	}

	public static void setPropTouched(int x, int y)
	{
		propTouchedX = x;
		propTouchedY = y;
		// Shows a flash square at the touched prop for Table.TOUCH_FLASH_MS.
		propTouchedTimer = Table.TOUCH_FLASH_MS;
	}

	public static void removeCustomerFromLine(int place)
	{
		customersInLine.removeElementAt(place);
		// The selection follows its group when an earlier group leaves, and ends when the selected
		// group itself is removed.
		if (selectedCustomer > place)
			selectedCustomer--;
		else if (selectedCustomer == place)
			selectingCustomer = false;
		// The groups behind are renumbered, and those now inside the shown slots slide down from
		// one bar higher. Removing place 1 of four moves the groups at 2 and 3 to 1 and 2.
		for (int i = place; i < customersInLine.size(); i++)
		{
			CustomerGroup g = customersInLine.elementAt(i);
			g.placeInLine = i;
			if (i < MAX_LINE && g.slideType == CustomerGroup.SLIDE_NONE)
			{
				g.slideType = CustomerGroup.SLIDE_DOWN;
				g.slideYOffset = -CustomerGroup.customerInLineBarHeight;
			}
		}
	}

	/**
	 * A new group of a type drawn from the sublevel's percentages joins the line.
	 */
	static void generateGroup()
	{
		int[] info = sublevelInfo();
		int roll = random.nextInt(100);
		int type = CustomerGroup.CGTYPE_DEFAULT;
		// The roll 0..99 loses each type's percentage in turn, and the first type to push it below
		// 0 is picked. With 50, 30, 20, a roll of 65 drops to 15 and then to -15, which picks the
		// second type. If the shares add up to less than 100, a high roll keeps CGTYPE_DEFAULT.
		for (int i = 0; i < DinerUtil.NUMBER_CUSTOMER_TYPES; i++)
		{
			roll -= info[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMER_INDEX + i];
			if (roll < 0)
			{
				type = i + DinerUtil.ENDLESS_CUSTOMERTYPE_OFFSET;
				break;
			}
		}
		// Families have a fixed size; other groups have 1 to ENDLESS_NUMBER_CHAIRS members.
		int size = type == CustomerGroup.CGTYPE_FAMILY ? CustomerGroup.CUSTOMER_FAMILY_SIZE : 1 + random.nextInt(DinerUtil.ENDLESS_NUMBER_CHAIRS);
		int[] colors = new int[6];
		// Each member gets a colour from 1 to 5; slots past the group size stay 0.
		for (int i = 0; i < size; i++)
			colors[i] = 1 + random.nextInt(5);
		addToLine(new CustomerGroup(type, size, 0, colors));
	}

	public static void addToLine(CustomerGroup g)
	{
		g.placeInLine = customersInLine.size();
		customersInLine.addElement(g);
		g.setState(CustomerGroup.STATE_INLINE);
		g.setHappyMadTimes((byte) 0);
		g.slideType = CustomerGroup.SLIDE_IN;
		g.numBounces = g.slideSoFar = 0;
		// A new group starts one bar width to the left and slides in at the end of the line.
		g.slideXOffset = -CustomerGroup.customerInLineBarWidth;
	}

	/**
	 * An angry group costs the level's penalty and a star.
	 */
	static void loseGroup(CustomerGroup g)
	{
		// getLosePenalty's value is added to the score each time, while starRemoved makes each
		// group cost one star at most.
		score += DinerUtil.getLosePenalty(sublevel);
		if (!g.starRemoved)
		{
			g.starRemoved = true;
			stars--;
		}
	}

	/**
	 * A noisy group costs the other seated groups their noise effect, less with the sound system.
	 */
	static void makeNoise(Table noisy)
	{
		noisy.group.setAnimation(CustomerGroup.CGANIMATION_ANGRY_NOISE, 0, false, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
		for (Table t : m_tables)
		{
			if (t != null && t != noisy && t.group != null && t.state != Table.STATE_LEAVING)
			{
				// Integer arithmetic: a noise effect of 10, a sound-system value of 50 and an
				// adjustment of 100 give 5. The noisy table, empty tables and leaving groups are
				// skipped.
				int effect = t.group.getCustomerInfo(CustomerGroup.INFO_IDX_noiseEffect) * DinerUtil.DINER_SOUND_SYSTEM[soundSystemLevel]
					/ DinerUtil.DINER_SOUND_SYSTEM_ADJUSTMENT;
				t.group.removeHappy(effect);
			}
		}
	}

	private static void serviceScore(Table t, int step)
	{
		// step indexes DINER_SCORES: 0 for taking an order, 2 for serving food, 3 for payment;
		// steps 1, 4 and 5 are added directly elsewhere.
		score += DinerUtil.DINER_SCORES[step];
		// serving before the happy time runs out cheers the group up
		if (t.group.m_happyCountdown > 0)
			t.group.addHappy(t.group.getCustomerInfo(CustomerGroup.INFO_IDX_fastServiceBonus));
	}

	public static void onKey(int key)
	{
		switch (key)
		{
			case 16:
				// A pending touch on the upgrade button takes this key first; otherwise it toggles
				// the selection, but only when the line has groups.
				if (upgradesTouched)
				{
					upgradesTouched = false;
					ScenePlay.showUpgrades();
				}
				else if (!customersInLine.isEmpty())
				{
					selectingCustomer = !selectingCustomer;
				}
				break;

			case 131072:
				// Right after key 524288 this key also walks to the ticket. Otherwise, with drinks
				// bought and recharged, it cheers the whole line; DINER_DRINKS holds per level a
				// cooldown and then a happiness value. lastKeyPress is cleared either way.
				if (lastKeyPress == 524288)
				{
					Flo.walkTo(NODE_TICKET);
				}
				else if (drinkLevel > 0 && m_drinkCooldown == 0)
				{
					// drinks cheer up the whole line
					for (CustomerGroup g : customersInLine)
						g.addHappy(DinerUtil.DINER_DRINKS[drinkLevel * DinerUtil.DINER_DRINKS_IDX_MOD + 1]);
					m_drinkCooldown = DinerUtil.DINER_DRINKS[drinkLevel * DinerUtil.DINER_DRINKS_IDX_MOD];
				}
				lastKeyPress = 0;
				break;

			case 524288:
				Flo.walkTo(NODE_TICKET);
				break;

			case 262144:
				Flo.walkTo(NODE_CHEF_LINE);
				break;

			case 1048576:
				// The podium cheers only the selected group and must be bought, recharged and
				// pointed at an existing group.
				if (podiumLevel > 0 && podiumRecharge == 0 && selectedCustomer < customersInLine.size())
				{
					customersInLine.elementAt(selectedCustomer).addHappy(DinerUtil.DINER_PODIUM[podiumLevel * DinerUtil.DINER_PODIUM_IDX_MOD + DinerUtil.DINER_PODIUM_IDX_HAPPY]);
					podiumRecharge = DinerUtil.DINER_PODIUM[podiumLevel * DinerUtil.DINER_PODIUM_IDX_MOD + DinerUtil.DINER_PODIUM_IDX_RECHARGE];
				}
				break;

			case 512:
				Flo.walkTo(NODE_HIGHCHAIR);
				break;

			case 1024:
				Flo.walkTo(NODE_MOP);
				break;

			default:
				for (int i = 0; i < DinerUtil.DINER_NUMBER_TABLES; i++)
				{
					// Each table has its own key bit, so a key matches at most one table.
					if (key == KEY_TABLE_FIRST >> i && m_tables[i] != null)
						tableKey(m_tables[i]);
				}
		}
	}

	private static void tableKey(Table t)
	{
		if (selectingCustomer)
		{
			// selectedCustomer must index a group in the line while selecting.
			CustomerGroup g = customersInLine.elementAt(selectedCustomer);
			// seating needs a free table with a chair for each member
			if (t.isFree() && g.m_size <= t.chairs && g.slideType != CustomerGroup.SLIDE_OUT)
			{
				removeCustomerFromLine(g.placeInLine);
				t.seat(g);
				score += DinerUtil.DINER_SCORE_SEATING;
				selectingCustomer = false;
			}
			// When the selected group can't be seated, nothing else happens and Flo does not move.
			return;
		}
		if (t.counterPressed || t.state == Table.STATE_WAITING)
		{
			// a tap on a counter dish, or on a table whose dish waits there: fetch it, then carry
			// it to its table
			t.counterPressed = false;
			for (int k = 0; k < DinerUtil.DINER_NUMBER_COUNTERS; k++)
			{
				if (m_counters[k] == t.node)
				{
					Flo.walkTo(1 + k);
					break;
				}
			}
		}
		Flo.walkTo(t.node);
	}

	/**
	 * Flo reached node: she does what the node offers for what she carries.
	 */
	static void arrive(int node)
	{
		if (node == NODE_TICKET)
		{
			// Orders in either hand go in as their table nodes, each worth DINER_SCORES[1].
			for (int hand = 0; hand < 2; hand++)
			{
				if (Flo.m_floHands[hand] == Flo.ITEM_ORDER)
				{
					cookQueue.addElement(Flo.m_floHandIds[hand]);
					score += DinerUtil.DINER_SCORES[1];
					Flo.drop(hand);
				}
			}
		}
		else if (node >= 1 && node <= DinerUtil.DINER_NUMBER_COUNTERS)
		{
			int tableNode = m_counters[node - 1];
			// A dish is picked up only with a free hand; the table then no longer counts as having
			// food queued.
			if (tableNode != -1 && Flo.getHandId(Flo.ITEM_EMPTY) != -1)
			{
				Flo.take(Flo.ITEM_FOOD, tableNode);
				m_counters[node - 1] = -1;
				if (getTableIdx(tableNode) != -1)
					m_tables[getTableIdx(tableNode)].foodInQueue = false;
			}
		}
		else if (node == NODE_CHEF_LINE)
		{
			for (int hand = 0; hand < 2; hand++)
			{
				if (Flo.m_floHands[hand] == Flo.ITEM_DISHES)
				{
					score += DinerUtil.DINER_SCORES[5];
					Flo.drop(hand);
				}
			}
		}
		else if (node == NODE_HIGHCHAIR || node == NODE_MOP)
		{
			int item = node == NODE_HIGHCHAIR ? Flo.ITEM_HIGHCHAIR : Flo.ITEM_MOP;
			// A highchair or mop is taken only while one is needed, Flo does not already carry
			// one, and a hand is free.
			if ((node == NODE_HIGHCHAIR ? numHighchairNeeded : numMopNeeded) > 0 && Flo.getHandId(item) == -1 && Flo.getHandId(Flo.ITEM_EMPTY) != -1)
				Flo.take(item, node);
		}
		else if (getTableIdx(node) != -1)
		{
			visitTable(m_tables[getTableIdx(node)]);
		}
	}

	private static void visitTable(Table t)
	{
		// Highchair and mop are handled before food and the table's state, so one visit can drop
		// both and still take an order or payment.
		int hand = Flo.getHandId(Flo.ITEM_HIGHCHAIR);
		if (hand != -1 && t.needsHighchair && !t.sitOnHighchair)
		{
			t.sitOnHighchair = true;
			numHighchairNeeded--;
			t.group.addHappy(DinerUtil.DINER_HIGHCHAIRBOOST);
			Flo.drop(hand);
		}
		hand = Flo.getHandId(Flo.ITEM_MOP);
		if (hand != -1 && t.spilled)
		{
			t.spilled = false;
			numMopNeeded--;
			Flo.drop(hand);
		}
		for (hand = 0; hand < 2; hand++)
		{
			// Food goes only to the table whose node it carries; dishes for other tables stay in
			// hand.
			if (Flo.m_floHands[hand] == Flo.ITEM_FOOD && Flo.m_floHandIds[hand] == t.node)
			{
				Flo.drop(hand);
				if (t.state == Table.STATE_WAITING)
				{
					serviceScore(t, 2);
					t.setState(Table.STATE_EATING);
					// an eating family may spill
					if (!t.spilled && random.nextInt(100) < t.group.getCustomerInfo(CustomerGroup.INFO_IDX_spillChance))
					{
						t.spilled = true;
						t.spillTimer = DinerUtil.DINER_SPILL_TIMER;
						numMopNeeded++;
					}
				}
			}
		}
		// Taking an order needs a free hand, so with both hands full the table keeps ordering.
		if (t.state == Table.STATE_ORDERING && Flo.getHandId(Flo.ITEM_EMPTY) != -1)
		{
			Flo.take(Flo.ITEM_ORDER, t.node);
			serviceScore(t, 0);
			t.setState(Table.STATE_WAITING);
		}
		else if (t.state == Table.STATE_PAYING)
		{
			score += t.group.getTipScore();
			serviceScore(t, 3);
			t.leave(false);
		}
		else if (t.state == Table.STATE_DIRTY && Flo.getHandId(Flo.ITEM_EMPTY) != -1)
		{
			Flo.take(Flo.ITEM_DISHES, t.node);
			score += DinerUtil.DINER_SCORES[4];
			// Clearing sets the state directly to free, without setState.
			t.state = Table.STATE_FREE;
		}
	}

	/**
	 * One frame of play. Returns 19 when the sublevel is cleared, 22 when no star is left, else 0.
	 */
	public static int update(int ms)
	{
		propTouchedTimer = DinerUtil.updateTimer(propTouchedTimer, ms);
		m_drinkCooldown = DinerUtil.updateTimer(m_drinkCooldown, ms);
		podiumRecharge = DinerUtil.updateTimer(podiumRecharge, ms);
		if ((generateTimer -= ms) <= 0)
		{
			// The timer restarts from the sublevel's generate time even when the line is full, and
			// that group is simply skipped.
			generateTimer = sublevelInfo()[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMERQUEUE_GENERATE_TIME];
			if (customersInLine.size() < MAX_LINE)
				generateGroup();
		}
		for (int i = customersInLine.size() - 1; i >= 0; i--)
		{
			CustomerGroup g = customersInLine.elementAt(i);
			g.update(ms);
			// Groups sliding out or no longer in line only animate; their mood is not checked.
			if (g.slideType == CustomerGroup.SLIDE_OUT || g.m_state != CustomerGroup.STATE_INLINE)
				continue;
			// When the mad countdown runs out, the group loses POINT_UNHAPPINESS and its happy and
			// mad times are reset.
			if (g.m_madCountdown > 0 && (g.m_madCountdown -= ms) <= 0)
			{
				g.removeHappy(CustomerGroup.POINT_UNHAPPINESS);
				g.setHappyMadTimes((byte) 0);
			}
			if (g.m_happiness == 0)
			{
				// an angry group slides out of the line
				loseGroup(g);
				g.slideType = CustomerGroup.SLIDE_OUT;
				g.numBounces = g.slideSoFar = 0;
			}
		}
		for (Table t : m_tables)
		{
			if (t != null)
				t.update(ms);
		}
		// the grill cooks the first order, which then waits on a free counter slot
		if (!cookQueue.isEmpty())
		{
			cookTimer += ms;
			int cookMs = DinerUtil.DINER_OVEN_COOK_MS[ovenLevel];
			// The grill frame follows the remaining cooking time from getCurrentFrame.
			sgGrill.setFrame(DinerUtil.getCurrentFrame(2, cookMs - cookTimer, cookMs));
			// A finished dish takes the first empty counter slot. Resetting cookTimer ends the
			// loop after one dish, and with every slot full the dish waits on the grill. An order
			// whose table is gone is dropped.
			for (int k = 0; k < DinerUtil.DINER_NUMBER_COUNTERS && cookTimer >= cookMs; k++)
			{
				if (m_counters[k] == -1)
				{
					int node = cookQueue.remove(0);
					if (getTableIdx(node) != -1)
					{
						m_counters[k] = node;
						m_tables[getTableIdx(node)].foodInQueue = true;
					}
					cookTimer = 0;
					sgGrill.setFrame(0);
				}
			}
		}
		Flo.update(ms);
		// A lost game is checked before a cleared sublevel, so losing the last star wins over
		// reaching the score.
		if (stars <= 0)
			return 22;
		// Example: with levelStartScore 500 and a clear delta of 300, a score of 800 clears the
		// sublevel. hi_level stores sublevel + 1, the count of cleared sublevels, and upgrades are
		// capped at ENDLESS_MAX_UPGRADES.
		if (score - levelStartScore >= sublevelInfo()[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CLEARSCORE_DELTA])
		{
			// ScenePlay saves it as play stops
			if (sublevel + 1 > GluScores.hi_level)
				GluScores.hi_level = sublevel + 1;
			sublevel++;
			numUpgrades = Math.min(numUpgrades + 1, DinerUtil.ENDLESS_MAX_UPGRADES);
			return 19;
		}
		return 0;
	}

	public static void drawBackground(Graphics g)
	{
		g.setColor(DinerUtil.COLOR_FLOOR);
		g.fillRect(0, 0, Control.canvasWidth, Control.canvasHeight);
		imgBackgroundTop.drawImage(g, 0, 0);
		imgBackgroundKitchen.drawImage(g, 0, imgBackgroundTop.getHeight());
		// The counter top is centred vertically on the kitchen image's bottom edge.
		imgBackgroundCounterTop.drawImage(g, 0, imgBackgroundTop.getHeight() + imgBackgroundKitchen.getHeight(), Graphics.VCENTER | Graphics.LEFT);
	}

	public static void draw(Graphics g)
	{
		// Layers are drawn back to front: floor, props, counter dishes, tables, Flo, the line and
		// the HUD.
		drawBackground(g);
		sgGrill.draw(g);
		sgTicket.draw(g);
		sgChefLine.draw(g);
		sgDrink.draw(g);
		for (int k = 0; k < DinerUtil.DINER_NUMBER_COUNTERS; k++)
		{
			if (m_counters[k] != -1)
			{
				// One presenter is reused for every filled counter slot, and
				// SG_Special.currentCounterFoodIndex tells it which slot it is drawing.
				SG_Special.currentCounterFoodIndex = k;
				sgCounterFood.setPosition(floNodes[1 + k][0], floNodes[1 + k][1] - 25).draw(g);
			}
		}
		for (int i = 0; i < m_tables.length; i++)
		{
			if (m_tables[i] != null)
			{
				m_tables[i].draw(g, i);
				// Each table's number is drawn 58 pixels below its node, offset by
				// DINER_TABLENODE_KEYPAD_MAP_OFFSET.
				DinerUtil.drawNodeNumber(g, imgNodeNumbers, m_tables[i].node - DinerUtil.DINER_TABLENODE_KEYPAD_MAP_OFFSET, floNodes[m_tables[i].node][0],
					floNodes[m_tables[i].node][1] + 58, Graphics.TOP | Graphics.HCENTER, false);
			}
		}
		// tables draw highchairs in use with the same presenter, so the prop returns to its node
		if (podiumLevel > 0)
			sgPodium.draw(g);
		sgHighchair.setPosition(floNodes[NODE_HIGHCHAIR][0], floNodes[NODE_HIGHCHAIR][1]).draw(g);
		sgMop.draw(g);
		Flo.draw(g);
		for (int i = 0; i < customersInLine.size() && i < MAX_LINE; i++)
		{
			customersInLine.elementAt(i).drawCustomerLine(g, inLineCustomerNodes[i][0], inLineCustomerNodes[i][1], selectedCustomer == i, false);
		}
		if (propTouchedTimer > 0)
		{
			g.setColor(0xFFFF00);
			g.drawRect(propTouchedX - 12, propTouchedY - 12, 24, 24);
		}
		// HUD: score, stars, sublevel and the upgrade button
		DinerUtil.drawNumbers(g, Integer.toString(score).toCharArray(), imgScoreFont, SCORE_CHAR_WIDTH, 8, 13, false, false);
		// Stars are drawn right to left from 8 pixels inside the right edge, 2 pixels apart.
		for (int i = 0; i < stars; i++)
			imgStar.drawImage(g, Control.canvasWidth - 8 - i * (imgStar.getWidth() + 2), 12, Graphics.TOP | Graphics.RIGHT);
		// The sublevel is shown counting from 1.
		DinerUtil.drawNodeNumber(g, imgNodeNumbers, sublevel + 1, Control.canvasWidth >> 1, 13, Graphics.TOP | Graphics.HCENTER, false);
		if (numUpgrades > 0)
		{
			imgUpgradeButton.drawImage(g, Control.canvasWidth >> 1, Control.canvasHeight, Graphics.BOTTOM | Graphics.HCENTER);
			DinerUtil.drawNodeNumber(g, imgNodeNumbers, numUpgrades, Control.canvasWidth >> 1, Control.canvasHeight - imgUpgradeButton.getHeight() + 3,
				Graphics.TOP | Graphics.HCENTER, true);
		}
	}
}
