/*
 * Plays level 1 of Corner Cafe on Easy through touches and looper time, and checks the waiting
 * line, seating, Flo's service from order to dishes, stars, clearing a sublevel, pausing and some
 * drawn pixels. Each test seeds DinerGame.random with 7 before the Driver starts, so arrivals
 * repeat from run to run. startPlaying walks the menus to the level start screen, and most tests
 * call begin to leave it. Helpers turn node coordinates from DinerGame.floNodes and
 * inLineCustomerNodes into taps at fixed offsets, and read single pixels of Driver.screen to check
 * what is drawn. Tests also write static game state directly, such as happiness, table state or
 * Flo's hands, to reach a case without waiting for it.
 */
package com.nordanix.android.diner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest
{
	/**
	 * A fresh Driver for each test, built in startPlaying.
	 */
	private Driver d;

	@Before
	public void startPlaying()
	{
		// Seeded before the Driver is built, so the game's first rolls already use it.
		DinerGame.random = new Random(7);
		d = new Driver();
		d.tapEntry("Play");
		d.tapEntry("Corner Cafe");
		d.tapEntry("Easy");
	}

	private void begin()
	{
		d.tap(240, 160);
		assertEquals(ScenePlay.ST_PLAY, Control.sceneState);
	}

	private CustomerGroup waitForGroup()
	{
		// Waits for the first group's arrival time plus a 500 ms margin, then returns the group at
		// the head of the line.
		d.waitMs(DinerGame.FIRST_GROUP_MS + 500);
		return DinerGame.customersInLine.firstElement();
	}

	private void tapTable(int node)
	{
		// The +20 offset puts the tap on the table's body, below its node point.
		d.tap(DinerGame.floNodes[node][0], DinerGame.floNodes[node][1] + 20);
	}

	private void tapLine(int row)
	{
		// Rows of the line are tapped at x 50, 15 px below the row's node.
		d.tap(50, DinerGame.inLineCustomerNodes[row][1] + 15);
	}

	/** The middle of a table top, where its plate and its dirty dishes lie. */
	private int tablePixel(Table table)
	{
		// 29 px below the node is the table top's middle.
		return d.screen().getPixel(DinerGame.floNodes[table.node][0], DinerGame.floNodes[table.node][1] + 29);
	}

	/** The grill's cooking strip. */
	private int grillPixel()
	{
		// A point 20 px right of and 23 px above the grill node, where the cooking strip shows.
		return d.screen().getPixel(DinerGame.floNodes[DinerGame.NODE_GRILL][0] + 20, DinerGame.floNodes[DinerGame.NODE_GRILL][1] - 23);
	}

	private Table seatFirstGroup(int node)
	{
		waitForGroup();
		tapLine(0);
		tapTable(node);
		// Table slots are indexed from NODE_TABLE, so node NODE_TABLE + 1 gives m_tables[1].
		return DinerGame.m_tables[node - DinerGame.NODE_TABLE];
	}

	@Test
	public void playLaysOutTheFloorAfterTheStartScreen()
	{
		assertEquals(2, Control.masterState);
		assertEquals(ScenePlay.ST_SUBLEVEL_START, Control.sceneState);
		assertEquals("Level 1", d.entries()[0]);
		// Layout for difficulty 0, sublevel 0: a positive entry means a table stands in that slot.
		int[] layout = DinerUtil.DINER_ENDLESS_TABLE_SPAWN[0][0];
		for (int i = 0; i < 6; i++)
			assertEquals(layout[i] > 0, DinerGame.m_tables[i] != null);
		begin();
		assertFalse(ViewForm.active);
	}

	@Test
	public void groupsJoinTheLineAndAngryOnesLeaveWithAStar()
	{
		begin();
		// The customer type shares of every sublevel, from
		// IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMER_INDEX to the end of the row, must add up to 100.
		for (int[][] difficulty : DinerUtil.DINER_ENDLESS_SUBLEVEL)
			for (int[] sublevel : difficulty)
				assertEquals(100, Arrays.stream(sublevel, DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMER_INDEX, sublevel.length).sum());
		CustomerGroup group = waitForGroup();
		assertEquals(CustomerGroup.STATE_INLINE, group.m_state);
		assertEquals(CustomerGroup.BEGINNING_HAPPINESS, group.m_happiness);
		// One madTimeInLine period in line costs exactly one point of happiness.
		d.waitMs(group.getCustomerInfo(CustomerGroup.INFO_IDX_madTimeInLine));
		assertEquals(CustomerGroup.BEGINNING_HAPPINESS - 1, group.m_happiness);

		// With happiness at 1, the next loss makes the group leave; the 3000 ms margin covers it
		// walking out of the line.
		group.m_happiness = 1;
		int score = DinerGame.score;
		d.waitMs(group.getCustomerInfo(CustomerGroup.INFO_IDX_madTimeInLine) + 3000);
		assertFalse(DinerGame.customersInLine.contains(group));
		assertEquals(score + DinerUtil.getLosePenalty(0), DinerGame.score);
		assertEquals(DinerUtil.ENDLESS_MAX_STARS - 1, DinerGame.stars);
	}

	@Test
	public void lineShowsAtMostFiveGroups()
	{
		begin();
		for (int i = 0; i < 7; i++)
		{
			// Seven generation periods pass while every group is held at MAX_HAPPINESS so none
			// leaves, and the line stops growing at MAX_LINE.
			d.waitMs(DinerGame.sublevelInfo()[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CUSTOMERQUEUE_GENERATE_TIME]);
			for (CustomerGroup g : DinerGame.customersInLine)
				g.m_happiness = CustomerGroup.MAX_HAPPINESS;
		}
		assertEquals(DinerGame.MAX_LINE, DinerGame.customersInLine.size());
	}

	@Test
	public void seatingNeedsAFreeTableWithEnoughChairs()
	{
		begin();
		CustomerGroup group = waitForGroup();
		tapLine(0);
		assertTrue(DinerGame.selectingCustomer);
		Table table = DinerGame.m_tables[1];
		// A dirty table refuses the group, then a group with one member more than the chairs is
		// refused, and only a size equal to the chairs is seated.
		table.state = Table.STATE_DIRTY;
		tapTable(table.node);
		assertEquals(CustomerGroup.STATE_INLINE, group.m_state);

		table.state = Table.STATE_FREE;
		group.m_size = table.chairs + 1;
		tapTable(table.node);
		assertEquals(CustomerGroup.STATE_INLINE, group.m_state);

		group.m_size = table.chairs;
		tapTable(table.node);
		assertEquals(CustomerGroup.STATE_ONTABLE, group.m_state);
		assertEquals(group, table.group);
		assertTrue(DinerGame.customersInLine.isEmpty());
		assertEquals(Table.STATE_READING, table.state);
	}

	@Test
	public void familyGetsMomAndKid()
	{
		begin();
		d.waitMs(100);
		// A family of three is added by hand so the test does not depend on the random arrivals.
		DinerGame.addToLine(new CustomerGroup(CustomerGroup.CGTYPE_FAMILY, 3, 0, new int[] { 1, 2, 3, 0, 0, 0 }));
		tapLine(0);
		tapTable(DinerGame.NODE_TABLE + 1);
		CustomerGroup family = DinerGame.m_tables[1].group;
		assertTrue(CustomerGroup.isMomSGPresenter(family.sgMom));
		assertEquals(CustomerGroup.CUSTOMER_ARCHETYPES[CustomerGroup.CGTYPE_KID], family.sgKid.archetypeID);
	}

	@Test
	public void floServesFromOrderToPaymentAndBussesTheDishes()
	{
		begin();
		// The grill is sampled before any order, so a later difference shows that cooking is
		// drawn.
		int idleGrill = grillPixel();
		Table table = seatFirstGroup(DinerGame.NODE_TABLE + 1);
		CustomerGroup group = table.group;
		int bareTable = tablePixel(table);
		// After the time of state 1, the seated group moves on to ordering.
		d.waitMs(group.getStateTime((byte) 1) + 100);
		assertEquals(Table.STATE_ORDERING, table.state);

		tapTable(table.node);
		d.waitMs(2000);
		assertEquals(Table.STATE_WAITING, table.state);
		assertTrue(Flo.floOrderInHand);

		// A tap near the top of floNodes[0] sends Flo to hand in the order, which joins cookQueue.
		d.tap(DinerGame.floNodes[0][0], 100);
		d.waitMs(2000);
		assertFalse(Flo.floOrderInHand);
		assertEquals(1, DinerGame.cookQueue.size());
		assertEquals(0, DinerUtil.getCurrentFrame(2, DinerUtil.DINER_OVEN_COOK_MS[0], DinerUtil.DINER_OVEN_COOK_MS[0]));
		// Halfway through the level-0 cook time the grill looks different; at the full time the
		// cooked dish waits on counter 0 for this table.
		d.waitMs(DinerUtil.DINER_OVEN_COOK_MS[0] / 2);
		assertNotEquals(idleGrill, grillPixel());
		d.waitMs(DinerUtil.DINER_OVEN_COOK_MS[0] / 2);
		assertEquals(table.node, DinerGame.m_counters[0]);

		// Fetching from counter 0 clears it (-1) and serves the food, and the plate changes the
		// table's middle pixel.
		d.tap(DinerGame.floNodes[1][0], 110);
		d.waitMs(3000);
		assertEquals(-1, DinerGame.m_counters[0]);
		assertEquals(Table.STATE_EATING, table.state);
		int plate = tablePixel(table);
		assertNotEquals(bareTable, plate);

		d.waitMs(group.getStateTime((byte) 5) + 100);
		assertEquals(Table.STATE_PAYING, table.state);
		int score = DinerGame.score;
		// The tip is read before payment; paying adds the tip plus DINER_SCORES[3], frees the
		// table and leaves it dirty.
		int tip = group.getTipScore();
		tapTable(table.node);
		d.waitMs(3000);
		assertEquals(score + tip + DinerUtil.DINER_SCORES[3], DinerGame.score);
		assertNull(table.group);
		assertEquals(Table.STATE_DIRTY, table.state);
		// The dirty dishes must look different from both the bare table and the plate.
		int dishes = tablePixel(table);
		assertNotEquals(bareTable, dishes);
		assertNotEquals(plate, dishes);

		tapTable(table.node);
		d.waitMs(2000);
		assertTrue(Flo.floDishInHand);
		assertTrue(table.isFree());
		// With the dishes in hand the table is already free; a tap at floNodes[5] is where Flo
		// gets rid of them.
		d.tap(DinerGame.floNodes[5][0], 100);
		d.waitMs(3000);
		assertFalse(Flo.floDishInHand);
	}

	@Test
	public void tableTapFetchesItsDishFromTheCounter()
	{
		begin();
		Table table = seatFirstGroup(DinerGame.NODE_TABLE + 1);
		// Puts a cooked dish for this table on counter 2 without going through the order and
		// cooking steps.
		table.setState(Table.STATE_WAITING);
		DinerGame.m_counters[2] = table.node;
		// refused while Flo holds dirty dishes and no food
		Flo.take(Flo.ITEM_DISHES, DinerGame.NODE_TABLE);
		tapTable(table.node);
		d.waitMs(3000);
		assertEquals(table.node, DinerGame.m_counters[2]);
		Flo.drop(0);
		tapTable(table.node);
		d.waitMs(3000);
		assertEquals(-1, DinerGame.m_counters[2]);
		assertEquals(Table.STATE_EATING, table.state);
	}

	@Test
	public void floRaisesTheArmOfTheHandThatHolds()
	{
		begin();
		// Fetching the mop and then food, then dropping hand 0, leaves exactly one hand holding
		// something.
		Flo.take(Flo.ITEM_MOP, DinerGame.NODE_MOP);
		Flo.take(Flo.ITEM_FOOD, DinerGame.NODE_TABLE + 1);
		Flo.drop(0);
		Bitmap screen = d.screen();
		// A transform of 2 mirrors Flo, so the x offsets flip sign.
		int side = Flo.sgFlo.animationSquareTransform == 2 ? -1 : 1;
		// The raised right arm must have the same colour as the lowered left arm, and the left
		// arm's raised spot must not.
		int raisedRight = screen.getPixel(Flo.x + 11 * side, Flo.y - 14), loweredLeft = screen.getPixel(Flo.x - 13 * side, Flo.y - 2);
		assertEquals(loweredLeft, raisedRight);
		assertNotEquals(loweredLeft, screen.getPixel(Flo.x - 13 * side, Flo.y - 14));
	}

	/** Which pixels of a cell differ from its corner: its character's shape. */
	private static String glyph(Bitmap image, int x, int w)
	{
		// Builds one '.' or '#' per pixel, row by row over the cell's columns, by comparing it
		// with the cell's top-left pixel.
		StringBuilder shape = new StringBuilder();
		for (int j = 0; j < image.getHeight(); j++)
			for (int i = x; i < x + w; i++)
				shape.append(image.getPixel(i, j) == image.getPixel(x, 0) ? '.' : '#');
		return shape.toString();
	}

	@Test
	public void scoreNumbersAndUpgradeButtonShowTheirCharacters()
	{
		begin();
		Set<String> score = new HashSet<String>(), numbers = new HashSet<String>();
		// Each score font character and each node number image must have a glyph of its own; a
		// duplicate would shrink its set.
		for (int c = 0; c < DinerUtil.NUMBER_CHARS_FONTSCORE; c++)
			score.add(glyph(DinerGame.imgScoreFont.bitmap, c * DinerGame.SCORE_CHAR_WIDTH, DinerGame.SCORE_CHAR_WIDTH));
		for (DeviceImage number : DinerGame.imgNodeNumbers)
			numbers.add(glyph(number.bitmap, 0, number.getWidth()));
		assertEquals(DinerUtil.NUMBER_CHARS_FONTSCORE, score.size());
		assertEquals(DinerGame.imgNodeNumbers.length, numbers.size());
		// the word lies under the count's button, drawn 3 px below the top
		Bitmap button = DinerGame.imgUpgradeButton.bitmap;
		// Skips the count button's height plus its 3 px offset, and requires at least one drawn
		// pixel below that.
		int below = 3 + DinerGame.imgNumberButton.getHeight();
		assertTrue(glyph(Bitmap.createBitmap(button, 0, below, button.getWidth(), button.getHeight() - below), 0, button.getWidth()).contains("#"));
	}

	@Test
	public void angryTableGroupLeavesWithAStar()
	{
		begin();
		Table table = seatFirstGroup(DinerGame.NODE_TABLE + 1);
		d.waitMs(table.group.getStateTime((byte) 1) + 100);
		table.group.m_happiness = 1;
		// At happiness 1 while ordering, one madTimeOrdering period plus 1000 ms makes the group
		// leave and costs a star.
		d.waitMs(table.group.getCustomerInfo(CustomerGroup.INFO_IDX_madTimeOrdering) + 1000);
		assertNull(table.group);
		assertEquals(DinerUtil.ENDLESS_MAX_STARS - 1, DinerGame.stars);
	}

	@Test
	public void clearScoreEndsTheSublevelAndSavesIt()
	{
		begin();
		d.waitMs(100);
		// Reaching the clear score delta ends the sublevel; the result stores level 1 in hi_level
		// and in byte 3 of the "settings" preference, and grants one upgrade.
		DinerGame.score = DinerGame.sublevelInfo()[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CLEARSCORE_DELTA];
		d.waitMs(100);
		assertEquals(ScenePlay.ST_SUBLEVEL_RESULT, Control.sceneState);
		assertEquals(1, GluScores.hi_level);
		assertEquals(1, glu.me2android.GameLet.prefs_getByteArray("settings")[3]);
		assertEquals(1, DinerGame.numUpgrades);
		d.tap(240, 160);
		assertEquals(ScenePlay.ST_SUBLEVEL_START, Control.sceneState);
		assertEquals("Level 2", d.entries()[0]);
		begin();
		assertTrue(DinerGame.customersInLine.isEmpty());
	}

	@Test
	public void lastStarLostEndsTheGame()
	{
		begin();
		CustomerGroup group = waitForGroup();
		// With a single star left, the lost group ends the game, and a tap returns to the main
		// menu (masterState 1).
		DinerGame.stars = 1;
		group.m_happiness = 1;
		d.waitMs(group.getCustomerInfo(CustomerGroup.INFO_IDX_madTimeInLine) + 100);
		assertEquals(ScenePlay.ST_GAME_OVER, Control.sceneState);
		d.tap(240, 160);
		assertEquals(1, Control.masterState);
		assertArrayEquals(new String[] { "Play", "Instructions", "Settings", "Exit" }, d.entries());
	}

	@Test
	public void pauseMenuResumesOrLeavesAfterConfirm()
	{
		begin();
		// The right-hand soft key pauses play; in the pause menu Instructions lists 5 entries, and
		// the soft key returns to the pause menu.
		d.softKey(false);
		assertEquals(ScenePlay.ST_PAUSE, Control.sceneState);
		assertArrayEquals(new String[] { "Resume", "Instructions", "Settings", "Main menu" }, d.entries());
		d.tapEntry("Instructions");
		assertEquals(5, d.entries().length);
		d.softKey(false);
		d.tapEntry("Resume");
		assertEquals(ScenePlay.ST_PLAY, Control.sceneState);

		// A lifecycle pause also enters ST_PAUSE; focus is given back after resuming before the
		// menu is tapped.
		d.controller.pause();
		assertEquals(ScenePlay.ST_PAUSE, Control.sceneState);
		d.controller.resume();
		d.controller.windowFocusChanged(true);
		d.tapEntry("Main menu");
		// Main menu asks to confirm: No stays paused, Yes leaves for the main menu.
		d.tapEntry("No");
		assertEquals(ScenePlay.ST_PAUSE, Control.sceneState);
		d.tapEntry("Main menu");
		d.tapEntry("Yes");
		assertEquals(1, Control.masterState);
	}

	@Test
	public void shakeDropsOrdersAtTheTicket()
	{
		begin();
		Table table = seatFirstGroup(DinerGame.NODE_TABLE + 1);
		d.waitMs(table.group.getStateTime((byte) 1) + 100);
		tapTable(table.node);
		d.waitMs(2000);
		assertTrue(Flo.floOrderInHand);
		// A shake while the order is in hand hands it in, and it joins cookQueue without a walk to
		// the ticket.
		d.shake();
		d.waitMs(2000);
		assertFalse(Flo.floOrderInHand);
		assertNotNull(DinerGame.cookQueue.firstElement());
	}
}
