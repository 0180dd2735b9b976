/*
 * Keeps the game's shared static state and runs every scene through one lifecycle, choosing
 * SceneShell, ScenePlay or SceneDestroy by masterState. init restores the settings bytes that
 * saveSettings writes, loads the shared strings and font, and sends event -2000000004 to all three
 * scenes. setScene parks sceneState at 2000000000, so the next ticks send the scene's load events,
 * step ResMgr until loading finishes, and only then pass frame and paint events. Entering
 * SceneDestroy saves the current master and scene state, and tick restores them when that scene
 * reaches ST_SHELL.
 */
package com.nordanix.android.diner2;

import glu.me2android.GameLet;
import glu.me2android.lcdui.Font;
import glu.me2android.lcdui.Graphics;

import java.nio.ByteBuffer;

/**
 * The static game state and the scene dispatch: masterState 1 SceneShell, 2 ScenePlay, 3
 * SceneDestroy.
 */
public class Control
{
	private static final String PREFS_SETTINGS = "settings";
	public static final int SOFTKEY_WIDTH = 80;

	public static int masterState;
	public static int sceneState;
	public static int canvasWidth;
	public static int canvasHeight;
	public static Font defaultFont;
	public static String strYes;
	public static String strNo;
	private static String strOk;
	private static String strBack;
	public static String version;
	public static boolean clearScreen;

	// licence check and demo
	public static boolean mrcEnabled;
	public static String mrcserverurl;
	public static int buildGameID;
	public static int carrierID;
	public static String carrierDeviceID;
	public static boolean gluDemo;
	public static int gluDemoTypeBitmap;
	public static int gluDemoTimeLimit;
	public static int gluDemoLimitPlays;
	public static int gluDemoLevelLimit;
	public static String gluDemoURL;
	public static String gluDemoUpgradePrompt;
	public static String gluDemoActivationPurchaseURL;
	public static String gluDemoActivationPurchaseSubscribeText;
	public static String gluDemoActivationPurchaseUnlimitedText;
	public static String gluWapPushURL;
	public static String gluWapPushType = "push";
	public static boolean cheatsEnabled;

	/**
	 * Key bits gathered by setKeyLatch until isLatchedConsume reads and clears them; setScene
	 * drops them all.
	 */
	private static int keyLatch;
	/** Soft keys shown: bit 1 left (OK), bit 2 right (Back). */
	private static int commands;
	/**
	 * Set when the caller of setScene already prepared the scene; when clear, tick first sends
	 * event -2000000008.
	 */
	private static boolean sceneConfigured;
	/**
	 * True between sending a scene's load events and ResMgr.loadStep reporting done, so those
	 * events go out once per scene entry.
	 */
	private static boolean loading;
	/**
	 * The scene that SceneDestroy interrupted, restored in tick when SceneDestroy reaches
	 * ST_SHELL.
	 */
	private static int returnMasterState;
	private static int returnSceneState;

	public static void init(GameLet gameLet, boolean restore)
	{
		// The 8 bytes are laid out as saveSettings writes them: bytes 0 to 2 are the sound, music
		// and vibration flags, byte 3 the highest level, and bytes 4 to 7 the demo time as a
		// big-endian int.
		byte[] settings = GameLet.prefs_getByteArray(PREFS_SETTINGS);
		if (settings != null)
		{
			DeviceSound.soundOn = settings[0] != 0;
			DeviceSound.musicOn = settings[1] != 0;
			DeviceSound.vibrationOn = settings[2] != 0;
			GluScores.hi_level = settings[3];
			ScenePlay.demoTimePlayed = ByteBuffer.wrap(settings, 4, 4).getInt();
		}
		else
		{
			GluScores.setDefaultScores();
		}
		strYes = ResMgr.getString(R.string.GLU_STR_YES);
		strNo = ResMgr.getString(R.string.GLU_STR_NO);
		strOk = ResMgr.getString(R.string.GLU_STR_OKAY);
		strBack = ResMgr.getString(R.string.GLU_STR_BACK);
		gluDemoUpgradePrompt = ResMgr.getString(R.string.GLU_STR_ANDROID_DEMO_UPGRADE_TEXT);
		gluDemoActivationPurchaseSubscribeText = ResMgr.getString(R.string.GLU_STR_ANDROID_DEMO_MENU_TEXT);
		gluDemoActivationPurchaseUnlimitedText = ResMgr.getString(R.string.GLU_STR_ANDROID_DEMO_INFO_TEXT);
		defaultFont = new Font(DinerUtil.getIntCoords(16, true));
		keyLatch = 0;
		commands = 0;
		SceneShell.event(-2000000004, 0, null);
		ScenePlay.event(-2000000004, 0, null);
		SceneDestroy.event(-2000000004, 0, null);
	}

	public static void initDevice()
	{
		// DeviceSound.init sets musicId back to 0, so the assignment below has to come after this
		// call.
		DeviceSound.init(GameLet._self, new int[] { 184550287, 50332553 });
		// the menus' music, as ViewUtil's toggle plays it: it starts with the window's focus
		DeviceSound.musicId = 50332553;
	}

	public static void setCanvasSize(int w, int h)
	{
		canvasWidth = w;
		canvasHeight = h;
	}

	public static void setKeyLatch(int bits)
	{
		// Bits are ORed together, so several presses gather until they are consumed.
		keyLatch |= bits;
	}

	public static boolean isLatchedConsume(int bit)
	{
		// Reading a bit also clears it: after setKeyLatch(4), the first call with 4 returns true
		// and a second returns false.
		boolean latched = (keyLatch & bit) != 0;
		keyLatch &= ~bit;
		return latched;
	}

	public static void setCommands(int cmds)
	{
		commands = cmds;
	}

