/*
 * Plays and renders an animated scene-graph object. A chroniker state array, built from
 * per-archetype duration tables, tracks the current tframe. traverseCurrentFrame walks that
 * tframe's frame, its layers and each layer's sprites, swaps in character-specific sprites, and
 * applies the animation flip or transpose. It then either draws each sprite or grows a bounding
 * rectangle. The setters return this so calls can be chained, and setArchetypeCharacter must come
 * before setAnimation because the archetype selects the duration table.
 */
package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

public class SG_Presenter
{

	// draw callback policy flags, selecting which SG_Special callbacks are invoked

	public static final int DRAW_CALLBACK_FRAME_PRE = 1 << 0;
	public static final int DRAW_CALLBACK_FRAME_POST = 1 << 1;
	public static final int DRAW_CALLBACK_LAYER_PRE = 1 << 2;
	public static final int DRAW_CALLBACK_LAYER_POST = 1 << 3;
	public static final int DRAW_CALLBACK_SPRITE_PRE = 1 << 4;
	public static final int DRAW_CALLBACK_SPRITE_POST = 1 << 5;

	/**
	 * Traversal modes are passed to traverseCurrentFrame and on to SG_Special; COLLIDE mode
	 * neither draws nor updates the bounds.
	 */
	static final int TRAVERSE_MODE_DRAW = 0;
	static final int TRAVERSE_MODE_COLLIDE = 1;
	static final int TRAVERSE_MODE_BOUNDS = 2;

	// layout of a reusable sprite info entry
	static final int SPRITE_INFO_COUNT = 3;
	static final int SPRITE_INFO__SPRITE_ID = 0;
	static final int SPRITE_INFO__OFFSET_X = 1;
	static final int SPRITE_INFO__OFFSET_Y = 2;

	public static final int POINT_PAIR_2D_COUNT = 4; // simple 2D rect
	public static final int POINT_PAIR_2D__X0 = 0;
	public static final int POINT_PAIR_2D__Y0 = 1;
	public static final int POINT_PAIR_2D__X1 = 2;
	public static final int POINT_PAIR_2D__Y1 = 3;

	static final int COLLISION__X = 0;
	static final int COLLISION__Y = 1;
	static final int COLLISION_COUNT = 4;
	static final int COLLISION__POINT_SIZE = 2;
	static final int COLLISION__RESULT_SPRITEID = 3;

	// used to access instances of archetypes, and to determine the currently rendering specific resources
	int archetypeID;
	int animationID;
	int characterID;

	// flip / transpose flags applied to the whole animation

	int animationSquareTransform;

	/**
	 * Reused scratch buffers holding one or two sprite entries, refilled for every sprite so the
	 * draw loop allocates nothing; their contents are only valid until the next sprite is
	 * processed.
	 */
	short[][] spriteInfoArraySize1;
	short[][] spriteInfoArraySize2;
	/**
	 * Chroniker rows from SG_Chroniker, of which row 0 is read for TFRAME, COUNT, TIME, DURATION
	 * and LOOP. It stays null until setAnimation receives an ID other than -1, so setFrame,
	 * reverse and hasFinished must not be called before then.
	 */
	int[][] chroniker;
	int[] collisionArg;
	/**
	 * Allocated on the first bounds() call; after traversal it holds the minimum x/y and the
	 * maximum x+w/y+h of the visited sprites.
	 */
	int[] boundsPointPair;

	// positioning

	int frameCX;
	int frameCY;

	// bit flags selecting which SG_Special callbacks are invoked during traversal

	int drawCallbackPolicy;
	Object optionalObject;
	Graphics graphics;

	boolean collideOnlyWithCollisionRects;

	public SG_Presenter()
	{
		spriteInfoArraySize1 = new short[1][SPRITE_INFO_COUNT];
		spriteInfoArraySize2 = new short[2][SPRITE_INFO_COUNT];
		// -1 marks the presenter as dormant, in which case update, draw and bounds do nothing.
		animationID = -1;
	}

