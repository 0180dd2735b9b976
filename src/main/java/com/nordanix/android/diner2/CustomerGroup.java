package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

public class CustomerGroup {

	/**
	 * One row per CGTYPE 0..7 with 19 values that follow the INFO_IDX_* order: the four on the
	 * first line are indices 0..3 and the fifteen on the second are 4..18. Types 8..11 have no
	 * row, so any lookup through m_type needs m_type in 0..7. For the default row, tipBase is 10,
	 * orderTime 14000 and madTimeOrdering 12000.
	 */
	public static final short[][] CUSTOMER_TYPEINFO = {
		{  3,  1, 10, 10,  // 0 - tutorial
			0,  0,  0,  1,  0,  5000,  0,  0,  0,  0,  5000,  0,  0,  0,  0,  },
		{  3,  1, 10, 10,  // 1 - default
			0,  0,  0,  1,  10000,  14000,  4000,  12000,  6000,  13000,  14000,  4000,  12000,  8000,  12000,  },
		{  3,  1,  5, 10,  // 2 - senior
			0,  0,  0,  1,  15000,  21000,  4000,  17000,  6000,  17000,  21000,  4000,  17000,  8000,  17000,  },
		{  3,  1, 20, 10,  // 3 - biz women
			0,  0,  0,  1,  7000,  10000,  4000,  9000,  6000,  10000,  9500,  4000,  10000,  8000,  10000,  },
		{  3,  1, 20, 10,  // 4 - cell phone
			0,  7000,  10,  0,  7000,  10000,  4000,  9000,  6000,  10000,  9500,  4000,  10000,  8000,  10000,  },
		{  3,  1, 15, 10,  // 5 - family
			70,  7000,  0,  0,  10000,  14000,  4000,  12000,  6000,  13000,  14000,  4000,  12000,  8000,  12000,  },
		{  3,  1, 10, 10,  // 6 - bookworm
			0,  0,  0,  2,  15000,  21000,  4000,  17000,  6000,  17000,  21000,  4000,  17000,  8000,  17000,  },
		{  3,  1, 10, 10,  // 7 - fitness
			0,  0,  0,  0,  10000,  14000,  4000,  12000,  6000,  13000,  14000,  4000,  12000,  8000,  12000,  },
	};
	
	
	public static final int CGTYPE_TUTORIAL = 0;
	public static final int CGTYPE_DEFAULT = 1;
	public static final int CGTYPE_SENIOR = 2;
	public static final int CGTYPE_BIZWOMAN = 3;
	public static final int CGTYPE_CELLPHONE = 4;
	public static final int CGTYPE_FAMILY = 5;
	public static final int CGTYPE_BOOKWORM = 6;
	public static final int CGTYPE_FITNESS = 7;
	public static final int CGTYPE_MOM = 8;
	public static final int CGTYPE_KID = 9;
    public static final int CGTYPE_BABY		= 10;
    public static final int CGTYPE_BLUR		= 11;	

	  public static final byte INFO_IDX_fastServiceBonus			= 0;
	  public static final byte INFO_IDX_sameColorMoodBonus	        = 1;
	  public static final byte INFO_IDX_tipBase			            = 2;
	  public static final byte INFO_IDX_tipMoodScaler		      	= 3;
	  public static final byte INFO_IDX_spillChance			        = 4;
	  public static final byte INFO_IDX_noiseRate	                = 5;
	  public static final byte INFO_IDX_noiseMood 	                = 6;
	  public static final byte INFO_IDX_noiseEffect	                = 7;
	  public static final byte INFO_IDX_madTimeInLine	            = 8;
	  public static final byte INFO_IDX_orderTime			        = 9;
	  public static final byte INFO_IDX_happyTimeOrdering           = 10;
	  public static final byte INFO_IDX_madTimeOrdering		        = 11;
	  public static final byte INFO_IDX_happyTimeFoodWait			= 12;
	  public static final byte INFO_IDX_madTimeFoodWait	            = 13;
	  public static final byte INFO_IDX_eatTime	                    = 14;
	  public static final byte INFO_IDX_happyTimePay 	            = 15;
	  public static final byte INFO_IDX_madTimePay	                = 16;
	  public static final byte INFO_IDX_happyTimeSnack	            = 17;
	  public static final byte INFO_IDX_madTimeSnack	            = 18;
	
	
	public static final byte CUSTOMERIMGTYPE_DEFAULT = 0;
	public static final byte CUSTOMERIMGTYPE_DAD = 1;
	public static final byte CUSTOMERIMGTYPE_KID = 2;
	
