/*
 * Runs the play scene from Control events: one event loads resources and builds the pause menu
 * labels, another starts the game and shows the first sublevel screen, and the tick and paint
 * events drive the rest. tick dispatches on Control.sceneState, which showText, setupMenu and play
 * set along with the ViewForm contents and the command set. DinerGame.update's return value moves
 * play to the result or game-over screen, and the pause menu hands its sub-screens to ViewUtil,
 * whose utilState is read back each tick.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

import java.util.Vector;

/**
 * The play scene (masterState 2): sceneState 0 is play; 18, 19 and 22 are tap-to-continue screens
 * (sublevel start, sublevel result, game over); 20 the pause menu, 21 the upgrade offers.
 */
public class ScenePlay
{
	public static final int ST_PLAY = 0;
	public static final int ST_SUBLEVEL_START = 18;
	public static final int ST_SUBLEVEL_RESULT = 19;
	public static final int ST_PAUSE = 20;
	public static final int ST_UPGRADES = 21;
	public static final int ST_GAME_OVER = 22;
	/**
	 * Latches forwarded to DinerGame.onKey during play, checked in this order each tick.
	 */
	private static final int[] PLAY_KEYS = { 16, 524288, 131072, 262144, 65536, 32768, 16384, 8192, 4096, 2048, 1048576, 512, 1024 };

