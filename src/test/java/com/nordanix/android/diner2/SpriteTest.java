/*
 * Exercises sprite timing and drawing under Robolectric's native graphics so pixels can be read
 * back from real bitmaps. The tests step SG_Chroniker through one-shot, looping and reversed
 * playback, tie a customer group's HUD animation to its mood, and check a presenter's drawn
 * colours and bounds.
 */
package com.nordanix.android.diner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import glu.me2android.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest
{
	/**
	 * Pulls the three chroniker slots the assertions compare; the expected triples read as frame
	 * index, that frame's duration and time spent in it.
	 */
	private static int[] state(int[][] chron)
	{
		return new int[] { chron[0][8], chron[0][9], chron[0][10] };
	}

	@Test
	public void chronikerAdvancesStopsLoopsAndReverses()
	{
		int[] durations = { 100, 200 };
		int[][] once = SG_Chroniker.initialize(SG_Chroniker.create(), durations, 1, 1, false, 0);
		// 150 ms passes the 100 ms first frame and lands 50 ms into frame 1; without looping, the
		// later 500 ms clamps at the end of the last frame.
		SG_Chroniker.update(once, 150);
		assertArrayEquals(new int[] { 1, 200, 50 }, state(once));
		SG_Chroniker.update(once, 500);
		assertArrayEquals(new int[] { 1, 200, 200 }, state(once));

		int[][] loop = SG_Chroniker.initialize(SG_Chroniker.create(), durations, 1, 1, true, 0);
		// With looping on, 350 ms wraps the 300 ms cycle and lands 50 ms into frame 0.
		SG_Chroniker.update(loop, 350);
		assertArrayEquals(new int[] { 0, 100, 50 }, state(loop));

		SG_Chroniker.setState(once, 1);
		assertArrayEquals(new int[] { 1, 200, 0 }, state(once));
		SG_Chroniker.reverse(once);
		// Reversed from the start of frame 1, 250 ms spends frame 1's 200 ms and then 50 ms of
		// frame 0; another 250 ms stops at the end of frame 0.
		SG_Chroniker.update(once, 250);
		assertArrayEquals(new int[] { 0, 100, 50 }, state(once));
		SG_Chroniker.update(once, 250);
		assertArrayEquals(new int[] { 0, 100, 100 }, state(once));
	}

	@Test
	public void hudAnimationEndsAndRestartsByMood()
	{
		SG_Home.construct();
		CustomerGroup.initCustomerSGPresenters();
		CustomerGroup group = new CustomerGroup(CustomerGroup.CGTYPE_DEFAULT, 2, 0, new int[] { 1, 2, 0, 0, 0, 0 });
		group.setState(CustomerGroup.STATE_INLINE);
		assertEquals(CustomerGroup.CGANIMATION_HUD_HAPPY, group.sgCustomer.animationID);
		group.update(500);
		assertFalse(DinerUtil.isAnimationDone(group.sgCustomer));
		assertEquals(1, group.sgCustomer.chroniker[0][8]);
		group.m_happiness = 2;
		group.update(500);
		assertEquals(CustomerGroup.CGANIMATION_HUD_ANGRY, group.sgCustomer.animationID);
		assertEquals(0, group.sgCustomer.chroniker[0][8]);
	}

	@Test
	public void presentersDrawTheirColoursAndBounds()
	{
		DinerUtil.testSpriteGluHeap();
		SG_Home.imagespriteID__to__image[0] = new DeviceImage(Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888));
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(bitmap));
		SG_Presenter customer = new SG_Presenter().setArchetypeCharacter(CustomerGroup.CUSTOMER_ARCHETYPES[CustomerGroup.CGTYPE_DEFAULT], 3);
		customer.setAnimation(CustomerGroup.CGANIMATION_SITTING, 0, true, 0, 0).setPosition(50, 50).draw(g);
		// The probe sits 5 pixels above the drawn position and expects character 3's HUD dot
		// colour made fully opaque.
		assertEquals(0xFF000000 | CustomerGroup.COLOR_HUDDOTS[3], bitmap.getPixel(50, 45));
		customer.setCharacter(0).draw(g);
		assertEquals(0xFF000000 | CustomerGroup.COLOR_HUDDOTS[0], bitmap.getPixel(50, 45));
		customer.bounds();
		assertArrayEquals(new int[] { -8, -22, 14, 14 }, customer.boundsPointPair);
		// Changing setAnimation's second argument from 0 to 2 mirrors the horizontal extent, from
		// -8..14 to -14..8.
		customer.setAnimation(CustomerGroup.CGANIMATION_SITTING, 2, true, 0, 0).bounds();
		assertArrayEquals(new int[] { -14, -22, 8, 14 }, customer.boundsPointPair);
	}
}