	//the customer occupies 1 or 3 seats depending on the type
	public static final byte CUSTOMER_FAMILY_SIZE = 3;
	
	public static final byte CGCOLOR_NONE = 0;
	public static final byte CGCOLOR_RED = 1;
	public static final byte CGCOLOR_YELLOW = 2;
	public static final byte CGCOLOR_GREEN = 3;
	public static final byte CGCOLOR_BLUE = 4;
	public static final byte CGCOLOR_PURPLE = 5;
	public static final byte CGCOLOR_DISABLED = 6;
	
	public static final int CGANIMATION_BLUR_LEAVING = -1;
	public static final int CGANIMATION_ANGRY_LEAVING = -2;
	
	public static final int CGANIMATION_SITTING = 0;
	public static final int CGANIMATION_LOOK_AT_MENU = 1;	
	public static final int CGANIMATION_READY_TO_EAT = 2;
	public static final int CGANIMATION_EATING = 3;
	public static final int CGANIMATION_MAKING_REQUEST = 4;
	public static final int CGANIMATION_ANGRY_WAITING = 5;
	public static final int CGANIMATION_ANGRY_NOISE = 6;
	public static final int CGANIMATION_HAPPY_WAITING = 7;	
	public static final int CGANIMATION_DRINKING = 8;
	public static final int CGANIMATION_THUMBS_UP = 9;

	/**
	 * Shares the value 10 with CGANIMATION_HUD_HAPPY. Animation indices are per archetype, so 10
	 * means stand-up only on the mom and kid presenters.
	 */
	public static final int CGANIMATION_ANGRY_STANDUP_MOM_KID = 10;		// for mom & kid only

	public static final int CGANIMATION_HUD_HAPPY = 10;
	public static final int CGANIMATION_HUD_HAPPY_ANIM = 11;
	public static final int CGANIMATION_HUD_ANGRY = 12;
	public static final int CGANIMATION_HUD_ANGRY_ANIM = 13;
	
	public static final int CGANIMATION_ANGRY_STANDUP = 14;	
	
	
	public static final byte CGIMG_HEAD_LEFT = 0;
	public static final byte CGIMG_HEAD_RIGHT = 1;
	public static final byte CGIMG_PLT_YELLOW = 2;
	public static final byte CGIMG_PLT_GREEN = 3;
	public static final byte CGIMG_PLT_BLUE = 4;
	public static final byte CGIMG_PLT_PURPLE = 5;
	public static final byte CGIMG_LEG_LEFT = 6;
	public static final byte CGIMG_LEG_RIGHT = 7;	
	
	
	public static final byte MAX_HAPPINESS = 10;
	public static final byte POINT_UNHAPPINESS = 1;
	public static final byte BEGINNING_HAPPINESS = 6;
	
	// status
	public static final int STATE_QUEUE = 0;
	public static final int STATE_INLINE = 1;
	public static final int STATE_ONTABLE = 2;
	public static final int STATE_FREE = 3;
	
	public static final int CUSTOMERINFO_SPILL_TIMER = 5000;
	
	/**
	 * Indexed by CGTYPE: tutorial and default share archetype 4, mom (8) is 11, cell phone (4) is
	 * 7 and blur (11) is 14. isMomSGPresenter, isPhoneSGPresenter, setAnimation and
	 * drawCustomerTable test these same numbers, so they must change together.
	 */
	public static final int[] CUSTOMER_ARCHETYPES = {
			  		4,
					4,
					5,
					6,
					7,
					8,
					9,
					10,
					11,
					12,
					13,
					14,
				};
	
	public static final int[] CUSTOMER_CHARACTERTYPES = new int[]{	
					-1,
					-1,
					-1,
					-1,
					-1,
					-1,
					-1,
					-1,
					-1,
					0,
					0,
					0,
					};	
	
