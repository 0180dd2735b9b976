/*
 * Checks the diner's props and upgrades: the highchair, spills and the mop, noise and the sound
 * system, drinks, the podium, and the upgrade offers. startPlaying replaces DinerGame.random with
 * a Random whose nextInt(int) always returns 0, so every roll made through it takes its first
 * outcome. It then walks to level 1 of Corner Cafe on Easy and starts play. seat adds a group at
 * the end of the line, taps its row and then a table slot. upgrade raises the score to clear the
 * sublevel and takes one offer from the upgrade form. Assertions mix static game state with pixels
 * of Driver.screen.
 */
package com.nordanix.android.diner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PropsTest
{
	private Driver d;

	@Before
	public void startPlaying()
	{
		// every roll comes out 0: chairs and members red, spills certain where a type may spill
		DinerGame.random = new Random()
		{
			@Override
			public int nextInt(int bound)
			{
				// Only nextInt(int) is replaced; other Random methods keep their normal behaviour.
				return 0;
			}
		};
		d = new Driver();
		d.tapEntry("Play");
		d.tapEntry("Corner Cafe");
		d.tapEntry("Easy");
		d.tap(240, 160);
	}

	private void tapNode(int node, int dy)
	{
		d.tap(DinerGame.floNodes[node][0], DinerGame.floNodes[node][1] + dy);
	}

	private Table seat(int type, int size, int slot)
	{
		DinerGame.addToLine(new CustomerGroup(type, size, 0, new int[] { 1, 2, 3, 0, 0, 0 }));
		// The new group is last in the line, so the row of index size − 1 is tapped.
		d.tap(50, DinerGame.inLineCustomerNodes[DinerGame.customersInLine.size() - 1][1] + 15);
		tapNode(DinerGame.NODE_TABLE + slot, 20);
		return DinerGame.m_tables[slot];
	}

	private void upgrade(String offer)
	{
		// The clear delta is counted from levelStartScore, so this also clears later sublevels
		// after earlier upgrades.
		DinerGame.score = DinerGame.levelStartScore + DinerGame.sublevelInfo()[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CLEARSCORE_DELTA];
		d.waitMs(100);
		// Two centre taps pass the result screens, then a tap at the bottom centre opens the form
		// titled Upgrade, compared here in capitals.
		d.tap(240, 160);
		d.tap(240, 160);
		d.tap(Control.canvasWidth / 2, Control.canvasHeight - 5);
		assertEquals("UPGRADE", ViewForm.title.toUpperCase());
		d.tapEntry(offer);
		assertEquals(ScenePlay.ST_PLAY, Control.sceneState);
		// Taking the offer uses up the one upgrade the clear granted.
		assertEquals(0, DinerGame.numUpgrades);
	}

	/** The mood marker's colour: it lies beside the head, on the side the customer faces. */
	private static int moodPixel(Bitmap screen, SG_Presenter customer)
	{
		// 10 px beside the head on the side the customer faces (transform 2 faces left), 18 px
		// above its centre.
		return screen.getPixel(customer.frameCX + (customer.animationSquareTransform == 2 ? -10 : 10), customer.frameCY - 18);
	}

	@Test
	public void babySitsOnMomsLapUntilTheHighchairComes()
	{
		// The highchair is drawn 40 px right of and 50 px below the slot-1 node; its floor pixel
		// is read before seating.
		int highchairX = DinerGame.floNodes[DinerGame.NODE_TABLE + 1][0] + 40, highchairY = DinerGame.floNodes[DinerGame.NODE_TABLE + 1][1] + 50;
		int floor = d.screen().getPixel(highchairX, highchairY);
		Table table = seat(CustomerGroup.CGTYPE_FAMILY, 3, 1);
		assertEquals(1, DinerGame.numHighchairNeeded);
		Bitmap screen = d.screen();
		SG_Presenter mom = table.group.sgMom;
		// On the lap the baby is drawn with mom's character, and its frameCX stays 0.
		assertEquals(mom.characterID, table.sgBaby.characterID);
		assertEquals(0, table.sgBaby.frameCX);
		// the baby's legs lie over mom's body, as her own legs lie below it
		assertEquals(screen.getPixel(mom.frameCX, mom.frameCY + 10), screen.getPixel(mom.frameCX, mom.frameCY + 4));

		// Fetching the highchair and taking it to the table seats the baby on it, clears the need
		// and empties Flo's hand.
		tapNode(DinerGame.NODE_HIGHCHAIR, 0);
		d.waitMs(3000);
		assertTrue(Flo.getHandId(Flo.ITEM_HIGHCHAIR) != -1);
		tapNode(table.node, 20);
		d.waitMs(3000);
		assertTrue(table.sitOnHighchair);
		assertEquals(0, DinerGame.numHighchairNeeded);
		assertEquals(-1, Flo.getHandId(Flo.ITEM_HIGHCHAIR));
		d.screen();
		// After a draw, the baby sits 40 px right of the table's centre.
		assertEquals(table.sgTable.frameCX + 40, table.sgBaby.frameCX);

		// an angry family: mom shows the dad's angry mood; once gone, the highchair is back
		CustomerGroup family = table.group;
		// Happiness 0 makes the family leave; the screen shows the highchair spot as floor again.
		family.m_happiness = 0;
		d.waitMs(100);
		screen = d.screen();
		assertEquals(moodPixel(screen, family.sgCustomer), moodPixel(screen, mom));
		d.waitMs(1000);
		assertNull(table.group);
		assertEquals(floor, d.screen().getPixel(highchairX, highchairY));
	}

	@Test
	public void spillCostsMoodUntilMopped()
	{
		Table table = seat(CustomerGroup.CGTYPE_FAMILY, 3, 1);
		// Happiness 8 leaves room for the mood loss to show without the group leaving.
		table.group.m_happiness = 8;
		table.setState(Table.STATE_WAITING);
		Flo.take(Flo.ITEM_FOOD, table.node);
		tapNode(table.node, 20);
		d.waitMs(3000);
		assertEquals(Table.STATE_EATING, table.state);
		// Because every roll is 0, a family serving spills for certain.
		assertTrue(table.spilled);
		assertEquals(1, DinerGame.numMopNeeded);
		int happiness = table.group.m_happiness;
		// Each DINER_SPILL_TIMER period costs DINER_SPILL_EFFECT happiness until the spill is
		// mopped.
		d.waitMs(DinerUtil.DINER_SPILL_TIMER);
		assertEquals(happiness - DinerUtil.DINER_SPILL_EFFECT, table.group.m_happiness);

		// with an upgrade waiting, a tap on the mop's middle still fetches it
		DinerGame.numUpgrades = 1;
		// (300, 295) is the mop's middle; a pending upgrade must not turn this tap into the
		// upgrade form.
		d.tap(300, 295);
		d.waitMs(3000);
		assertEquals(ScenePlay.ST_PLAY, Control.sceneState);
		assertTrue(Flo.getHandId(Flo.ITEM_MOP) != -1);
		tapNode(table.node, 20);
		d.waitMs(3000);
		assertFalse(table.spilled);
		assertEquals(0, DinerGame.numMopNeeded);
	}

	@Test
	public void noiseCostsOthersLessWithTheSoundSystem()
	{
		Table quiet = seat(CustomerGroup.CGTYPE_DEFAULT, 1, 1);
		seat(CustomerGroup.CGTYPE_CELLPHONE, 1, 3);
		// The cellphone customer costs the other table one point per noiseRate ms.
		int noiseRate = CustomerGroup.CUSTOMER_TYPEINFO[CustomerGroup.CGTYPE_CELLPHONE][CustomerGroup.INFO_IDX_noiseRate];
		int happiness = quiet.group.m_happiness;
		d.waitMs(noiseRate);
		assertEquals(happiness - 1, quiet.group.m_happiness);

		// With the sound system at level 1, a further noiseRate period costs nothing.
		DinerGame.soundSystemLevel = 1;
		d.waitMs(noiseRate);
		assertEquals(happiness - 1, quiet.group.m_happiness);
	}

	@Test
	public void drinksCheerTheLineThenCoolDown()
	{
		upgrade("Drinks station");
		assertEquals(1, DinerGame.drinkLevel);
		d.waitMs(DinerGame.FIRST_GROUP_MS + 500);
		CustomerGroup group = DinerGame.customersInLine.firstElement();
		int happiness = group.m_happiness;
		tapNode(DinerGame.NODE_DRINKS, -20);
		d.waitMs(100);
		// A drinks tap adds DINER_DRINKS[3] to the waiting group and starts a cooldown of about
		// DINER_DRINKS[2], within 500 ms; a second tap during the cooldown adds nothing.
		assertEquals(happiness + DinerUtil.DINER_DRINKS[3], group.m_happiness);
		assertEquals(DinerUtil.DINER_DRINKS[2], DinerGame.m_drinkCooldown, 500);
		tapNode(DinerGame.NODE_DRINKS, -20);
		assertEquals(happiness + DinerUtil.DINER_DRINKS[3], group.m_happiness);
	}

	@Test
	public void podiumCheersTheSelectedGroupThenRecharges()
	{
		upgrade("Podium");
		d.waitMs(DinerGame.FIRST_GROUP_MS + 500);
		CustomerGroup group = DinerGame.customersInLine.firstElement();
		group.m_happiness = 2;
		tapNode(DinerGame.NODE_PODIUM, 0);
		// The podium reads its values at 3 + the index; a second tap before the recharge time adds
		// nothing, and one after it adds the bonus again.
		assertEquals(2 + DinerUtil.DINER_PODIUM[3 + DinerUtil.DINER_PODIUM_IDX_HAPPY], group.m_happiness);
		tapNode(DinerGame.NODE_PODIUM, 0);
		assertEquals(2 + DinerUtil.DINER_PODIUM[3 + DinerUtil.DINER_PODIUM_IDX_HAPPY], group.m_happiness);
		d.waitMs(DinerUtil.DINER_PODIUM[3 + DinerUtil.DINER_PODIUM_IDX_RECHARGE]);
		tapNode(DinerGame.NODE_PODIUM, 0);
		assertEquals(2 + 2 * DinerUtil.DINER_PODIUM[3 + DinerUtil.DINER_PODIUM_IDX_HAPPY], group.m_happiness);
	}

	/** Flo's walk from the ticket to the mop, in whole frames. */
	private int walkMs()
	{
		// Starts Flo on the ticket node and counts frames of GluView.FRAME_MS until its walk
		// targets are empty, so the result is rounded up to whole frames.
		Flo.x = DinerGame.floNodes[DinerGame.NODE_TICKET][0];
		Flo.y = DinerGame.floNodes[DinerGame.NODE_TICKET][1];
		Flo.walkTo(DinerGame.NODE_MOP);
		int ms = 0;
		for (; !Flo.targets.isEmpty(); ms += GluView.FRAME_MS)
			d.waitMs(GluView.FRAME_MS);
		return ms;
	}

	@Test
	public void upgradesTakeEffect()
	{
		upgrade("Oven");
		assertEquals(1, DinerGame.ovenLevel);
		upgrade("New table");
		// The slot the New table upgrade fills comes from the spawn row's upgrade positions.
		int slot = DinerUtil.DINER_ENDLESS_TABLE_SPAWN[0][0][DinerUtil.IDX_DINER_ENDLESS_TABLE_SPAWN_UPGRADE_POSITIONS_START];
		assertNotNull(DinerGame.m_tables[slot]);
		assertTrue(DinerGame.floNodes[DinerGame.NODE_TABLE + slot][0] > 0);
		int walk = walkMs();
		upgrade("Shoes");
		// Shoes must make the same walk finish in fewer frames.
		assertTrue(walkMs() < walk);
		upgrade("Better oven");
		assertEquals(2, DinerGame.ovenLevel);

		// the oven cooks an order in its level's time
		DinerGame.cookQueue.addElement(DinerGame.m_tables[slot].node);
		d.waitMs(DinerUtil.DINER_OVEN_COOK_MS[2] - 200);
		assertEquals(-1, DinerGame.m_counters[0]);
		d.waitMs(300);
		assertEquals(DinerGame.m_tables[slot].node, DinerGame.m_counters[0]);
	}
}
