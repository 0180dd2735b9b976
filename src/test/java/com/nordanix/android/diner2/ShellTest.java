package com.nordanix.android.diner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest
{
	@Test
	public void startReachesMainMenu()
	{
		Driver d = new Driver();
		assertEquals(1, Control.masterState);
		assertEquals(5, Control.sceneState);
		assertArrayEquals(new String[] { "Play", "Instructions", "Settings", "Exit" }, d.entries());
		d.tapEntry("Settings");
		assertEquals(ViewUtil.ST_SETTINGS, ViewUtil.utilState);
	}
}