	public static DeviceImage imgQueueFrame;	
	public static DeviceImage[] imgHudDots;
	public static int customerInLineWidth;
	public static int customerInLineHeight;
	public static int customerInLineBarWidth;
	public static int customerInLineBarHeight;
	public static int[] COLOR_HUDDOTS = {
		0xFF0000, 0xFFFF00, 0x00FF00, 0x0000FF, 0xCE34D6,
	};			//red, yellow, green, blue, purple
	
	//mood bar frames
	public static DeviceImage imgMoodBarLeft;
	public static DeviceImage imgMoodBarRight;
	
	//mood bar pieces
	public static DeviceImage imgMoodBarHeart;
	public static DeviceImage imgMoodBarYellow;	//unhappy
	public static DeviceImage imgMoodBarRed;	//happy
	
	public static int COLOR_MOODBAR_BORDER = 0xFFFFFF;
	public static int COLOR_MOODBAR_HAPPY = 0xFE308C;
	public static int COLOR_MOODBAR_UNHAPPY = 0x63466A;
	
	public static final int SLIDE_NONE = -1;
	public static final int SLIDE_IN = 0;
	public static final int SLIDE_OUT = 1;
	public static final int SLIDE_DOWN = 2;
	
	public static DeviceImage imgQueueFrameSelected;
	
	public static SG_Presenter[] sgCustomers;
	public static boolean[] customerUsages;
	public static SG_Presenter[] sgMoms;
	public static SG_Presenter[] sgKids;
	public static boolean[] momAndKidUsages;

	
	//Info of this Customer
	public int m_size;		//number of seats taken
	public int m_happiness;	
	public int m_type;		//type of the customer
	public int m_specialType;
	public int m_state;		//what state the customer is in; @see STATE_*
	public int[] m_colors = new int[6];	//represent the color of the food
	public int placeInLine;	//position in the line_queue
	public int m_madCountdown;		//how long until the customer gets madder
	public int m_happyCountdown;	//how long until the customer does somethings nice
	public SG_Presenter sgMom;
	public SG_Presenter sgKid;
	public SG_Presenter sgCustomer;
	private int sgCustomerId;
	private int sgMomAndKidId;
	private boolean selected;
	private int customerX;
	private int customerY;
	private boolean isDirty;
	public int slideType = SLIDE_NONE;
	public int numBounces;
	public int slideXOffset;
	public int slideYOffset;
	public int slideSoFar;
	public long slideStartTime;
	
	public boolean starRemoved = false;
	
	/**
	 * Creates a new Customer Group
	 */
	public CustomerGroup(int type, int size, int specialType, int[] colors) {
		
		setCustomerGroup(type, size, specialType, colors);
		
	}
	
	
	
	public static void initCustomerSGPresenters() {
		
		// Fixed pools: at most 11 groups can hold a customer presenter and 6 families a mom/kid
		// pair at one time.
		sgCustomers = new SG_Presenter[11];
		customerUsages = new boolean[11];	
		for (int i = 0; i < sgCustomers.length; ++i) {
			sgCustomers[i] = new SG_Presenter();
		}
		
		sgMoms = new SG_Presenter[6];	// only mom
		sgKids = new SG_Presenter[6];	// only kid
		momAndKidUsages = new boolean[6];	
		for (int i = 0; i < sgMoms.length; ++i) {
			sgMoms[i] = new SG_Presenter();		
			sgKids[i] = new SG_Presenter();
		}		
	}
	
	
	/**
	 * Set/Reset the usage of sgCustomers & sgMoms & sgKids arrays. The array gets ready again for next creation.
	 */
	public static void resetSGPresenterUsages () {
		// Only the usage flags are cleared. Groups that still reference a presenter keep their
		// reference.
		for (int i = 0; i < customerUsages.length; ++i) {
			customerUsages[i] = false;
		}
		for (int i = 0; i < momAndKidUsages.length; ++i) {
			momAndKidUsages[i] = false;
		}		
	}
	
	
	/**
	 * Revert the selection on this Customer Group.
	 */
	public void reverseSelection() {
		selected = !selected;
	}
	
