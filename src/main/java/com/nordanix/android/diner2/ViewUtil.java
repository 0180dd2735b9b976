/*
 * Drives the small option screens shown through ViewForm: the instructions list and its text
 * pages, the settings list, the sound toggle list, a yes/no confirmation and a two-entry purchase
 * list. setup builds the entries for one screen state, places the form according to
 * Control.masterState, and records the state in utilState. event forwards each tick to tick, which
 * reads latched keys, acts on the current selection according to utilState and usually calls setup
 * again to move to the next screen. The static vec is reused by both menu builders, and menuIndex
 * and lastSelected keep the cursor across rebuilds.
 */
package com.nordanix.android.diner2;

import java.util.Vector;

/*
 * This class is used to support positive/negative selection. It processes the instructions menu,
 * the settings and sound menus and the confirmation of clearing saved scores.
 */
public class ViewUtil {
	private static final boolean SET_SOUND = true;
	/**
	 * SET_MUSIC is false, so these two only name the boolean argument passed to setSoundOrMusic.
	 */
	private static final boolean SET_MUSIC = !SET_SOUND;

	public static final int ST_INSTRUCTIONS = 0;
	public static final int ST_SETTINGS = 1;
	public static final int ST_CONFIRM = 2;
	public static final int ST_SOUND = 3;
	public static final int ST_INSTRUCTIONS_TEXT = 4;

	public static final int ST_PURCHASE = 5;	// used by GluDemo versions for purchase information

	/**
	 * Answer states are negative (ST_YES is -1, ST_NO is -2, ST_UNDEF is -3), so event ignores
	 * input while one is held until setup is called with a screen state.
	 */
	public static final int ST_NO = -2;
	public static final int ST_YES = ST_NO + 1;
	public static final int ST_UNDEF = ST_NO - 1;

	/**
	 * Starting undefined keeps event inert before the first setup.
	 */
	public static int utilState = ST_UNDEF;
	/**
	 * Set true when the text page is shown in masterState 2 and false when the instructions list
	 * is shown there.
	 */
	public static boolean m_isInstructionsText = false;	// indicates main menu text display pane


	/**
	 * menuConfirm is built once, on the first setup, with No at index 0 and Yes at index 1.
	 */
	private static boolean menusReady;
	private static String[] menuConfirm;
	public static String[] menuInstruction;
	public static String menuCustomers;
	public static String menuObjects;
	public static String menuModes;
	public static String menuPlay;
	public static String menuControl;
	public static String textStory;
	public static String textEndless;
	public static String textPlay;
	public static String textControl;
	public static String textObjects;
	public static String textCustomers;

	/**
	 * Chosen in tick from the selected instruction entry just before the text screen is set up.
	 */
	private static String instructionText;
	/**
	 * Scratch list whose contents each menu builder clears and refills before converting to an
	 * array.
	 */
	private static Vector<String> vec;
	/**
	 * Index of the last chosen instruction entry, restored when the list is shown again.
	 */
	private static int menuIndex;

	// ########## sound settings ##########
	public static String textOn;
	public static String textOff;
	public static String textSound;
	public static String textVibration;
	public static String textMusic;
	/**
	 * Snapshot of the flags taken when the sound screen is entered from settings.
	 */
	public static boolean lastSound;
	public static boolean lastVibration;
	/**
	 * Cursor row in the sound menu, so rebuilding after a toggle keeps the cursor on the same row.
	 */
	private static int lastSelected;

	public static String[] phoneNumberText;

	public static String textClearData;

	static
	{
		vec = new Vector<String>(3);
	}

	/**
	 * The cases for instructions, settings, sound and instruction text call toUpperCase on
	 * mainTitle, so it must be non-null there; confirm and purchase pass it unchanged, which is
	 * why tick may pass null for confirm. A type with no case still sets utilState without
	 * building a form.
	 */
	public static void setup(int type, String mainTitle, String subTitle)
	{
		if (!menusReady)
		{
			menuConfirm = new String [] {Control.strNo, Control.strYes};
			menusReady = true;
		}

		switch (type)
		{
			case ST_INSTRUCTIONS:
				{
					final String[] instructs;
					// In masterState 2 the copy drops the final entry, so six instruction entries
					// show as five.
					if (Control.masterState == 2)
					{
						// the last instruction entry is left out in this mode
						instructs = new String[menuInstruction.length - 1];
						System.arraycopy(menuInstruction, 0, instructs, 0, menuInstruction.length - 1);
					}
					else
					{
						instructs = new String[menuInstruction.length];
						System.arraycopy(menuInstruction, 0, instructs, 0, menuInstruction.length);
					}
					ViewForm.setupMenu(instructs, Control.defaultFont, mainTitle.toUpperCase(), subTitle);


					if (Control.masterState == 2)
					{
						// masterState 2 uses the same fixed rectangle in every case of this
						// method.
						ViewForm.setBounds(80, Control.defaultFont.getHeight() + 110, 329, 177, 5);
						m_isInstructionsText = false;
					}
					else
					{
						// Otherwise the form fills the main menu border image, inset by
						// menuBorderMargin on both sides (the shift doubles it) and starting one
						// main font height below the top of the border, which sits at the bottom
						// of the canvas.
						ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight())) + ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
							SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
							SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin, 5, 0);
					}

