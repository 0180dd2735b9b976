/*
 * Runs the front-end menus from the events passed to event: one event loads strings and images,
 * one shows the main menu, one ticks input and one paints the menu backdrop. The load has to come
 * before the first show, because setupMenu sizes the box from imgMainMenuBorder. Each tick first
 * waits on GameLet's flags. It then reads the key latches, some of which ViewForm sets. From these
 * it steps from the main menu to the restaurant list, then the difficulty list, then
 * Control.setScene(2, false). Instructions and settings are handed to ViewUtil until its back
 * step. The menu field records which list ViewForm holds, and mainIndex brings the main menu back
 * to the last chosen entry.
 */
package com.nordanix.android.diner2;

import glu.me2android.GameLet;
import glu.me2android.lcdui.Graphics;

/**
 * The menus (sceneState 5 while they show): the main menu, and Play's restaurant and difficulty
 * choices; instructions and settings run through ViewUtil.
 */
public class SceneShell
{
	/**
	 * Values of menu, naming the list ViewForm shows; MENU_UTIL means ViewUtil owns the screen and
	 * tick only watches for its back step.
	 */
	private static final int MENU_MAIN = 0;
	private static final int MENU_UTIL = 1;
	private static final int MENU_RESTAURANT = 2;
	private static final int MENU_DIFFICULTY = 3;

	public static String[] menuMain;
	public static String menuMainPlay;
	public static String menuMainInstruct;
	public static String menuMainSettings;
	public static String menuMainAbout;
	public static String menuMainExit;
	public static String textAboutTitle;
	public static String textCopyright;
	public static DeviceImage imgMainMenuBorder;
	public static boolean resourcesLoaded;
	public static boolean endGame;
	public static boolean demoUpgradeMRC;

	private static int menu;
	private static int mainIndex;

	public static boolean event(int eventID, int iParm, Object oParm)
	{
		switch (eventID)
		{
			case -2000000006:
				loadResources();
				break;

			case -2000000007:
				showMain();
				break;

			case -2000000009:
				tick();
				break;

			case -2000000010:
				// Cleared so that ViewForm.drawBackground paints the menu backdrop rather than the
				// game's; passing true forces the draw.
				ViewForm.drawGameBackground = false;
				ViewForm.drawBackground((Graphics) oParm, true);
				break;
		}
		// Every event returns false.
		return false;
	}

	private static void loadResources()
	{
		// The images are guarded by resourcesLoaded and the strings by menuMain being null, so
		// each set loads once.
		if (!resourcesLoaded)
		{
			imgMainMenuBorder = GluImage.createImage(0x1);
			ViewForm.imgMenuSelected = GluImage.createImage(0x2);
			ViewForm.imgArrowUp = GluImage.createImage(0x3);
			resourcesLoaded = true;
		}
		if (menuMain == null)
		{
			menuMainPlay = ResMgr.getString(R.string.GLU_STR_PLAY_GAME);
			menuMainInstruct = ResMgr.getString(R.string.GLU_STR_INSTRUCTIONS);
			menuMainSettings = ResMgr.getString(R.string.GLU_STR_SETTINGS);
			menuMainAbout = ResMgr.getString(R.string.GLU_STR_ABOUT);
			menuMainExit = ResMgr.getString(R.string.GLU_STR_EXIT);
			// The main list holds four entries; About appears instead as the last entry of the
			// instructions list.
			menuMain = new String[] { menuMainPlay, menuMainInstruct, menuMainSettings, menuMainExit };
			textAboutTitle = ResMgr.getString(R.string.IDS_ABOUT_TEXT_PRE_VERSION);
			textCopyright = ResMgr.getString(R.string.IDS_ABOUT_TEXT_POST_VERSION);

			ViewUtil.menuPlay = ResMgr.getString(R.string.IDS_MENU_RULES);
			ViewUtil.menuControl = ResMgr.getString(R.string.IDS_MENU_CONTROLS);
			ViewUtil.menuModes = ResMgr.getString(R.string.IDS_MENU_MODES);
			ViewUtil.menuCustomers = ResMgr.getString(R.string.IDS_MENU_CUSTOMERS);
			ViewUtil.menuObjects = ResMgr.getString(R.string.IDS_MENU_OBJECTS);
			ViewUtil.menuInstruction = new String[] { ViewUtil.menuPlay, ViewUtil.menuControl, ViewUtil.menuModes, ViewUtil.menuCustomers,
				ViewUtil.menuObjects, menuMainAbout };
			ViewUtil.textPlay = ResMgr.getString(R.string.IDS_RULES_TEXT);
			ViewUtil.textControl = ResMgr.getString(R.string.IDS_CONTROLS_TEXT);
			ViewUtil.textStory = ResMgr.getString(R.string.IDS_HELP_CAREER_MODE_TEXT);
			ViewUtil.textEndless = ResMgr.getString(R.string.IDS_HELP_ENDLESS_MODE_TEXT);
			ViewUtil.textObjects = ResMgr.getString(R.string.STR_EXTRA_OBJECTS);
			// The customers help text is the loaded strings, count 7, joined with no separator.
			ViewUtil.textCustomers = String.join("", DinerUtil.loadStringArray(R.string.STR_CUSTOMERS_default, 7, null));
			ViewUtil.textOn = ResMgr.getString(R.string.GLU_STR_ON);
			ViewUtil.textOff = ResMgr.getString(R.string.GLU_STR_OFF);
			ViewUtil.textSound = ResMgr.getString(R.string.GLU_STR_SOUND);
			ViewUtil.textMusic = ResMgr.getString(R.string.GLU_STR_MUSIC);
			ViewUtil.textClearData = ResMgr.getString(R.string.IDS_OPTIONS_CLEARDATA);
		}
	}