	/** Percentages that scale customer times, from madTimeInLine on. */
	public static int[] cheatTimeAdjustment = { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
	/** Demo play time used so far, saved with the settings whenever play stops. */
	public static int demoTimePlayed;

	private static String[] menuPause;
	private static String textResume;
	private static String textMainMenu;
	private static int[] upgradeOffers;
	/**
	 * Keeps paint from drawing DinerGame before startGame has run.
	 */
	private static boolean gameLoaded;

	public static boolean event(int eventID, int iParm, Object oParm)
	{
		switch (eventID)
		{
			case -2000000006:
				DinerGame.loadResources();
				textResume = ResMgr.getString(R.string.GLU_STR_RESUME);
				textMainMenu = ResMgr.getString(R.string.GLU_STR_MAIN_MENU);
				menuPause = new String[] { textResume, SceneShell.menuMainInstruct, SceneShell.menuMainSettings, textMainMenu };
				break;

			case -2000000007:
				DinerGame.startGame();
				gameLoaded = true;
				showSublevelStart();
				break;

			case -2000000009:
				tick(iParm);
				break;

			case -2000000010:
				if (gameLoaded)
					DinerGame.draw((Graphics) oParm);
				break;
		}
		// Returns false for every event.
		return false;
	}

	private static void showText(int state, int stringID, int first, int second)
	{
		// The string's {0} and {1} take the two numbers.
		String text = GluString.substitute(ResMgr.getString(stringID), new String[] { Integer.toString(first), Integer.toString(second) });
		ViewForm.setupText(text, Control.defaultFont, null, null);
		ViewForm.setBounds(Control.canvasWidth >> 1, Control.canvasHeight >> 1, 0, 0, 432);
		ViewForm.active = true;
		Control.setCommands(1);
		Control.sceneState = state;
	}

	private static void showSublevelStart()
	{
		showText(ST_SUBLEVEL_START, R.string.IDS_ENDLESS_MODE_PRE_LEVEL_TEXT, DinerGame.sublevel + 1,
			DinerGame.sublevelInfo()[DinerUtil.IDX_DINER_ENDLESS_SUBLEVEL_CLEARSCORE_DELTA]);
	}

	private static void setupMenu(int state, String[] items, String title)
	{
		// Reset so that pauseTick treats the menu as shown and not as a ViewUtil screen.
		ViewUtil.utilState = ViewUtil.ST_UNDEF;
		ViewForm.setupMenu(items, Control.defaultFont, title, null);
		ViewForm.setBounds(80, Control.defaultFont.getHeight() + 110, 329, 177, 5);
		ViewForm.active = true;
		Control.setCommands(3);
		Control.sceneState = state;
	}

	private static void play()
	{
		ViewForm.active = false;
		ViewUtil.utilState = ViewUtil.ST_UNDEF;
		Control.setCommands(2);
		Control.sceneState = ST_PLAY;
	}

	/**
	 * Saves the settings with the demo time used, and opens the pause menu while playing.
	 */
	public static void pauseGame()
	{
		Control.saveSettings();
		if (Control.sceneState == ST_PLAY)
			showPauseMenu();
	}

	private static void showPauseMenu()
	{
		setupMenu(ST_PAUSE, menuPause, ResMgr.getString(R.string.IDS_PAUSE_MENU));
	}

	/**
	 * Offers an upgrade of each kind that has a level left: oven, shoes, sound system, podium,
	 * drinks and a table.
	 */
	static void showUpgrades()
	{
		int[] spawn = DinerUtil.DINER_ENDLESS_TABLE_SPAWN[DinerGame.selectedRestaurant][DinerGame.difficulty];
		// u indexes these six arrays, so UPGRADE_OVEN to UPGRADE_TABLE must be 0 to 5 in this
		// order.
		int[] levels = { DinerGame.ovenLevel, Flo.shoesLevel, DinerGame.soundSystemLevel, DinerGame.podiumLevel, DinerGame.drinkLevel, DinerGame.tableUpgrades };
		int[] limits = { DinerUtil.DINER_NUMBER_OVENUPGRADES, DinerUtil.DINER_NUMBER_WALKINGUPGRADES, DinerUtil.DINER_NUMBER_SOUNDUPGRADES,
			DinerUtil.DINER_NUMBER_PODIUMUPGRADES, DinerUtil.DINER_NUMBER_DRINKUPGRADES, spawn[DinerUtil.IDX_DINER_ENDLESS_TABLE_SPAWN_NUM_UPGRADES] };
		int[] firstString = { R.string.IDS_UPGRADE_OVEN0, R.string.IDS_UPGRADE_SHOES0, R.string.IDS_UPGRADE_SOUND_SYSTEM0, R.string.IDS_UPGRADE_PODIUM0,
			R.string.IDS_UPGRADE_DRINKS0, R.string.IDS_UPGRADE_TABLE };
		Vector<String> items = new Vector<String>();
		// Maps each shown menu row to its upgrade kind: with the oven open and the shoes maxed,
		// row 1 is the sound system.
		upgradeOffers = new int[firstString.length];
		for (int u = DinerUtil.UPGRADE_OVEN; u <= DinerUtil.UPGRADE_TABLE; u++)
		{
			if (levels[u] < limits[u])
			{
				upgradeOffers[items.size()] = u;
				// The string id steps with the level, so oven level 2 reads IDS_UPGRADE_OVEN0 + 2;
				// the table has one string.
				items.addElement(ResMgr.getString(firstString[u] + (u == DinerUtil.UPGRADE_TABLE ? 0 : levels[u])));
			}
		}
		if (items.isEmpty())
		{
			// everything is upgraded already
			DinerGame.numUpgrades = 0;
			// No menu opens and sceneState is left unchanged.
			return;
		}
		setupMenu(ST_UPGRADES, GluString.toStringArray(items), ResMgr.getString(R.string.IDS_SELECT_UPGRADE));
	}

	static void applyUpgrade(int upgrade)
	{
		switch (upgrade)
		{
			case DinerUtil.UPGRADE_OVEN:
				DinerGame.ovenLevel++;
				break;
			case DinerUtil.UPGRADE_FLO:
				Flo.shoesLevel++;
				break;
			case DinerUtil.UPGRADE_SOUND_SYSTEM:
				DinerGame.soundSystemLevel++;
				break;
			case DinerUtil.UPGRADE_PODIUM:
				DinerGame.podiumLevel++;
				break;
			case DinerUtil.UPGRADE_DRINKS:
				DinerGame.drinkLevel++;
				// Shows the cups for the new level; prop animations exist only up to PROP_DRINKS +
				// 3.
				DinerGame.sgDrink.setAnimation(SG_Home.PROP_DRINKS + DinerGame.drinkLevel, 0, true, 0, SG_Presenter.DRAW_CALLBACK_SPRITE_PRE);
				break;
			case DinerUtil.UPGRADE_TABLE:
				int[] spawn = DinerUtil.DINER_ENDLESS_TABLE_SPAWN[DinerGame.selectedRestaurant][DinerGame.difficulty];
				// Slot and size come from the spawn row at the current tableUpgrades, which is
				// raised only after both reads, so the next upgrade takes the next entry.
				int slot = spawn[DinerUtil.IDX_DINER_ENDLESS_TABLE_SPAWN_UPGRADE_POSITIONS_START + DinerGame.tableUpgrades];
				DinerGame.m_tables[slot] = new Table(DinerGame.NODE_TABLE + slot, spawn[DinerUtil.IDX_DINER_ENDLESS_TABLE_SPAWN_UPGRADE_SIZES_START + DinerGame.tableUpgrades]);
				DinerGame.tableUpgrades++;
				// Rebuilt after the new table is in place.
				DinerGame.placeNodes();
				break;
		}
		// Counts down once per call, whatever the kind.
		DinerGame.numUpgrades--;
	}

	private static void tick(int ms)
	{
		// Handled before select below, so the pause menu consumes its own keys.
		if (Control.sceneState == ST_PAUSE)
		{
			pauseTick();
			return;
		}
		// Not read during play, so key 16 stays latched for PLAY_KEYS; with ||, the second latch
		// is left unconsumed when the first is set.
		boolean select = Control.sceneState != ST_PLAY && (Control.isLatchedConsume(4194304) || Control.isLatchedConsume(16));
		switch (Control.sceneState)
		{
			case ST_PLAY:
				// This latch saves and opens the pause menu, skipping this frame's update.
				if (Control.isLatchedConsume(2097152))
				{
					pauseGame();
					return;
				}
				for (int key : PLAY_KEYS)
				{
					if (Control.isLatchedConsume(key))
						DinerGame.onKey(key);
				}
				// A key handler may have left play, and then the game is not updated this tick.
				if (Control.sceneState != ST_PLAY)
					return;
				int next = DinerGame.update(ms);
				// The return value names the next screen; any other value keeps playing.
				if (next == ST_GAME_OVER)
				{
					showText(ST_GAME_OVER, R.string.IDS_GAME_OVER, DinerGame.score, 0);
				}
				else if (next == ST_SUBLEVEL_RESULT)
				{
					showText(ST_SUBLEVEL_RESULT, R.string.IDS_ENDLESS_MODE_POST_LEVEL_TEXT, DinerGame.sublevel, DinerGame.score);
				}
				// Demo time grows only while the demo flag and bit 2 of its type are set.
				if (Control.gluDemo && (Control.gluDemoTypeBitmap & 2) != 0 && (demoTimePlayed += ms) >= Control.gluDemoTimeLimit)
				{
					// the demo's time is up: the game ends, then the upgrade prompt
					Object[] resources = SceneDestroy.getDefaultResources();
					resources[SceneDestroy.ST_TEXT] = ResMgr.getString(R.string.GLU_STR_ANDROID_DEMO_TIME_EXPIRED_TEXT);
					SceneDestroy.configure(new int[] { SceneDestroy.ST_TEXT, SceneDestroy.ST_UPGRADE_EXIT_PROMPT, SceneDestroy.ST_UPGRADE_OPTIONS }, resources);
					Control.setScene(3, true);
				}
				// play stopped: the game is over, the sublevel cleared or the demo time up
				if (Control.sceneState != ST_PLAY)
					Control.saveSettings();
				break;

			case ST_SUBLEVEL_START:
				if (select)
					play();
				break;

			case ST_SUBLEVEL_RESULT:
				if (select)
				{
					// Starts the next sublevel, then shows its start screen.
					DinerGame.startSublevel();
					showSublevelStart();
				}
				break;

			case ST_GAME_OVER:
				if (select)
					Control.setScene(1, false);
				break;

			case ST_UPGRADES:
				if (select)
				{
					// The selected row is mapped back to its upgrade kind through upgradeOffers.
					applyUpgrade(upgradeOffers[ViewForm.getSelectionIndex()]);
					play();
				}
				else if (Control.isLatchedConsume(2097152))
				{
					// Leaves without an upgrade; numUpgrades stays as it was.
					play();
				}
				break;
		}
	}

	/**
	 * The pause menu and the ViewUtil screens it opens.
	 */
	private static void pauseTick()
	{
		int util = ViewUtil.utilState;
		// The confirm screen's yes returns to scene 1.
		if (util == ViewUtil.ST_YES)
		{
			Control.setScene(1, false);
			return;
		}
		// A no, or this latch on an instruction, settings or confirm screen, goes back to the
		// pause menu.
		if (util == ViewUtil.ST_NO || ((util == ViewUtil.ST_INSTRUCTIONS || util == ViewUtil.ST_SETTINGS || util == ViewUtil.ST_CONFIRM)
			&& Control.isLatchedConsume(2097152)))
		{
			showPauseMenu();
			return;
		}
		// ViewUtil's screens handle their own keys
		if (util != ViewUtil.ST_UNDEF)
			return;
		// On the bare menu this latch resumes play.
		if (Control.isLatchedConsume(2097152))
		{
			play();
			return;
		}
		if (!Control.isLatchedConsume(4194304) && !Control.isLatchedConsume(16))
			return;
		// Matched by label text, so the four labels must differ; equal labels would take the first
		// matching branch.
		String selection = ViewForm.getSelection();
		if (selection.equals(textResume))
			play();
		else if (selection.equals(SceneShell.menuMainInstruct))
			ViewUtil.setup(ViewUtil.ST_INSTRUCTIONS, SceneShell.menuMainInstruct, null);
		else if (selection.equals(SceneShell.menuMainSettings))
		{
			ViewUtil.setup(ViewUtil.ST_SETTINGS, SceneShell.menuMainSettings, null);
			// The settings screen uses the menu command set.
			Control.setCommands(3);
		}
		else if (selection.equals(textMainMenu))
			ViewUtil.setup(ViewUtil.ST_CONFIRM, ResMgr.getString(R.string.GLU_STR_CONFIRM), null);
	}
}
