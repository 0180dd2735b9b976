/*
 * Runs the exit flow as a small state machine driven through event(). Resource events queue or
 * resolve the integer IDs stored in exitResources, and a start event resets the path index and
 * enters a pending state. On each tick, newState then moves to the next state listed in exitPath.
 * newState sets up the screen for a state, sets the commands and records the state in
 * Control.sceneState, while tick polls latched inputs or the dialog result. configure must run
 * before the resource events, which iterate exitResources.
 */
package com.nordanix.android.diner2;

import glu.me2android.GameLet;
import glu.me2android.lcdui.Graphics;

public class SceneDestroy
{
	// Exit scene: walks a configurable path of states, each using the
	// resource stored at its state index.

	public static final int ST_SHELL = -1;
	/**
	 * The state values double as indexes into exitResources: splash uses slot 0, text slot 1 and
	 * confirm slot 2.
	 */
	public static final int ST_SPLASH = ST_SHELL + 1;
	public static final int ST_TEXT = ST_SPLASH + 1;
	public static final int ST_CONFIRM = ST_TEXT + 1;
	public static final int ST_UPGRADE_EXIT_PROMPT = ST_CONFIRM + 1;
	public static final int ST_UPGRADE_OPTIONS = ST_UPGRADE_EXIT_PROMPT + 1;

	/**
	 * This only counts states up to ST_CONFIRM, so resource arrays have three slots and the
	 * upgrade states have no resources.
	 */
	public static final int NUM_STATES = ST_CONFIRM + 1;

	private static int exitPathIndex;
	/**
	 * The default path shows the confirmation and then ends with -2000000000, the same value that
	 * newState receives when the confirmation is accepted.
	 */
	public static final int[] DEFAULT_PATH = new int[] { ST_CONFIRM, -2000000000 };
	private static int[] exitPath = DEFAULT_PATH;

	public static final Object[] DEFAULT_RES = new Object[NUM_STATES];
	private static Object[] exitResources;

	public static void configure(int[] path, Object[] resources)
	{
		exitPath = path;
		exitResources = resources;
	}

	public static Object[] getDefaultResources()
	{
		// A fresh copy is returned, so resolving IDs or caching the confirmation text only changes
		// that copy.
		Object[] c = new Object[DEFAULT_RES.length];
		System.arraycopy(DEFAULT_RES, 0, c, 0, c.length);
		return c;
	}

	public static boolean event(int eventID, int iParm, Object oParm)
	{
		boolean consumed = false;

		switch (eventID)
		{
			case -2000000008:
				// setup default exit arguments

				configure(DEFAULT_PATH, getDefaultResources());
				break;

			case -2000000010:
				paint((Graphics) oParm);
				break;

			case -2000000009:
				tick(iParm);
				break;

			case -2000000004:
				configure(DEFAULT_PATH, DEFAULT_RES);
				consumed = true;
				break;

			case -2000000007:

				exitPathIndex = 0;
				// 2000000001 is a transient state for which no commands are set; the next tick
				// advances to exitPath[0].
				newState(2000000001);
				break;

			// resolve resource ids into loaded resources
			case -2000000006:

				// Integer entries are replaced in place by their loaded resources, so running this
				// again leaves entries that are already resolved unchanged.
				for (int i = 0; i < exitResources.length; i++)
				{
					if (exitResources[i] instanceof Integer)
					{
						exitResources[i] = ResMgr.getTypedResource((Integer) exitResources[i]);
					}
				}

				break;

			// queue resource ids for loading
			case -2000000005:

				for (int i = 0; i < exitResources.length; i++)
				{
					if (exitResources[i] instanceof Integer)
					{
						ResMgr.queueResourceToLoad((Integer) exitResources[i]);
					}
				}

				ResMgr.queueResourceToLoad(622658436);

				break;
		}
		return consumed;
	}