	/**
	 * Set a customer group new type/size/special type/colors.
	 * 
	 * @param type
	 * @param size
	 * @param specialType
	 * @param color
	 */
	public void setCustomerGroup(int type, int size, int specialType, int[] color) {
		
		m_size = size;
		m_type = type;
		m_specialType = specialType;
		// Exactly 6 entries are copied, so the colors argument needs at least 6.
		System.arraycopy(color, 0, m_colors, 0, 6);
		
		m_happiness = BEGINNING_HAPPINESS;
		setState(STATE_QUEUE);
		// Runs after setState(STATE_QUEUE), which assigns nothing. The next STATE_INLINE then
		// takes a fresh pool slot. The old slot is released only by freeSGPresenter.
		sgCustomer = null;
		
		starRemoved = false;
	}
	
	/**
	 * Set the customer new state.
	 * 
	 * @param s
	 */
	public void setState(int s) {
		m_state = s;
		
		if (m_state == STATE_INLINE) {
			// A group that re-enters the line keeps its slot. When every slot is in use, none is
			// assigned and sgCustomer stays null.
			if (sgCustomer == null) {
				for (int i = 0; i < customerUsages.length; ++i) {
					if (!customerUsages[i]) {
						sgCustomerId = i;
						customerUsages[i] = true;
						sgCustomer = sgCustomers[i];
						setArchetypeCharacter(sgCustomer, m_type, 1);	// assign front view character
						setAnimation(CGANIMATION_HUD_HAPPY, 0, false, 0, 0);
						break;
					}
				}
			}
		} else if (m_state == STATE_ONTABLE && m_type == CGTYPE_FAMILY) {
			// Each entry into STATE_ONTABLE for a family takes a free mom/kid pair.
			for (int i = 0; i < momAndKidUsages.length; ++i) {
				if (!momAndKidUsages[i]) {
					sgMomAndKidId = i;
					momAndKidUsages[i] = true;
					sgMom = sgMoms[i];
					sgKid = sgKids[i];
					setArchetypeCharacter(sgMom, CGTYPE_MOM, 1);
					setArchetypeCharacter(sgKid, CGTYPE_KID, 1);
					break;
				}
			}
		}
		
		
	}
	
	public void freeSGPresenter () {
		// The pair is released only while still on the table, so this must be called before the
		// state leaves STATE_ONTABLE.
		if (m_type == CGTYPE_FAMILY && m_state == STATE_ONTABLE) {
			momAndKidUsages[sgMomAndKidId] = false;
		}
		customerUsages[sgCustomerId] = false;
		m_state = STATE_FREE;
	}
	
	/**
	 * Add the happy count.  This HUD will go up if the happiness isn't at maximum.
	 * @param h
	 */
	public boolean addHappy(int h) {
		// The in-line mad timer restarts on every call, even when h is 0 or happiness is already
		// full.
		m_madCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_madTimeInLine];
		
		boolean played = false;
		// Happiness is capped at MAX_HAPPINESS. For example, 8 + 5 gives 10.
		if( m_happiness != MAX_HAPPINESS && h != 0 ){
			m_happiness = Math.min( m_happiness + h, MAX_HAPPINESS );	
			if( m_state == CustomerGroup.STATE_INLINE )
			{
				setAnimation(CGANIMATION_HUD_HAPPY_ANIM, 0, false, 0, 0);
			}
			else
			{
				setAnimation(CGANIMATION_HAPPY_WAITING, 0, false, 0, 16);
			}
			if(m_state == CustomerGroup.STATE_ONTABLE)
			{
				 Control.playSound(184550287);
			}
			played = true;
		}
		