	private static void setupMenu(int which, String[] items, String title)
	{
		menu = which;
		// Resetting utilState stops a stale instructions or settings state from matching the back
		// check in tick.
		ViewUtil.utilState = ViewUtil.ST_UNDEF;
		// This comes before setBounds because it stores the font that setBounds reads to compute
		// lineHeight.
		ViewForm.setupMenu(items, Control.defaultFont, title, null);
		// Flags 5 place the box by its top-left, just inside the border image. With canvas height
		// 800, a 480 by 300 border, margin 8 and font height 20, the box is at y 528 and is 464
		// wide; its height of 292 is cut to 272 by the screen bottom.
		ViewForm.setBounds(0, Control.canvasHeight - imgMainMenuBorder.getHeight() + ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
			imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1), imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin, 5, 0);
		Control.setCommands(which == MENU_MAIN ? 1 : 3);
		Control.sceneState = 5;
	}

	private static void showMain()
	{
		setupMenu(MENU_MAIN, menuMain, null);
		// After setup the selection is 0; setSelectedIndex ignores any index outside the list.
		ViewForm.setSelectedIndex(mainIndex);
	}

	private static void tick()
	{
		// the menu waits for the licence check, and a failed check closes the game
		if (!GameLet.mrcComplete)
		{
			// While the form is inactive, ViewForm.tick drops released taps, so an earlier tap
			// cannot pick an entry.
			ViewForm.active = false;
			return;
		}
		if (GameLet.mrcFail)
		{
			GameLet.finishApp();
			return;
		}
		ViewForm.active = true;

		if (menu == MENU_UTIL)
		{
			// Back from the instructions or settings menu; ViewUtil handles its other screens.
			if ((ViewUtil.utilState == ViewUtil.ST_INSTRUCTIONS || ViewUtil.utilState == ViewUtil.ST_SETTINGS) && Control.isLatchedConsume(2097152))
				showMain();
			return;
		}
		// In the restaurant or difficulty list, latch 2097152 returns to the main menu at its
		// remembered entry.
		if (menu != MENU_MAIN && Control.isLatchedConsume(2097152))
		{
			showMain();
			return;
		}
		// Either latch confirms the selection; ViewForm.tick sets 16 when a released tap lands on
		// an entry.
		if (!Control.isLatchedConsume(4194304) && !Control.isLatchedConsume(16))
			return;

		String selection = ViewForm.getSelection();
		int index = ViewForm.getSelectionIndex();
		switch (menu)
		{
			case MENU_MAIN:
				// Stored before branching so that the next showMain reselects this entry.
				mainIndex = index;
				// Entries are matched by their loaded text, so if two strings were equal the first
				// branch would win.
				if (selection.equals(menuMainPlay))
				{
					setupMenu(MENU_RESTAURANT, DinerUtil.loadStringArray(R.string.IDS_RESTAURANT0_ENDLESS_INFO, 5, null), ResMgr.getString(R.string.IDS_ENDLESS));
				}
				else if (selection.equals(menuMainInstruct))
				{
					menu = MENU_UTIL;
					ViewUtil.setup(ViewUtil.ST_INSTRUCTIONS, menuMainInstruct, null);
				}
				else if (selection.equals(menuMainSettings))
				{
					menu = MENU_UTIL;
					ViewUtil.setup(ViewUtil.ST_SETTINGS, menuMainSettings, null);
					Control.setCommands(3);
				}
				else if (selection.equals(menuMainExit))
				{
					if (Control.gluDemo)
					{
						// In the demo, SceneDestroy gets its two upgrade states before scene 3 is
						// set.
						SceneDestroy.configure(new int[] { SceneDestroy.ST_UPGRADE_EXIT_PROMPT, SceneDestroy.ST_UPGRADE_OPTIONS }, SceneDestroy.getDefaultResources());
					}
					Control.setScene(3, Control.gluDemo);
				}
				break;

			case MENU_RESTAURANT:
				// The index in the restaurant list (loaded with a count of 5) becomes the
				// restaurant, and its text titles the difficulty list.
				DinerGame.selectedRestaurant = index;
				setupMenu(MENU_DIFFICULTY, DinerUtil.loadStringArray(R.string.IDS_EASY, 3, null), selection);
				break;

			case MENU_DIFFICULTY:
				// The index in the list loaded with a count of 3 becomes the difficulty; every
				// game started here is endless.
				DinerGame.difficulty = index;
				DinerGame.endlessMode = true;
				Control.setScene(2, false);
				break;
		}
	}

	/**
	 * The activation-purchase URL when demoUpgradeMRC and it is set, else the push URL; suffix is
	 * appended.
	 */
	public static String makeUpgradeURL(String suffix)
	{
		String url = demoUpgradeMRC && Control.gluDemoActivationPurchaseURL != null ? Control.gluDemoActivationPurchaseURL : Control.gluWapPushURL;
		return url + suffix;
	}
}