	private static void newState(int newState)
	{
		ViewForm.repaintView = true;
		TouchManager.clearPointer();
		// Bit 2 is always set. Bit 1 is added unless the next path entry is ST_SHELL (none follows
		// the last entry), and the upgrade states override the value with 3.
		int cmds = 2;
		if (exitPathIndex >= exitPath.length || exitPath[exitPathIndex] != ST_SHELL)
			cmds |= 1;
		switch (newState)
		{

			case ST_SPLASH:
				ViewForm.setupSplash((DeviceImage) exitResources[ST_SPLASH], -1);
				break;

			case ST_TEXT:
				ViewForm.setupText((String) exitResources[ST_TEXT], Control.defaultFont, null, null);
				ViewForm.setBounds(Control.canvasWidth / 2, Control.canvasHeight / 2, 0, 0, 432);
				break;

			case ST_CONFIRM:
				// The confirmation text defaults to the localized string, which is then cached in
				// its slot.
				if (exitResources[ST_CONFIRM] == null)
				{
					exitResources[ST_CONFIRM] = ResMgr.getString(R.string.GLU_STR_CONFIRM);
				}
				ViewUtil.setup(2, (String) exitResources[ST_CONFIRM], null);
				break;

			case ST_UPGRADE_EXIT_PROMPT:
				ViewForm.setupText(Control.gluDemoUpgradePrompt, Control.defaultFont, "Demo", null);

				ViewForm.setBounds(0, Control.canvasHeight - SceneShell.imgMainMenuBorder.getHeight() + ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(), SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1), SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin - ViewForm.imgArrowUp.getHeight(), 5, 0);

				cmds = 3;
				break;
				
			case ST_UPGRADE_OPTIONS :
				if(Control.gluDemo && Control.mrcEnabled)
				{
					ViewUtil.setup(5, "Upgrade", null);
					cmds = 3;
				}
				break;
		}

		if (newState != 2000000001)
		{
			Control.setCommands(cmds);
		}
		Control.sceneState = newState;
	}

	private static void tick(int deltaMS)
	{
		switch (Control.sceneState)
		{
			// cases where app immediatly continues to the next
			// destination
			case ST_SPLASH:
			case ST_TEXT:
				// Each advance reads exitPath at the current index and then increments it, so the
				// path needs an entry for every advance that can happen.
				if (Control.isLatchedConsume(4194304) || Control.isLatchedConsume(16))
				{
					newState(exitPath[exitPathIndex++]);
				}
				break;
			
			case ST_CONFIRM:
				switch (ViewUtil.utilState)
				{
					case -2:
						// clear menu on dialog declination
						newState(ST_SHELL);
						break;

					case -1:
						// complete dispatch on confirmation
						newState(-2000000000);
						break;
				}
				break;
				
			case ST_UPGRADE_OPTIONS :
				if (Control.isLatchedConsume(4194304) || Control.isLatchedConsume(16))
				{
					if (ViewForm.getSelection().equals(Control.gluDemoActivationPurchaseSubscribeText))
					{
						SceneShell.demoUpgradeMRC = true;
					}
					else if (ViewForm.getSelection().equals(Control.gluDemoActivationPurchaseUnlimitedText))
					{
						SceneShell.demoUpgradeMRC = false;
					}
					
					// The upgrade request is only opened when the push type is exactly "push".
					if(Control.gluWapPushType.equals("push"))
					{
						GameLet._self.platformRequest(SceneShell.makeUpgradeURL(""));
					}
				}
				else if (Control.isLatchedConsume(2097152))
				{
					GameLet.finishApp();
				}
				break;

			case ST_UPGRADE_EXIT_PROMPT:
				if (Control.isLatchedConsume(4194304) || Control.isLatchedConsume(16))
				{
					newState(ST_UPGRADE_OPTIONS);
				}
				else if (Control.isLatchedConsume(2097152))
				{
					GameLet.finishApp();
				}
				break;

			case 2000000001:
				newState(exitPath[exitPathIndex++]);
				break;
		}

		// This check runs after the per-state switch for every state, so the input can also return
		// to ST_SHELL from states that do not test it themselves.
		if (Control.isLatchedConsume(2097152))
		{
			newState(ST_SHELL);
		}
	}

	private static void paint(Graphics g)
	{
		// Painting only sets and draws the game background.
		ViewForm.drawGameBackground = true;
		ViewForm.drawBackground(g, true);
	}
}
