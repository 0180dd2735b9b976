/*
 * Decides, per sprite, whether SG_Presenter skips its normal drawing of it, based on the
 * presenter's archetype and the sprite's tag. It may draw replacement content itself using the
 * presenter's graphics, which is only non-null during draw. It reads game state from Flo,
 * DinerGame and the current table or counter index, and the caller must set those indexes before
 * drawing tables, customers or counter props. The other hooks do nothing, and the frame and layer
 * pre-hooks return false.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

public class SG_Special
{
	/**
	 * Selects the DinerGame.m_tables entry consulted for table and customer sprites.
	 */
	public static int currentTableIndex;
	public static int currentCounterFoodIndex; // index into DinerGame.m_counters of the counter food item

	public static boolean drawSpecialFramePre(int traverseMode, SG_Presenter sgPresenter, int frameID)
	{
		return false;
	}

	public static void drawSpecialFramePost(int traverseMode, SG_Presenter sgPresenter, int frameID)
	{
	}

	public static boolean drawSpecialLayerPre(int traverseMode, SG_Presenter sgPresenter, int frameID, int layerID)
	{
		return false;
	}

	public static void drawSpecialLayerPost(int traverseMode, SG_Presenter sgPresenter, int frameID, int layerID)
	{
	}

	public static boolean drawSpecialSpritePre(int traverseMode, SG_Presenter sgPresenter, int frameID, int layerID, int spriteID, int x, int y)
	{
		// Sprites that match no rule below are drawn normally.
		boolean skip = false;
		byte tag = SG_Home.spriteID__to__tag[spriteID];

		if (sgPresenter.archetypeID == SG_Home.ARCHETYPE_FLO)
		{
			if (tag == -127)
			{
				// A held order replaces the marker sprite with a number image. m_floHandIds
				// must then be at least the keypad map offset (7) for the index to be valid.
				if(Flo.m_floHands[0] == Flo.ITEM_ORDER)
				{
					DinerGame.imgNodeNumbers[Flo.m_floHandIds[0] - DinerUtil.DINER_TABLENODE_KEYPAD_MAP_OFFSET].drawImage(sgPresenter.graphics, x, y + 1, Graphics.HCENTER | Graphics.VCENTER);
				}
				skip = true;
			}
			else if (tag == -125)
			{
				if(Flo.m_floHands[1] == Flo.ITEM_ORDER)
				{
					DinerGame.imgNodeNumbers[Flo.m_floHandIds[1] - DinerUtil.DINER_TABLENODE_KEYPAD_MAP_OFFSET].drawImage(sgPresenter.graphics, x, y + 1, Graphics.HCENTER | Graphics.VCENTER);
				}
				skip = true;
			}
			else if((tag & 1) != 0)
			{
				// Any other odd tag is drawn only when it equals one of Flo's current left or
				// right tags; even tags not handled above are drawn.
				if(tag == Flo.leftTag || tag == Flo.rightTag || tag == Flo.leftItemTag || tag == Flo.rightItemTag)
				{
					skip = false;
				}
				else
				{
					skip = true;
				}
			}
		}
		else if (sgPresenter.archetypeID == SG_Home.ARCHETYPE_TABLE)
		{
			// The table may draw its own pieces, and its return value becomes the skip result.
			skip = DinerGame.m_tables[currentTableIndex].drawTablePieces(sgPresenter.graphics, spriteID, x, y, tag);
		}
		else if(CustomerGroup.isCustomerArcheType(sgPresenter))
		{
			// With drawTop set, tag-1 sprites are hidden and the others are shown, subject to the
			// tag-2 and tag-3 rules. Without it, only tag-1 sprites are shown, so drawTop selects
			// complementary subsets of a customer's sprites.
			if(DinerGame.m_tables[currentTableIndex].drawTop)
			{
				if(tag == 1)
				{
					skip = true;
				}
				else
				{
					skip = false;
				}

				if(!skip)
				{
					if(tag == 2)
					{
						if(CustomerGroup.isMomSGPresenter(sgPresenter))
						{
							// When the mom is not on a highchair, the table's baby presenter
							// replaces this sprite. It takes the mom's transform and character and
							// is drawn at x 0 and the sprite's y, inside the mom's current
							// translation.
							if(!DinerGame.m_tables[currentTableIndex].sitOnHighchair)
							{
								DinerGame.m_tables[currentTableIndex].sgBaby.animationSquareTransform = sgPresenter.animationSquareTransform;	
								DinerGame.m_tables[currentTableIndex].sgBaby.characterID = sgPresenter.characterID;
								DinerGame.m_tables[currentTableIndex].sgBaby.frameCX = 0;
								DinerGame.m_tables[currentTableIndex].sgBaby.frameCY = y;
								DinerGame.m_tables[currentTableIndex].sgBaby.draw(sgPresenter.graphics);
								skip = true;
							}
						}
					}
					else
					{
						if(!skip)
						{
							if(tag == 3)
							{
								// Tag-3 sprites are shown only on the phone presenter.
								if(!CustomerGroup.isPhoneSGPresenter(sgPresenter))
								{
									skip = true;
								}
							}
						}
					}
				}
			}
			else
			{
				if(tag != 1)
				{
					skip = true;
				}
				else
				{
					skip = false;
				}
			}
		}
		else if(sgPresenter.archetypeID == SG_Home.ARCHETYPE_PROPS)
		{
			if(tag == 1)
			{
				// Tag-1 prop sprites are shown only while the game condition for their animation
				// holds; animations not listed here are drawn.
				switch(sgPresenter.animationID)
				{
					case 1 :
					case 2 :
						
						if(Flo.floDishInHand)
						{
							skip = false;
							break;
						}
						skip = true;
						break;
						
					case 4 :
						if(DinerGame.numMopNeeded > 0)
						{
							skip = false;
							break;
						}
						skip = true;
						break;
						
					case 9 :
						if(Flo.floOrderInHand)
						{
							skip = false;
							break;
						}
						skip = true;
						break;
						
					case 10 :
						if(DinerGame.numHighchairNeeded > 0)
						{
							skip = false;
							break;
						}
						skip = true;
						break;
						
					case 11 :
					case 12 :
					case 13 :
						if(DinerGame.numSnacksNeeded > 0)
						{
							skip = false;
							break;
						}
						skip = true;
						break;
						
					case 18 :
					case 19 :
					case 20 :
					case 21 :
					case 22 :
						
						// The sprite is shown only when the cooldown is exactly 0.
						if(DinerGame.m_drinkCooldown == 0)
						{
							skip = false;
							break;
						}
						skip = true;
						break;
				}
			}
			else if(tag == -127)
			{
				// The counter value must be at least the keypad map offset (7) for the image index to
				// be valid.
				DinerGame.imgNodeNumbers[DinerGame.m_counters[currentCounterFoodIndex] - DinerUtil.DINER_TABLENODE_KEYPAD_MAP_OFFSET].drawImage(sgPresenter.graphics, x, y + 1, Graphics.HCENTER | Graphics.VCENTER);
				skip = true;
			}
		}
		return skip;
	}

	public static void drawSpecialSpritePost(int traverseMode, SG_Presenter sgPresenter, int frameID, int layerID, int spriteID, int x, int y)
	{
	}

	public static void frameTransition(int[][] chron, int enterOrExit, int frame)
	{
	}
}
