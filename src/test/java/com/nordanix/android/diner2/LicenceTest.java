/*
 * Checks how the licence check and the demo settings shape the start, the main menu and the exit
 * of GameLet, driven through Driver. Before any test, stubs/LicenceServer.java runs as a separate
 * Java process on a free port, and the tests wait until it accepts connections. Each test first
 * writes app properties through properties(), which loads them via Driver.appProperties, and only
 * then builds a Driver, so the new start reads them. awaitCheck then waits for GameLet.mrcComplete
 * before asserting. After each test the static properties and GameLet.mrcFail are cleared, because
 * these statics outlive a single test in the same JVM.
 */
package com.nordanix.android.diner2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import glu.me2android.GameLet;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceTest
{
	/**
	 * Handle of the server process, kept so stopStandIn can destroy it once all tests have run.
	 */
	private static Process standIn;
	/**
	 * Validation address of the local server, given as Glu-MRC-URL or passed to GluMRC directly.
	 */
	private static String standInUrl;

	/** Starts the licence stand-in of stubs/ on a free port of this machine. */
	@BeforeClass
	public static void startStandIn() throws Exception
	{
		int port;
		// Binding port 0 lets the system choose a free port; the socket closes at the end of the
		// block so the server process can bind that port.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		// Runs the server with the launcher of the running JVM, passing the chosen port; inheritIO
		// puts its output in the test log.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenceServer.java", Integer.toString(port)).inheritIO().start();
		standInUrl = "http://localhost:" + port + "/mrc/qpvalidation?";
		// Tries to connect up to 300 times, 100 ms apart, which is about 30 s, and returns on the
		// first connection that succeeds.
		for (int i = 0; i < 300; i++)
		{
			try (Socket s = new Socket("localhost", port))
			{
				return;
			}
			catch (Exception e)
			{
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopStandIn()
	{
		standIn.destroy();
	}

	@After
	public void defaultProperties()
	{
		// Resets shared static state so the next test's start is not shaped by this test's
		// properties or check result.
		GluMisc.appProperties = null;
		GameLet.mrcFail = false;
	}

	private static void properties(String... keyValues) throws Exception
	{
		Properties app = Driver.appProperties();
		for (int i = 0; i < keyValues.length; i += 2)
			app.setProperty(keyValues[i], keyValues[i + 1]);
		// Clears the demo time already used, so one test's play does not count against another
		// test's Glu-Demo-Time-Limit.
		ScenePlay.demoTimePlayed = 0;
	}

	private static Driver awaitCheck(Driver d) throws Exception
	{
		// Waits up to 300 × 50 ms = 15 s of real time, since mrcComplete is set by the check
		// itself and not by idling the looper. The 200 ms of looper time afterwards lets the
		// result reach the screen.
		for (int i = 0; i < 300 && !GameLet.mrcComplete; i++)
			Thread.sleep(50);
		d.waitMs(200);
		return d;
	}

	@Test
	public void refusalOrNoAnswer()
	{
		// The running server refuses the licence, while port 1 has no listener, so the second
		// check gets no answer.
		assertEquals(GluMRC.REFUSED, new GluMRC(standInUrl, 3059, 5, "android", "1.0.1").validateLicense());
		assertEquals(GluMRC.NO_ANSWER, new GluMRC("http://localhost:1/mrc?", 3059, 5, "android", "1.0.1").validateLicense());
	}

	@Test
	public void refusedFullVersionCloses() throws Exception
	{
		properties("Glu-MRC-Enabled", "true", "Glu-MRC-URL", standInUrl);
		Driver d = awaitCheck(new Driver());
		assertEquals(1, GameLet.mrcstatus);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void menuWaitsForTheCheckAndADemoStaysADemo() throws Exception
	{
		// a server that takes the connection and never answers
		ServerSocket silent = new ServerSocket(0);
		// This socket is never accepted, so the check connects and then hears nothing until the
		// socket is closed.
		properties("Glu-MRC-Enabled", "true", "Glu-MRC-URL", "http://localhost:" + silent.getLocalPort() + "/mrc?", "Glu-Demo-Enabled", "true");
		Driver d = new Driver();
		assertFalse(ViewForm.active);
		// where Settings will be: the tap opens nothing yet
		d.tap(232, 220);
		assertFalse(ViewForm.active);
		assertFalse(GameLet.mrcComplete);
		// Closing the socket ends the check with no answer: status -1, the demo stays a demo, and
		// the menu appears.
		silent.close();
		awaitCheck(d);
		assertEquals(-1, GameLet.mrcstatus);
		assertTrue(Control.gluDemo);
		assertFalse(d.activity.isFinishing());
		assertArrayEquals(new String[] { "Play", "Instructions", "Settings", "Exit" }, d.entries());
		d.tapEntry("Settings");
		assertEquals(ViewUtil.ST_SETTINGS, ViewUtil.utilState);
	}

	private static Driver play(Driver d)
	{
		// Walks the menus to level 1 of Corner Cafe on Easy, and the centre tap leaves the level
		// start screen.
		d.tapEntry("Play");
		d.tapEntry("Corner Cafe");
		d.tapEntry("Easy");
		d.tap(240, 160);
		return d;
	}

	@Test
	public void demoTimeEndsPlayThenTheUpgradeOpensItsAddress() throws Exception
	{
		properties("Glu-Demo-Enabled", "true", "Glu-Demo-Time-Limit", "3000");
		Driver first = play(new Driver());
		// After 2000 ms of a 3000 ms limit, play (masterState 2) still runs.
		first.waitMs(2000);
		assertEquals(2, Control.masterState);
		// a new start, in a new process, goes on with the time used
		first.controller.pause().stop().destroy();
		ScenePlay.demoTimePlayed = 0;
		Driver d = play(new Driver());
		d.waitMs(1500);
		assertEquals(3, Control.masterState);
		assertEquals("The demo time is over.", d.entries()[0]);
		// The soft key goes from the time-over text to the Demo prompt, and two more presses open
		// the upgrade address as an ACTION_VIEW intent.
		d.softKey(true);
		assertEquals("Demo", ViewForm.title);
		d.softKey(true);
		d.softKey(true);
		Intent intent = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Control.gluWapPushURL, intent.getDataString());
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void demoExitOffersThePurchaseMenuWithLicenceChecks() throws Exception
	{
		properties("Glu-MRC-Enabled", "true", "Glu-MRC-URL", standInUrl, "Glu-Demo-Enabled", "true", "Glu-AP-URL", "http://purchase.example/ap");
		Driver d = awaitCheck(new Driver());
		d.tapEntry("Exit");
		assertEquals("Demo", ViewForm.title);
		d.softKey(true);
		// With the licence check enabled, the demo's exit prompt leads to a menu of purchase
		// offers, and Subscribe opens the Glu-AP-URL address.
		assertArrayEquals(new String[] { "Subscribe", "Buy unlimited" }, d.entries());
		d.tapEntry("Subscribe");
		assertEquals("http://purchase.example/ap", shadowOf(d.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void demoBackAtThePromptCloses() throws Exception
	{
		properties("Glu-Demo-Enabled", "true");
		Driver d = new Driver();
		d.tapEntry("Exit");
		// The right-hand soft key at the demo prompt closes the app.
		d.softKey(false);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void userAgentOpensTheAddressInAWebView() throws Exception
	{
		// The value of Glu-User-Agent starts with '+', and the test expects the agent string to
		// end with the text after it.
		properties("Glu-Demo-Enabled", "true", "Glu-User-Agent", "+ DinerTest");
		Driver d = new Driver();
		d.tapEntry("Exit");
		d.softKey(true);
		d.softKey(true);
		// Here the address loads in a WebView that becomes the activity's content, instead of an
		// intent, and the activity stays open.
		WebView web = (WebView) shadowOf(d.activity).getContentView();
		assertTrue(web.getSettings().getUserAgentString().endsWith(" DinerTest"));
		assertEquals(Control.gluWapPushURL, shadowOf(web).getLastLoadedUrl());
		assertFalse(d.activity.isFinishing());
	}
}