					// Restores the row picked before opening a text page.
					ViewForm.setSelectedIndex(menuIndex);
					Control.setCommands(3);
				}
				break;
			case ST_SETTINGS:
				ViewForm.setupMenu(makeSettingsMenu(), Control.defaultFont, mainTitle.toUpperCase(), subTitle);

 				if (Control.masterState == 2)
 				{
 					ViewForm.setBounds(80, Control.defaultFont.getHeight() + 110, 329, 177, 5);
 				}
 				else
 				{
					ViewForm.setupMenu(makeSettingsMenu(), Control.defaultFont, mainTitle, subTitle);
					ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight()))
							+ ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
							SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
							SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin, 5, 0);
 				}
				break;
			case ST_CONFIRM:
				ViewForm.setupMenu(menuConfirm, Control.defaultFont, mainTitle, subTitle);

				// In masterState 1 with sceneState 5, or in masterState 3, the form starts two
				// font heights below the border top instead of one.
				if ((Control.masterState == 1 && Control.sceneState == 5) ||
					(Control.masterState == 3))
				{
					ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight()))
							+ ViewForm.menuBorderMargin + (ViewForm.getMainFontHeight() << 1),
							SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
							SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin, 5, 0);
				}
				else if(Control.masterState == 2)
				{
					ViewForm.setBounds(80, Control.defaultFont.getHeight() + 110, 329, 177, 5);
				}
				else
				{

					// Any other state centres the form on the canvas with the width of the
					// selection image.
					ViewForm.setBounds(Control.canvasWidth/2, Control.canvasHeight/2,
							ViewForm.imgMenuSelected.getWidth(), 0, 176);
				}

				break;
			case ST_SOUND:
				{
					// Row labels join the name and current value, for example the sound text
					// followed by the on text; tick matches rows by the textSound and textMusic
					// prefixes, so labels must keep them first.
					ViewForm.setupMenu(new String [] {textSound + " " + (DeviceSound.soundOn ? textOn : textOff),
							textMusic + " " + (DeviceSound.musicOn ? textOn : textOff)},
						Control.defaultFont, mainTitle.toUpperCase(), subTitle);
					ViewForm.setSelectedIndex(lastSelected);

					if(Control.masterState == 2)
					{
						ViewForm.setBounds(80, Control.defaultFont.getHeight() + 110, 329, 177, 5);
					}
					else
					{
						ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight())) + ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
								SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
								SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin, 5, 0);
					}
				}
				break;
			case ST_INSTRUCTIONS_TEXT:
				ViewForm.setupText(instructionText, Control.defaultFont, mainTitle.toUpperCase(), subTitle);	// text

				if(Control.masterState == 2)
				{
					ViewForm.setBounds(80, Control.defaultFont.getHeight() + 110, 329, 177, 5);
					m_isInstructionsText = true;
				}
				else
				{
					// The text pane is shortened by the up-arrow image height.
					ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight())) + ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
							SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
							SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin - ViewForm.imgArrowUp.getHeight(), 5, 0);
				}
				Control.setCommands(2);
				break;
			case ST_PURCHASE:
				ViewForm.setupMenu(makePurchaseMenu(), Control.defaultFont, mainTitle, subTitle);
				ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight()))
						+ ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
						SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
						SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin - ViewForm.imgArrowUp.getHeight(), 5, 0);
				break;
		}
		// utilState is assigned last, so a nested setup call from tick leaves the newest type in
		// place.
		Control.clearScreen = true;
		utilState = type;
	}

	public static boolean event(int event, int iParm, Object oParm)
	{
		// Always returns false, so the event is never reported as consumed here.
		if (!ViewForm.active || utilState < 0) return false;

		switch (event)
		{
			case -2000000009:	// tick
				tick(iParm);
				break;
		}

		return false;
	}

	private static void tick(int ms)
	{

		// Either of two latched keys counts as select.
		boolean select = (Control.isLatchedConsume(4194304) || Control.isLatchedConsume(16));
		boolean cancel = false;
		boolean negative = Control.isLatchedConsume(2097152);

		if (select)
		{
			String selection = ViewForm.getSelection();

			// With nothing selected, no action is taken this tick.
			if (selection == null) return;	// bypass this tick

			switch (utilState)
			{
				case ST_CONFIRM:
					// Any selection other than the No text counts as yes.
					utilState = Control.strNo.equals(selection) ? ST_NO : ST_YES;

					// Outside this scene utilState stays at ST_YES or ST_NO, which makes event
					// ignore later ticks until setup is called again.
					if(Control.masterState == 1 && Control.sceneState == 5)	// main menu here
					{
						if (utilState == ST_YES)
						{
							// clear stored scores saved to persistent storage
							GluScores.setDefaultScores();
							Control.saveSettings();
						}
						setup(ST_SETTINGS, SceneShell.menuMainSettings, null);
					}
					break;

				case ST_SETTINGS:
					// The flags are snapshotted before the sound screen is built.
					if (selection.startsWith(textSound) || selection.startsWith(textMusic))
					{
						lastSound = DeviceSound.soundOn;
						lastVibration = DeviceSound.vibrationOn;
						setup(ST_SOUND, textSound, null);
					}
					else if (selection.startsWith(textClearData))
					{
						// setup chooses bounds by state, and these bounds then replace them with
						// the settings-area layout.
						setup(ST_CONFIRM, null, null);
						ViewForm.setBounds(0, (Control.canvasHeight - (SceneShell.imgMainMenuBorder.getHeight())) + ViewForm.menuBorderMargin + ViewForm.getMainFontHeight(),
								SceneShell.imgMainMenuBorder.getWidth() - (ViewForm.menuBorderMargin << 1),
								SceneShell.imgMainMenuBorder.getHeight() - ViewForm.menuBorderMargin, 5, 0);
					}
					break;

				case ST_INSTRUCTIONS:
					// Saved before rebuilding so returning from the text page lands on the same
					// row.
					menuIndex = ViewForm.getSelectionIndex();
					if (selection.equals(menuModes))
					{
						instructionText = textStory + textEndless;
					}
					else if (selection.equals(menuPlay))
					{
						instructionText = textPlay;
					}
					else if (selection.equals(menuControl))
					{
						instructionText = textControl;
					}
					else if (selection.equals(menuObjects))
					{
						instructionText = textObjects;
					}
					else if (selection.equals(menuCustomers))
					{
						instructionText = textCustomers;
					}
					else if (selection.equals(SceneShell.menuMainAbout))
					{
						instructionText = SceneShell.textAboutTitle + "\nv" + Control.version + SceneShell.textCopyright + "\n\n$Name: DINER2_20100903-0930_A $";
					}
					else return;
					setup(ST_INSTRUCTIONS_TEXT, selection, null);

					break;

				case ST_INSTRUCTIONS_TEXT:
					break;

				case ST_SOUND:
					{
						final boolean sound = selection.startsWith(textSound) ? SET_SOUND : SET_MUSIC;
						setSoundOrMusic(sound);
						// The menu is rebuilt after the toggle so its labels show the new on or
						// off value.
						lastSelected = ViewForm.getSelectionIndex();
						setup(ST_SOUND, textSound, null);
						break;
					}
			}
		}
		else if (negative || cancel)
		{
	        // Because && binds tighter than ||, the sound screen always qualifies, while confirm
	        // qualifies only when masterState is not 0 and sceneState is not 2000000001.
	        if (utilState == ST_CONFIRM && (Control.masterState != 0 && Control.sceneState != 2000000001) || utilState == ST_SOUND)
	        {
	        	if(utilState == ST_SOUND)
	        	{
	        		if(cancel)
	        		{
						DeviceSound.soundOn = lastSound;
						DeviceSound.vibrationOn = lastVibration;
	        		}
	        		else
	        		{
	        			// Leaving the sound screen with the negative key stores the toggled flags.
	        			Control.saveSettings();	// muting sounds is a preference
	        		}
	        	}

				// Presumably they got to this screen by the Settings menu.
	        	setup(ST_SETTINGS, SceneShell.menuMainSettings, null);
	        }
			else if (utilState == ST_INSTRUCTIONS_TEXT)
			{
				// return to the instructions menu selection
				setup(ST_INSTRUCTIONS, SceneShell.menuMainInstruct, null);
			}
		}
	}

	/**
	 * Flips the chosen flag, then plays a sound when it turns on or stops that channel when it
	 * turns off; music is started with the extra true argument.
	 */
	private static void setSoundOrMusic(boolean bSound)
	{
		if (bSound)
		{
			DeviceSound.soundOn = !DeviceSound.soundOn;

			if (DeviceSound.soundOn)
			{
				Control.playSound(184550287);
			}
			else
			{
				DeviceSound.stopEffects();
			}
		}
		else
		{
			DeviceSound.musicOn = !DeviceSound.musicOn;

			if (DeviceSound.musicOn)
			{
				Control.playSound(50332553, true);
			}
			else
			{
				DeviceSound.stopMusic();
			}
		}
	}

	private static String[] makeSettingsMenu()
	{
		vec.removeAllElements();
		vec.addElement(textSound);
		// The clear-data entry appears only in masterState 1 once GluScores.hi_level is positive,
		// so the settings list holds one or two rows.
		if (Control.masterState == 1 && GluScores.hi_level > 0)
		{
			vec.addElement(textClearData);
		}
		return GluString.toStringArray(vec);
	}

	private static String[] makePurchaseMenu()
	{
		vec.removeAllElements();
		// Same reuse of vec as the settings builder, always giving exactly two rows.
		vec.addElement(Control.gluDemoActivationPurchaseSubscribeText);
		vec.addElement(Control.gluDemoActivationPurchaseUnlimitedText);
		return GluString.toStringArray(vec);
	}

}