		return played;
		
	}
	
	public boolean removeHappy(int h) {
		
		boolean played = false;
		// Special customers and the tutorial family never lose happiness.
		if(m_specialType == 0 && !DinerGame.tutorialFamily)
		{
			m_happiness = Math.max(0, m_happiness - h);
			// Returns false once happiness reaches 0, so callers can tell a drop from bottoming
			// out.
			if(m_happiness != 0 && h > 0)
			{
				played = true;
			}
		}
		
		return played;
	}
	
	public void setHappyMadTimes(byte gameState) {
		
		m_happyCountdown = 0;
		m_madCountdown = 0;
		
		// Only game states 0, 2, 3 and 6 have timers; any other state leaves both countdowns at 0.
		// A default customer ordering gets 4000 happy and 12000 mad.
		switch (gameState) {
		
			case 0:
				m_happyCountdown = 0;
				m_madCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_madTimeInLine];
				break;
			case 2:
				m_happyCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_happyTimeOrdering];
				m_madCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_madTimeOrdering];
				break;
			case 6:
				m_happyCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_happyTimePay];
				m_madCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_madTimePay];
				break;
			case 3:
				m_happyCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_happyTimeFoodWait];
				m_madCountdown = CUSTOMER_TYPEINFO[m_type][INFO_IDX_madTimeFoodWait];
				break;
		}
	}
	
	public int getStateTime(byte gameState) {

		switch (gameState) {
		
			case 5:
				return CUSTOMER_TYPEINFO[m_type][INFO_IDX_eatTime];
				
			case 1:
				// The tutorial family halves the order time: the default 14000 becomes 7000 and
				// the tutorial row's 5000 becomes 2500.
				return (DinerGame.tutorialFamily ? CUSTOMER_TYPEINFO[m_type][INFO_IDX_orderTime] >> 1 : CUSTOMER_TYPEINFO[m_type][INFO_IDX_orderTime]);
			
			default:
				return 0;
		}			
	}

	
	/**
	 * Scales the given time by the cheat time adjustment (a percentage) of the given time index.
	 * 
	 * Some customers are faster and some are slower, so the time shouldn't be an absolute number.
	 * 
	 * @param time
	 * 		The time to be scaled.
	 * @param idx
	 * 		The Customer type info INFO_IDX time.
	 * @return
	 */
	private int adjustTime(int time, int idx) {
		
		int adjustTime = time;
		
		// The cheat table starts at madTimeInLine, so idx must be at least 8. With idx 9
		// (orderTime) it reads entry 1, and a time of 10000 at 150 becomes 15000.
		adjustTime *= ScenePlay.cheatTimeAdjustment[idx - INFO_IDX_madTimeInLine];
		adjustTime /= 100;
		
		return adjustTime;
	}


	public int getCustomerInfo(int idx) {
		return CUSTOMER_TYPEINFO[m_type][idx];
	}
	
	/**
	 * Calculates this customer group tip score.
	 * 
	 * This is calculated using this formula:
	 * 
	 * final_tip_score = tip_base + (happiness * tip_mood_scaler) + (size * tip_base).
	 * 
	 * @return Tip Score
	 */
	public int getTipScore() {
		
		// tipBase is counted once on its own and again per seat. Default type, happiness 6, size
		// 1: 10 + 6*10 + 1*10 = 80.
		int tipScore = getCustomerInfo(INFO_IDX_tipBase);

		tipScore += (m_happiness * getCustomerInfo(INFO_IDX_tipMoodScaler));
		tipScore += (m_size * getCustomerInfo(INFO_IDX_tipBase));
		
		return tipScore;
	}
	
	
	/**
	 * Set the given SG_Presenter animation based on the given archetype and color ids.
	 * 
	 * Use this method to change/set SG_Presenters' archetype.
	 * 
	 * @param sgPresenter
	 * @param type
	 * 		A CGTYPE_* defined in the class.
	 * @param color
	 * 		A 1-based color index.
	 */
	public static void setArchetypeCharacter(SG_Presenter sgPresenter, int type, int color) {
		sgPresenter.setArchetypeCharacter(CUSTOMER_ARCHETYPES[type], getCharacterID(type, color));	
	}
	
	/**
	 * Retrieve the numeric id of the character based on the given archetype and color ids.
	 * 
	 * @param type
	 * 		A CGTYPE_* defined in the class.
	 * @param color
	 * 		A 1-based color index.
	 * @return
	 */
	private static int getCharacterID(int type, int color) {
		
		// The type is ignored. Color 1 maps to character 0, and CGCOLOR_NONE (0) would give -1.
		return color - 1;								
	}
	
	public static boolean isMomSGPresenter (SG_Presenter sgPresenter) {
		return (sgPresenter.archetypeID == 11);
	}
	
	public static boolean isPhoneSGPresenter (SG_Presenter sgPresenter) {
		return (sgPresenter.archetypeID == 7);
	}
	
	
	public void setAnimation (int animationIdx, int transform, boolean loop, int chronikerPolicy, int drawPolicy) {
		
		if (animationIdx == CGANIMATION_ANGRY_LEAVING) {
			
			sgCustomer.setAnimation(CGANIMATION_ANGRY_STANDUP, transform, loop, chronikerPolicy, drawPolicy);
			if (m_type == CGTYPE_FAMILY && m_state == STATE_ONTABLE) {
				sgMom.setAnimation(CGANIMATION_ANGRY_STANDUP_MOM_KID, transform, loop, chronikerPolicy, drawPolicy);
				sgKid.setAnimation(CGANIMATION_ANGRY_STANDUP_MOM_KID, transform, loop, chronikerPolicy, drawPolicy);
			}
			
		} else if (animationIdx == CGANIMATION_BLUR_LEAVING) {
			
			// switch to the blur archetype
			sgCustomer.setArchetypeCharacter(14, 0);
			// The draw policy is forced to 0 here, and the mom and kid presenters are left
			// untouched. drawCustomerTable later recognises archetype 14 and draws only
			// sgCustomer.
			sgCustomer.setAnimation(CGANIMATION_SITTING, transform, loop, chronikerPolicy, 0);
			
		} else {		
			sgCustomer.setAnimation(animationIdx, transform, loop, chronikerPolicy, drawPolicy);
			if (m_type == CGTYPE_FAMILY && m_state == STATE_ONTABLE) {
				sgMom.setAnimation(animationIdx, transform, loop, chronikerPolicy, drawPolicy);
				sgKid.setAnimation(animationIdx, transform, loop, chronikerPolicy, drawPolicy);
			}
		}
		
	}
	
	/**
	 * Update this customer group.
	 * 
	 * <p>
	 * Updates the SG presenters and, while in the customer line, the slide and HUD animation.
	 * 
	 * @param delta
	 * 		The delta time in ms.
	 */
	public void update(int delta) {
		
		if (m_state != STATE_QUEUE) {
			
			// Update the SG elements.
			sgCustomer.update(delta);
			if (m_type == CGTYPE_FAMILY && m_state == STATE_ONTABLE) {
				sgMom.update(delta);
				sgKid.update(delta);
			}
			
			if (m_state == STATE_INLINE) {
				slideUpdate(delta);
				if (DinerUtil.isAnimationDone(sgCustomer)) {
					// The HUD animation does not loop. When it ends, it is restarted as angry at
					// happiness 2 or below, otherwise as happy.
					if (m_happiness <= 2) {
						// sad
						setAnimation(CGANIMATION_HUD_ANGRY, 0, false, 0, 0);
					} else {
						// happy
						setAnimation(CGANIMATION_HUD_HAPPY, 0, false, 0, 0);
					}					
				}
			}
		}
		
	}
	
	public void slideUpdate(int delta)
	{
		if(slideType != SLIDE_NONE)
		{
			switch(slideType)
			{
			case SLIDE_NONE:
				slideXOffset = 0;
				slideYOffset = 0;
				break;
			case SLIDE_IN: //slide in from left to right
				// Even bounce counts move right and odd ones move back left, because slideSoFar is
				// reversed.
				if(numBounces%2 == 0)
				{
					slideSoFar+= delta;
				}
				else
				{
					slideSoFar-=delta;
				}
				// Starts at -customerInLineBarWidth, fully off to the left. With a width of 200
				// the factor is 4, so the offset reaches 0 at slideSoFar 100. A width below 50
				// makes the factor 0, and the offset never moves.
				slideXOffset = (customerInLineBarWidth/50) * (slideSoFar/2);
				slideXOffset -= customerInLineBarWidth;
				
				// Overshoots to +width/5, swings back to -width/5, then settles at 0.
				if(numBounces == 0 && slideXOffset > customerInLineBarWidth/5)
				{
					slideXOffset = customerInLineBarWidth/5;
					numBounces++;
				}
				else if (numBounces == 1 && slideXOffset < 0 && Math.abs(slideXOffset) > customerInLineBarWidth/5)
				{
					slideXOffset = -(customerInLineBarWidth/5);
					numBounces++;
				}
				else if (numBounces == 2 && slideXOffset > 0)
				{
					numBounces = 0;
					slideXOffset = 0;
					slideType = SLIDE_NONE;
					slideSoFar = 0;
				}
				break;
			case SLIDE_OUT: //bounce right, then slide out to the left
				// Moves right first, then back left after the single bounce.
				if(numBounces == 0)
				{
					slideSoFar+= delta;
				}
				else
				{
					slideSoFar-=delta;
				}
				
				if(numBounces == 2)
				{
					numBounces = 1;
				}
				// The divisor drops from 4 to 2 after the bounce, so the exit to the left runs
				// twice as fast as the bounce.
				slideXOffset = (customerInLineBarWidth/50) * (slideSoFar/(4-(numBounces*2)));
				if(numBounces == 0 && slideXOffset > customerInLineBarWidth/5)
				{
					slideXOffset = customerInLineBarWidth/5;
					numBounces++;
				}
				else if (numBounces == 1 && slideXOffset <= -customerInLineBarWidth)
				{
					// Releases the pool slot and marks the group free before it is removed from
					// the line by its placeInLine.
					freeSGPresenter();
					
					DinerGame.removeCustomerFromLine(placeInLine);
					numBounces = 0;
					slideXOffset = 0;
					slideType = SLIDE_NONE;
					slideSoFar = 0;
				}
				break;
			case SLIDE_DOWN:
				slideSoFar+= delta;
				// slideYOffset must start negative. The step grows with slideSoFar, so the drop
				// accelerates; a bar height of 60 gives factor 2, or 20 pixels per frame once
				// slideSoFar is 100. It is clamped to 0 on arrival.
				slideYOffset += (customerInLineBarHeight/30) * (slideSoFar/10);
				if(slideXOffset != 0)
				{
					slideXOffset = 0;
				}
				if(slideYOffset >= 0)
				{
					slideYOffset = 0;
					slideType = SLIDE_NONE;
					slideSoFar = 0;
				}
				break;
			}
		}
	}
	
	/**
	 * Draw this CG sit down.
	 * 
	 * <p>
	 * This CG's sit down SG Presenter is modified before drawing.
	 * 
	 * @param g
	 * 		A Graphics class.
	 * @param color
	 * 		The 1-based color index of the drawn character.
	 * @param x
	 * 		The x of the CG this sit down in.
	 * @param y
	 * 		The y of the CG sit down in.
	 * @param transform
	 * 		The animation square transform.
	 * @param customerImgType
	 * 		The CG customer image type.
	 */
	public void drawCustomerTable(Graphics g, int color, int x, int y, int transform, int customerImgType) {
		
		// in case of MOM
		SG_Presenter sgDraw = sgCustomer;
		int type = m_type;
		// A blurred group skips the mom and kid presenters. For families, CUSTOMERIMGTYPE_DAD
		// falls through and draws sgCustomer.
		if (sgCustomer.archetypeID != 14) {
			if (m_type == CGTYPE_FAMILY) {
				if(customerImgType == CUSTOMERIMGTYPE_DEFAULT){
					sgDraw = sgMom;
					type = CGTYPE_MOM;
				} else if (customerImgType == CUSTOMERIMGTYPE_KID) {	
					sgDraw = sgKid;
					type = CGTYPE_KID;
				}
			}
		} else {
			type = CGTYPE_BLUR;
		}
		
		// a trick, modifying the characterID slightly
		sgDraw.characterID = getCharacterID(type, color);
		
		// save customer final position
		sgDraw.frameCX = x;
		sgDraw.frameCY = y;
		sgDraw.animationSquareTransform = transform;
		
		
		sgDraw.draw(g);
		
	}
	
	public void drawCustomerLine(Graphics g, int x, int y, boolean selected, boolean dirty)
	{
		int drawXoffset = x;
		int drawYoffset = y;
		
		drawXoffset += slideXOffset;
		drawYoffset += slideYOffset;
		
		if(DinerGame.selectingCustomer && selected)
		{
			imgQueueFrameSelected.drawImage(g, drawXoffset, drawYoffset, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			imgQueueFrame.drawImage(g, drawXoffset, drawYoffset, Graphics.TOP | Graphics.LEFT);
		}
		drawXoffset += customerInLineWidth >> 1;
		
		// Presenters are pooled and shared, so characterID is set on every draw instead of once.
		sgCustomer.characterID = getCharacterID(m_type, m_colors[0]);
		
		sgCustomer.frameCX = drawXoffset + 2;
		sgCustomer.frameCY = drawYoffset + (customerInLineBarHeight >> 1);
		
		sgCustomer.draw(g);
		
		//draw status bars
		drawXoffset = (customerInLineBarWidth >> 1) + (imgMoodBarLeft.getHeight() >> 1) + 2 + slideXOffset;
		drawMoodbar(g, drawXoffset, drawYoffset + 3, 8, customerInLineBarHeight - 4 - imgMoodBarLeft.getWidth() - 3);
		drawXoffset += (customerInLineBarWidth - drawXoffset + slideXOffset) >> 1;
		drawYoffset += (customerInLineBarHeight >> 1) + (imgHudDots[0].getHeight() >> 1) + 1;
		// The first half of the dots goes right of centre and the rest goes left, stacking upward.
		// For m_size 3: dot 0 is right at row 0, dot 1 left at row 0, dot 2 left at row 1.
		// CGCOLOR_NONE entries are skipped, and colors 1..5 index imgHudDots from 0.
		int dotY = Math.max(0, (m_size>>1) - 1);
		for(int i = 0; i < m_size; ++i)
		{
			if(m_colors[i] != CGCOLOR_NONE)
			{
				if(i+1 > m_size>>1)
				{
					imgHudDots[m_colors[i]-1].drawImage(g, drawXoffset-1, drawYoffset - (imgHudDots[0].getHeight()+1) * dotY, Graphics.TOP | Graphics.RIGHT);
					dotY++;
				}
				else
				{
					imgHudDots[m_colors[i]-1].drawImage(g, drawXoffset+1, drawYoffset - (imgHudDots[0].getHeight()+1) * dotY , Graphics.TOP | Graphics.LEFT);
					dotY--;
				}
				
				dotY = Math.max(0, dotY);
			}
		}
	}
	

	/*
	 * Draw the moodbar at given position (x, y) with the given length & width
	 */
	public void drawMoodbar(Graphics g, int x, int y, int width, int length)
	{
		int movedPixelsHappyUnhappy = 0;
		int movedPixelsUnhappy = 0;
		if(m_state != STATE_ONTABLE)
		{
			// In line the bar is vertical and fills from the bottom: length 40 at happiness 6
			// gives 24 happy pixels under 16 unhappy ones. At the table it is horizontal along
			// width.
			movedPixelsUnhappy = length * m_happiness / MAX_HAPPINESS;
		}
		else
		{
			movedPixelsHappyUnhappy = width * m_happiness / MAX_HAPPINESS;
		}
		
		//draw left cap
		if(m_state == STATE_ONTABLE)
		{
			imgMoodBarHeart.drawImage(g, x, y, Graphics.TOP | Graphics.RIGHT);
		}
		else
		{
			imgMoodBarLeft.draw(g, x, y, Graphics.TOP | Graphics.RIGHT, 4);
		}
	
		//draw status bar
		if(m_state != STATE_ONTABLE)
		{
			DinerUtil.drawBar(g, imgMoodBarRed, movedPixelsUnhappy, x - imgMoodBarLeft.getHeight(), imgMoodBarLeft.getWidth() - 1 + y + length - movedPixelsUnhappy , true, 4);
			DinerUtil.drawBar(g, imgMoodBarYellow, length - movedPixelsUnhappy, x - imgMoodBarLeft.getHeight(), imgMoodBarLeft.getWidth() + y - 1, true, 4);
		}
		else
		{
			DinerUtil.drawBar(g, imgMoodBarRed, movedPixelsHappyUnhappy, x, y, false, 0);
			DinerUtil.drawBar(g, imgMoodBarYellow, width - movedPixelsHappyUnhappy, x + movedPixelsHappyUnhappy, y, false, 0);
		}

		if(m_state != STATE_ONTABLE)
		{
		//draw right cap
			imgMoodBarLeft.draw(g, x, y+length+1, Graphics.TOP | Graphics.RIGHT, 6);
		}
		else
		{
			imgMoodBarLeft.drawTransform(g, x + width, y, 2);
		}
	}
	
	
	public static boolean isCustomerArcheType (final SG_Presenter sgPresenter) {
		boolean isCustomerType = false;
		// The last entry is the blur archetype 14, so only it is excluded. Mom, kid and baby
		// archetypes 11..13 still count.
		for (int i = 0; i < (CUSTOMER_ARCHETYPES.length - 1); ++i) {	// except the blur archetype
			if (sgPresenter.archetypeID == CUSTOMER_ARCHETYPES[i]) {
				isCustomerType = true;
				break;
			}
		}
		return isCustomerType;
	}
	
}