	/**
	 * The latch of the soft key shown at x, y, or 0.
	 */
	public static int getSoftKey(int x, int y)
	{
		// Only the bottom strip, TouchManager.SOFTKEY_TOUCH_HEIGHT high, holds soft keys. When the
		// canvas is narrower than two keys the left key is tested first and wins. Example:
		// canvasWidth 480 with bit 2 set, a touch at x 450 in the strip falls in 400..479 and
		// returns 2097152.
		if (y < canvasHeight - TouchManager.SOFTKEY_TOUCH_HEIGHT)
			return 0;
		if ((commands & 1) != 0 && x < SOFTKEY_WIDTH)
			return 4194304;
		if ((commands & 2) != 0 && x >= canvasWidth - SOFTKEY_WIDTH)
			return 2097152;
		return 0;
	}

	public static void playSound(int id)
	{
		DeviceSound.play(id, false);
	}

	public static void playSound(int id, boolean loop)
	{
		DeviceSound.play(id, loop);
	}

	public static void saveSettings()
	{
		// the settings, the highest level and the demo time used
		GameLet.prefs_putByteArray(PREFS_SETTINGS, ByteBuffer.allocate(8).put(new byte[] { (byte) (DeviceSound.soundOn ? 1 : 0), (byte) (DeviceSound.musicOn ? 1 : 0),
			(byte) (DeviceSound.vibrationOn ? 1 : 0), (byte) GluScores.hi_level }).putInt(ScenePlay.demoTimePlayed).array());
	}

	public static void pause()
	{
		GluView.iterate = false;
		ResMgr.setPaused(true);
		// Only a running game in ScenePlay is told to pause; the other scenes just stop iterating.
		if (masterState == 2)
			ScenePlay.pauseGame();
	}

	public static void resume()
	{
		GluView.iterate = true;
		ResMgr.setPaused(false);
		GluView.start();
	}

	/**
	 * Enters scene master on the next tick; configured tells that the caller configured it.
	 */
	public static void setScene(int master, boolean configured)
	{
		// Saving happens before masterState is overwritten, so the state being left is the one
		// that gets restored.
		if (master == 3)
		{
			returnMasterState = masterState;
			returnSceneState = sceneState;
		}
		masterState = master;
		// 2000000000 is the pending-load marker that tick and paint look for.
		sceneState = 2000000000;
		sceneConfigured = configured;
		loading = false;
		ViewForm.active = true;
		// Clearing latched keys and the pointer keeps input meant for the old scene from reaching
		// the new one.
		keyLatch = 0;
		TouchManager.clearPointer();
	}

	private static boolean sceneEvent(int eventID, int iParm, Object oParm)
	{
		switch (masterState)
		{
			case 1:
				return SceneShell.event(eventID, iParm, oParm);
			case 2:
				return ScenePlay.event(eventID, iParm, oParm);
			case 3:
				return SceneDestroy.event(eventID, iParm, oParm);
		}
		// A masterState outside 1..3, such as the initial -1, handles no event.
		return false;
	}

	public static void tick(int ms)
	{
		// The first tick after startup enters SceneShell.
		if (masterState == -1)
			setScene(1, false);
		if (sceneState == 2000000000)
		{
			if (!loading)
			{
				if (!sceneConfigured)
					sceneEvent(-2000000008, 0, null);
				sceneEvent(-2000000005, 0, null);
				loading = true;
			}
			// While loading is unfinished the tick ends here, so ViewForm, the scene and ViewUtil
			// get no frame until the load is done.
			if (!ResMgr.loadStep())
				return;
			loading = false;
			sceneEvent(-2000000006, 0, null);
			sceneEvent(-2000000007, 0, null);
		}
		ViewForm.tick(ms);
		sceneEvent(-2000000009, ms, null);
		// SceneDestroy ends the app by setting sceneState to -2000000000.
		if (masterState == 3 && sceneState == -2000000000)
		{
			GameLet.finishApp();
			return;
		}
		if (masterState == 3 && sceneState == SceneDestroy.ST_SHELL)
		{
			// Hands back to the interrupted scene, which gets event -2000000007 again.
			masterState = returnMasterState;
			sceneState = returnSceneState;
			sceneEvent(-2000000007, 0, null);
		}
		ViewUtil.event(-2000000009, ms, null);
	}

	public static void paint(Graphics g)
	{
		// clearScreen clears only one frame; while a scene loads, the screen is cleared black and
		// nothing else is drawn.
		if (clearScreen || sceneState == 2000000000)
		{
			g.setColor(0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			clearScreen = false;
		}
		if (sceneState == 2000000000)
			return;
		sceneEvent(-2000000010, 0, g);
		if (ViewForm.active)
			ViewForm.paint(g);
		// The soft keys sit on one baseline, 4 pixels plus the font height above the bottom edge.
		int y = canvasHeight - defaultFont.getHeight() - 4;
		if ((commands & 1) != 0)
			paintSoftKey(g, strOk, 0, y);
		if ((commands & 2) != 0)
			paintSoftKey(g, strBack, canvasWidth - SOFTKEY_WIDTH, y);
	}

	private static void paintSoftKey(Graphics g, String label, int x, int y)
	{
		// The box is inset 2 pixels, is SOFTKEY_WIDTH - 5 wide and reaches one pixel above the
		// bottom; the label is centred at x + 40.
		DinerUtil.drawRectWithBorder(g, 0x203060, 0xFFFFFF, x + 2, y, SOFTKEY_WIDTH - 5, canvasHeight - y - 1);
		g.setColor(0xFFFFFF);
		g.drawString(label, x + (SOFTKEY_WIDTH >> 1), y + 2, Graphics.TOP | Graphics.HCENTER, defaultFont);
	}
}