	public SG_Presenter setAnimation(int animationID, int animationSquareTransform,
			boolean loop, int chronikerCallbackPolicy, int drawCallbackPolicy)
	{
		this.animationID = animationID;
		// With -1, the transform, the draw policy and the old chroniker keep their previous
		// values; setAnimationDormant relies on this.
		if (this.animationID != -1)
		{
			// A new chroniker is built on every call, so setting an animation always restarts it;
			// the duration row is indexed by archetypeID.
			chroniker = SG_Chroniker.initialize(SG_Chroniker
				.create(),
				SG_Home.archetypeID__to__animationID__to__tframeID__to__duration[archetypeID][this.animationID],
				1, 1, loop, chronikerCallbackPolicy);
			this.animationSquareTransform = animationSquareTransform;
			this.drawCallbackPolicy = drawCallbackPolicy;
		}
		return this;
	}

	public void draw(Graphics graphic)
	{
		this.graphics = graphic;
		// The graphics field is only set during draw so that SG_Special callbacks can draw with
		// it. The translation is undone afterwards so the caller's origin is restored.
		graphic.translate(frameCX, frameCY);
		traverseCurrentFrame(TRAVERSE_MODE_DRAW);
		graphic.translate(-frameCX, -frameCY);
		this.graphics = null;
	}

	public void bounds()
	{
		if (boundsPointPair == null)
			boundsPointPair = new int[POINT_PAIR_2D_COUNT];

		// These sentinels let the first sprite's edges replace them. If no sprite is visited, X0
		// stays above X1, which leaves an inverted rectangle.
		boundsPointPair[POINT_PAIR_2D__X0] = Integer.MAX_VALUE;
		boundsPointPair[POINT_PAIR_2D__Y0] = Integer.MAX_VALUE;

		boundsPointPair[POINT_PAIR_2D__X1] = Integer.MIN_VALUE;
		boundsPointPair[POINT_PAIR_2D__Y1] = Integer.MIN_VALUE;

		traverseCurrentFrame(TRAVERSE_MODE_BOUNDS);
	}

	public int collide(int x, int y, int pointSize)
	{
		return -1;
	}

	/**
	 * Advances the animation by the elapsed time.
	 */
	public void update(int elapsed)
	{
		// A dormant presenter ignores elapsed time.
		if (animationID != -1)
		{
			SG_Chroniker.update(chroniker, elapsed);
		}
	}

	public SG_Presenter setArchetypeCharacter(int archetypeID, int characterID)
	{
		this.archetypeID = archetypeID;
		this.characterID = characterID;
		return this;
	}

	public SG_Presenter setCharacter(int characterID)
	{
		this.characterID = characterID;
		return this;
	}

	public SG_Presenter setAnimationDormant()
	{
		this.setAnimation(-1, 0, false, 0, 0);
		return this;
	}

	public SG_Presenter setPosition(int x, int y)
	{
		this.frameCX = x;
		this.frameCY = y;
		return this;
	}

	public SG_Presenter setFrame(int frameID)
	{
		SG_Chroniker.setState(chroniker, frameID);
		return this;
	}

	public SG_Presenter reverse()
	{
		SG_Chroniker.reverse(chroniker);
		return this;
	}

	/**
	 * True only when the LOOP entry is 0, the tframe is the last one (COUNT - 1), and TIME has
	 * reached DURATION.
	 */
	public boolean hasFinished()
	{
		// checks the chroniker state row for the end of the last tframe
		return (((chroniker[0][SG_Chroniker.LOOP] == 0) && chroniker[0][SG_Chroniker.TFRAME] == chroniker[0][SG_Chroniker.COUNT] - 1) && chroniker[0][SG_Chroniker.TIME] == chroniker[0][SG_Chroniker.DURATION]);
	}

	private void traverseCurrentFrame(int traverseMode)
	{
		if (animationID != -1)
		{
			// The current tframe index maps to the frame whose layers are drawn.
			int frameID = SG_Home.archetypeID__to__animationID__to__tframeID__to__frameID[archetypeID][animationID][chroniker[0][SG_Chroniker.TFRAME]];
			// Layers and sprites are visited from the highest index down to 0, so entries with
			// lower indices are drawn later and end up on top.
			for (int olayerID = SG_Home.archetypeID__to__frameID__to__olayerCount[archetypeID][frameID] - 1; olayerID >= 0; olayerID--)
			{
				int layerID = SG_Home.archetypeID__to__frameID__to__olayerID__to__layerID[archetypeID][frameID][olayerID];
				int layerX = SG_Home.archetypeID__to__frameID__to__olayerID__to__locationX[archetypeID][frameID][olayerID];
				int layerY = SG_Home.archetypeID__to__frameID__to__olayerID__to__locationY[archetypeID][frameID][olayerID];
				for (int pspriteID = SG_Home.archetypeID__to__layerID__to__pspriteCount[archetypeID][layerID] - 1; pspriteID >= 0; pspriteID--)
				{
					short spriteIDBefore = SG_Home.archetypeID__to__layerID__to__pspriteID__to__spriteID[archetypeID][layerID][pspriteID];
					// The sprite map depends only on the archetype and the character; -1 means
					// this character substitutes no sprites.
					int spritemapID = SG_Home.archetypeID__to__characterID__to__spritemapID[archetypeID][characterID];
					short[][] spriteInfos;

					if (spritemapID == -1) // no spritelinks for this asset
					{
						configureSpriteInfo(spriteInfoArraySize1[0], spriteIDBefore, (short) 0, (short) 0);
						spriteInfos = spriteInfoArraySize1;
					} else
					{
						// binarySearch needs the spriteIDBefore row sorted in ascending order; the
						// index it finds selects the matching spriteIDAfter.
						int spritelinkID = binarySearch(SG_Home.spritemapID__to__spritelinkID__to__spriteIDBefore[spritemapID], spriteIDBefore);
						if (spritelinkID == -1) // no spritelink for this sprite
						{
							configureSpriteInfo(spriteInfoArraySize1[0], spriteIDBefore, (short) 0, (short) 0);
							spriteInfos = spriteInfoArraySize1;
						} else
						{
							byte spritelinkType = 0;
							short spriteIDAfter = SG_Home.spritemapID__to__spritelinkID__to__spriteIDAfter[spritemapID][spritelinkID];
							short offsetX = 0;
							short offsetY = 0;

							if (spritelinkType == 0) // change
							{
								configureSpriteInfo(spriteInfoArraySize1[0], spriteIDAfter, offsetX, offsetY);
								spriteInfos = spriteInfoArraySize1;
							} else
							{
								int i = spritelinkType == 1 ? 0 : 1;

								// the link type decides which of the two sprites comes first
								configureSpriteInfo(spriteInfoArraySize2[i], spriteIDBefore, (short) 0, (short) 0);
								configureSpriteInfo(spriteInfoArraySize2[1 - i], spriteIDAfter, offsetX, offsetY);
								spriteInfos = spriteInfoArraySize2;
							}
						}
					}

					for (int z = 0; z < spriteInfos.length; z++)
					{
						short spriteID = spriteInfos[z][SPRITE_INFO__SPRITE_ID];
						// calculate the x/y position of the final sprite by incorporating chains of x/y deltas
						int x = SG_Home.archetypeID__to__layerID__to__pspriteID__to__locationX[archetypeID][layerID][pspriteID] + layerX + spriteInfos[z][SPRITE_INFO__OFFSET_X];
						// The position is the sprite location plus the layer location plus the
						// link offset; for example, 5 + 10 + 0 gives x = 15.
						int y = SG_Home.archetypeID__to__layerID__to__pspriteID__to__locationY[archetypeID][layerID][pspriteID] + layerY + spriteInfos[z][SPRITE_INFO__OFFSET_Y];
						int w = SG_Home.spriteID__to__width[spriteID];
						int h = SG_Home.spriteID__to__height[spriteID];

						// transform result

						if ((animationSquareTransform & 2) != 0)
							x = -x - w;
						// A flip mirrors the rectangle about the presenter origin. With bit 2, x =
						// 15 and w = 8 give x = -23, so the sprite spans -23..-15, mirroring
						// 15..23; bit 1 does the same thing vertically.
						if ((animationSquareTransform & 1) != 0)
							y = -y - h;
						// The transpose swaps the coordinates and the sizes after any flips have
						// been applied.
						if ((animationSquareTransform & 4) != 0)
						{
							int temp = x;
							x = y;
							y = temp;
							temp = w;
							w = h;
							h = temp;
						}

						// The callback is only consulted when its policy bit is set. If it returns
						// true, the sprite is skipped in every mode, including bounds.
						if ((drawCallbackPolicy & DRAW_CALLBACK_SPRITE_PRE) == 0 || !SG_Special.drawSpecialSpritePre(traverseMode, this, frameID, layerID, spriteID, x, y))
						{
							if (traverseMode == TRAVERSE_MODE_DRAW)
							{
								// IDs below 851 are image sprites that carry their own transform.
								// The others are rectangles filled with spriteID__to__int0, and a
								// value of -1 draws nothing.
								if (spriteID < 851)
								{
									int spriteSquareTransform = SG_Home.imagespriteID__to__transform[spriteID];

									// When the sprite transform has bit 4 set, the shift of 1
									// swaps the animation's two flip bits; otherwise the shift of
									// 0 keeps them. For example, animation 2 with sprite 4 gives 0
									// | 1 | 0 = 1, and 4 ^ 1 = 5.
									int finalSquareTransform = ((animationSquareTransform << (spriteSquareTransform >> 2))
											& 2) | ((animationSquareTransform >> (spriteSquareTransform >> 2))
											& 1) | (animationSquareTransform & 4);

									DeviceImage image = SG_Home.imagespriteID__to__image[spriteID];

									image.drawTransform(graphics, x, y, spriteSquareTransform ^ finalSquareTransform);
								} else
								{
									int colorIfFillOrNegative1IfCollision = SG_Home.spriteID__to__int0[spriteID];

									if (colorIfFillOrNegative1IfCollision != -1)
									{
										graphics.setColor(colorIfFillOrNegative1IfCollision);
										graphics.fillRect(x, y, w, h);
									}
								}
							} else if (traverseMode != TRAVERSE_MODE_COLLIDE)
							{
								// Each edge is a running minimum or maximum that uses the width
								// and height after any transpose.
								boundsPointPair[POINT_PAIR_2D__X0] = x < boundsPointPair[POINT_PAIR_2D__X0] ? x : boundsPointPair[POINT_PAIR_2D__X0];
								boundsPointPair[POINT_PAIR_2D__X1] = x + w < boundsPointPair[POINT_PAIR_2D__X1] ? boundsPointPair[POINT_PAIR_2D__X1] : x + w;
								boundsPointPair[POINT_PAIR_2D__Y0] = y < boundsPointPair[POINT_PAIR_2D__Y0] ? y : boundsPointPair[POINT_PAIR_2D__Y0];
								boundsPointPair[POINT_PAIR_2D__Y1] = y + h < boundsPointPair[POINT_PAIR_2D__Y1] ? boundsPointPair[POINT_PAIR_2D__Y1]
									: y + h;
							}
						}
					}
				}
			}
		}
	}

	private static void configureSpriteInfo(short[] spriteDrawInfo, short spriteID, short offsetX, short offsetY)
	{
		spriteDrawInfo[SPRITE_INFO__SPRITE_ID] = spriteID;
		spriteDrawInfo[SPRITE_INFO__OFFSET_X] = offsetX;
		spriteDrawInfo[SPRITE_INFO__OFFSET_Y] = offsetY;
	}

	/**
	 * Returns the index of an element equal to value, or -1 if there is none, and requires
	 * ascending order. An empty array returns -1 straight away, and with duplicates any matching
	 * index may be returned.
	 */
	public static int binarySearch(short[] numbers, int value)
	{
		int low = 0;
		int high = numbers.length - 1;

		while (low <= high)
		{
			// The + binds tighter than >>, so this is (low + high) / 2.
			int midIndex = low + high >> 1;
			int valueInArray = numbers[midIndex];

			if (valueInArray == value)
				return midIndex;
			if (value < valueInArray)
				high = midIndex - 1;
			else if (value > valueInArray)
				low = midIndex + 1;
		}
		return -1;
	}
}
