/*
 * construct() fills the sprite tables in two passes: it makes sprites through fill(), collects
 * each archetype's frames as flat (sprite, x, y) triples in a temporary list, then copies every
 * frame into a one-layer layout with its parts reversed. Sprite ids 0 and 1 are the head and plate
 * images, sized here and loaded later; fills take ids from 851 up. Tags live on sprite ids, so
 * every frame that uses a sprite shares its tag. construct() must run before
 * loadArchetypeCharacter, which writes into the image array that construct allocates.
 */
package com.nordanix.android.diner2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sprite graph's tables, built by construct() as a placeholder graph: every frame has one
 * layer of solid fill sprites (ids from 851, colour in spriteID__to__int0) and a few image
 * sprites, plus the tagged sprites that SG_Special looks for. A frame lists its parts bottom
 * first; SG_Presenter paints the last index first, so they are stored in reverse. Archetypes:
 * 0 Flo, 1 table, 2 props and counter food, 3 unused, 4..14 customers. Each animation has two
 * tframes.
 */
public class SG_Home
{
	public static final int ARCHETYPE_FLO = 0;
	public static final int ARCHETYPE_TABLE = 1;
	public static final int ARCHETYPE_PROPS = 2;
	public static final int NUM_ARCHETYPES = 15;
	/**
	 * Customer archetypes carry this many characters, with one spritemap per character.
	 */
	public static final int NUM_CHARACTERS = 5;

	// Flo's animations
	public static final int FLO_STAND = 0;
	public static final int FLO_WALK = 1;
	// prop animations, as SG_Special reads them
	public static final int PROP_PODIUM = 0;
	public static final int PROP_CHEF_LINE = 1;
	public static final int PROP_COUNTER_FOOD = 3;
	public static final int PROP_MOP = 4;
	public static final int PROP_GRILL = 5;
	public static final int PROP_TICKET = 9;
	public static final int PROP_HIGHCHAIR = 10;
	public static final int PROP_DRINKS = 18;

	// tags of Flo's hand sprites: left, and left + 2 for the right hand
	public static final int TAG_ARM_DOWN = 1;
	public static final int TAG_ARM_UP = 5;
	public static final int TAG_FOOD = 9;
	public static final int TAG_DISHES = 13;
	public static final int TAG_HIGHCHAIR = 17;
	public static final int TAG_MOP = 21;
	public static final int TAG_ORDER = 25;
	// tags of the table's pieces; chairs are 0x26..0x2B
	public static final int TAG_CHAIR = 0x20;
	public static final int TAG_TABLE_FOOD = 0x10;
	public static final int TAG_TABLE_DISHES = 0x11;
	public static final int TAG_TABLE_SPILL = 0x12;

	/**
	 * Fill ids start at 851, which leaves room for 173 fill sprites; a fill past that throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int MAX_SPRITES = 1024;
	/**
	 * Image sprite ids; they also index IMAGE_SLOTS and the imagespriteID arrays.
	 */
	private static final int SPRITE_HEAD = 0;
	private static final int SPRITE_PLATE = 1;
	/**
	 * Raw slots loaded for image sprites 0 and 1, in that order.
	 */
	private static final int[] IMAGE_SLOTS = { 0x16, 0x17 };
	/**
	 * Indexed by archetype minus 4: archetype 4 takes the first colour and archetype 14 the
	 * eleventh.
	 */
	private static final int[] HAT_COLORS = { 0x4060C0, 0xE0E0E0, 0x202020, 0x00A0A0, 0x806000, 0x8040A0, 0xFF6000, 0xFF80C0, 0x60FF60, 0xFFE0F0, 0xA0A0A0 };
	/**
	 * One mood marker colour per customer animation; its length of 15 must match the customer
	 * animation count set in construct.
	 */
	private static final int[] MOOD_COLORS = { -1, 0xFFFFFF, 0xFFFF00, 0xFF9900, 0x00FFFF, 0xFF0000, 0xFF00FF, 0x00C000, 0x0000FF, 0x99FF00, 0x00C000, 0x00FF00, 0xFF0000, 0x990000, 0xFF0000 };

	public static int[][][] archetypeID__to__animationID__to__tframeID__to__duration;
	public static int[][][] archetypeID__to__animationID__to__tframeID__to__frameID;
	public static int[][] archetypeID__to__animationID__to__tframeCount;
	public static int[][] archetypeID__to__frameID__to__olayerCount;
	public static int[][][] archetypeID__to__frameID__to__olayerID__to__layerID;
	public static int[][][] archetypeID__to__frameID__to__olayerID__to__locationX;
	public static int[][][] archetypeID__to__frameID__to__olayerID__to__locationY;
	public static int[][] archetypeID__to__layerID__to__pspriteCount;
	public static short[][][] archetypeID__to__layerID__to__pspriteID__to__spriteID;
	public static int[][][] archetypeID__to__layerID__to__pspriteID__to__locationX;
	public static int[][][] archetypeID__to__layerID__to__pspriteID__to__locationY;
	public static int[][] archetypeID__to__characterID__to__spritemapID;
	public static int[] archetypeID__to__characterCount;
	public static short[][] spritemapID__to__spritelinkID__to__spriteIDBefore;
	public static short[][] spritemapID__to__spritelinkID__to__spriteIDAfter;
	public static int[] spriteID__to__width;
	public static int[] spriteID__to__height;
	public static byte[] spriteID__to__tag;
	public static int[] spriteID__to__int0;
	public static int[] imagespriteID__to__transform;
	public static DeviceImage[] imagespriteID__to__image;

	/**
	 * Next free fill sprite id.
	 */
	private static int nextSprite;
	/**
	 * Per archetype, the frames built so far as flat triples; it exists only while construct runs.
	 */
	private static ArrayList<ArrayList<int[]>> frames;

	private static int fill(int w, int h, int color, int tag)
	{
		// Ids are handed out in call order and never reused.
		int id = nextSprite++;
		spriteID__to__width[id] = w;
		spriteID__to__height[id] = h;
		spriteID__to__int0[id] = color;
		// Narrowed to byte, so tags such as -127 and 0x2B fit, but values outside -128..127 wrap.
		spriteID__to__tag[id] = (byte) tag;
		return id;
	}

	/**
	 * Adds a frame of (spriteID, x, y) triples to archetype a; returns its id.
	 */
	private static int frame(int a, int... spriteXY)
	{
		// Frame ids count from 0 per archetype, in the order frames are added.
		frames.get(a).add(spriteXY);
		return frames.get(a).size() - 1;
	}

	private static void animation(int a, int animationID, int frame0, int frame1, int ms)
	{
		// Every animation has exactly two tframes of the same length; passing one frame twice
		// gives a still picture.
		archetypeID__to__animationID__to__tframeID__to__frameID[a][animationID] = new int[] { frame0, frame1 };
		archetypeID__to__animationID__to__tframeID__to__duration[a][animationID] = new int[] { ms, ms };
		archetypeID__to__animationID__to__tframeCount[a][animationID] = 2;
	}

	public static void construct()
	{
		spriteID__to__width = new int[MAX_SPRITES];
		spriteID__to__height = new int[MAX_SPRITES];
		spriteID__to__tag = new byte[MAX_SPRITES];
		spriteID__to__int0 = new int[MAX_SPRITES];
		imagespriteID__to__transform = new int[IMAGE_SLOTS.length];
		imagespriteID__to__image = new DeviceImage[IMAGE_SLOTS.length];
		// The image sprites are not made by fill, so their sizes are set here by hand.
		spriteID__to__width[SPRITE_HEAD] = spriteID__to__height[SPRITE_HEAD] = 12;
		spriteID__to__width[SPRITE_PLATE] = 16;
		spriteID__to__height[SPRITE_PLATE] = 6;
		// Starting fills here keeps them clear of the image ids 0 and 1.
		nextSprite = 851;
		frames = new ArrayList<ArrayList<int[]>>();
		archetypeID__to__animationID__to__tframeID__to__duration = new int[NUM_ARCHETYPES][][];
		archetypeID__to__animationID__to__tframeID__to__frameID = new int[NUM_ARCHETYPES][][];
		archetypeID__to__animationID__to__tframeCount = new int[NUM_ARCHETYPES][];
		archetypeID__to__characterID__to__spritemapID = new int[NUM_ARCHETYPES][];
		archetypeID__to__characterCount = new int[NUM_ARCHETYPES];
		for (int a = 0; a < NUM_ARCHETYPES; a++)
		{
			frames.add(new ArrayList<int[]>());
			// Props need 22 animations so that PROP_DRINKS 18 plus drink levels 0 to 3 reaches
			// index 21; customers get 15, one per mood colour.
			int animations = a == ARCHETYPE_FLO ? 2 : a == ARCHETYPE_TABLE ? 1 : a == ARCHETYPE_PROPS ? 22 : a == 3 ? 0 : 15;
			archetypeID__to__animationID__to__tframeID__to__duration[a] = new int[animations][];
			archetypeID__to__animationID__to__tframeID__to__frameID[a] = new int[animations][];
			archetypeID__to__animationID__to__tframeCount[a] = new int[animations];
			// Archetypes from the first entry of CustomerGroup.CUSTOMER_ARCHETYPES up get five
			// characters.
			boolean customer = a >= CustomerGroup.CUSTOMER_ARCHETYPES[0];
			archetypeID__to__characterCount[a] = customer ? NUM_CHARACTERS : 1;
			// Customer archetypes other than 14 map character c to spritemap c; archetype 14 and
			// all the rest get -1 for each character.
			archetypeID__to__characterID__to__spritemapID[a] = customer && a != 14 ? new int[] { 0, 1, 2, 3, 4 } : new int[] { -1, -1, -1, -1, -1 };
		}

		// customers: legs (tag 1, drawn in the pass under the table top), a body that the five
		// characters recolour, a head image, a hat in the type's colour and a mood marker
		int body = fill(16, 14, 0x808080, 0);
		spritemapID__to__spritelinkID__to__spriteIDBefore = new short[NUM_CHARACTERS][];
		spritemapID__to__spritelinkID__to__spriteIDAfter = new short[NUM_CHARACTERS][];
		for (int c = 0; c < NUM_CHARACTERS; c++)
		{
			// Each spritemap has one link, which swaps the shared grey body for a fill in that
			// character's COLOR_HUDDOTS colour.
			spritemapID__to__spritelinkID__to__spriteIDBefore[c] = new short[] { (short) body };
			spritemapID__to__spritelinkID__to__spriteIDAfter[c] = new short[] { (short) fill(16, 14, CustomerGroup.COLOR_HUDDOTS[c], 0) };
		}
		int legs = fill(12, 8, 0x303030, 1);
		int lap = fill(8, 8, -1, 2);
		int phone = fill(4, 8, 0x000000, 3);
		// One mood sprite per colour, made once and shared by every customer archetype; anim here
		// indexes moods.
		int[] moods = new int[MOOD_COLORS.length];
		for (int anim = 0; anim < moods.length; anim++)
			moods[anim] = fill(6, 6, MOOD_COLORS[anim], 0);
		for (int a = 4; a < NUM_ARCHETYPES; a++)
		{
			// Each customer archetype gets its own hat fill.
			int hat = fill(12, 4, HAT_COLORS[a - 4], 0);
			for (int anim = 0; anim < MOOD_COLORS.length; anim++)
			{
				// mom and kid play 10 as their angry stand-up
				int mood = moods[(a == 11 || a == 12) && anim == CustomerGroup.CGANIMATION_ANGRY_STANDUP_MOM_KID ? CustomerGroup.CGANIMATION_ANGRY_STANDUP : anim];
				int[] f = new int[2];
				for (int t = 0; t < 2; t++)
				{
					// Six triples: legs, body, head image, hat, mood and a sixth part set below.
					// Tframe 1 lifts head and hat by 1 px and drops the mood by 2: head y -20 then
					// -21, mood y -22 then -20.
					int[] parts = { legs, -6, 6, body, -8, -8, SPRITE_HEAD, -6, -20 - t, hat, -6, -22 - t, mood, 8, -22 + 2 * t, 0, 0, 0 };
					// only mom carries the baby's place (tag 2), only the phone type a phone (tag 3)
					parts[15] = a == 11 ? lap : phone;
					parts[16] = a == 11 ? -4 : 8;
					parts[17] = a == 11 ? -4 : -14;
					// Cutting to 15 entries drops the sixth triple, so only archetypes 11 and 7
					// draw it.
					f[t] = frame(a, a == 11 || a == 7 ? parts : Arrays.copyOf(parts, 15));
				}
				// 400 ms per tframe.
				animation(a, anim, f[0], f[1], 400);
			}
		}

		// Flo: arms down or up (odd tags, one pair shown), the items she can carry and the two
		// markers where an order's table number shows
		int floLegs = fill(12, 10, 0x402020, 0);
		int floBody = fill(18, 18, 0xE05080, 0);
		// Indexed by tag; the highest tag, TAG_ORDER + 2 = 27, needs 28 slots.
		int[] hands = new int[28];
		// Odd tags 1 to 27 give fourteen sprites: a left and a right one for arm down, arm up and
		// each of the five items.
		for (int tag = TAG_ARM_DOWN; tag <= TAG_ORDER + 2; tag += 2)
		{
			// Item index from the tag: tags 9 and 11 give 0 (food), 13 and 15 give 1, up to 25 and
			// 27 giving 4 (order); for arm tags the value is negative but not read, since tag <
			// TAG_FOOD is tested first.
			int item = (tag - TAG_FOOD) >> 2;
			// Sizes per item: food 14x6, dishes 14x8, highchair 10x14, mop 3x24, order 14x8; arms
			// are 4x12.
			int w = tag < TAG_FOOD ? 4 : item == 2 ? 10 : item == 3 ? 3 : 14;
			int h = tag < TAG_FOOD ? 12 : item == 0 ? 6 : item == 2 ? 14 : item == 3 ? 24 : 8;
			hands[tag] = tag < TAG_FOOD ? fill(w, h, 0xF0C8A0, tag) : fill(w, h, new int[] { 0xFF9900, 0x909090, 0x8B5A2B, 0xE0E060, 0xFFFFFF }[item], tag);
		}
		// -125 is -127 + 2, the same left-plus-two rule as the hand tags.
		int leftMarker = fill(10, 14, -1, -127);
		int rightMarker = fill(10, 14, -1, -125);
		int[] floFrames = new int[2];
		for (int t = 0; t < 2; t++)
		{
			ArrayList<Integer> s = new ArrayList<Integer>();
			// Only the legs move between the two tframes, 2 px lower in tframe 1.
			int[] base = { floLegs, -6, 8 + 2 * t, floBody, -9, -10, SPRITE_HEAD, -6, -22 };
			for (int v : base)
				s.add(v);
			for (int tag = TAG_ARM_DOWN; tag <= TAG_ORDER + 2; tag += 2)
			{
				// Left when bit 1 of tag - 1 is clear: tags 1 and 25 are left, 3 and 27 right,
				// matching Flo's right = left + 2.
				boolean left = ((tag - 1) & 2) == 0;
				// Arms down hang at y -8 and arms up at -16; an item's bottom sits at -22, so the
				// 24 px mop starts at -46.
				int y = tag == TAG_ARM_DOWN || tag == TAG_ARM_DOWN + 2 ? -8 : tag < TAG_FOOD ? -16 : -22 - spriteID__to__height[hands[tag]];
				s.add(hands[tag]);
				// Centres the sprite on x -13 for the left hand and 11 for the right: a 14 px food
				// goes at -20 or 4.
				s.add(left ? -13 - (spriteID__to__width[hands[tag]] >> 1) : 11 - (spriteID__to__width[hands[tag]] >> 1));
				s.add(y);
			}
			for (int v : new int[] { leftMarker, -19, -36, rightMarker, 9, -36 })
				s.add(v);
			floFrames[t] = frame(ARCHETYPE_FLO, s.stream().mapToInt(Integer::intValue).toArray());
		}
		// Stand repeats tframe 0, so it never moves; walking swaps the two frames every 150 ms.
		animation(ARCHETYPE_FLO, FLO_STAND, floFrames[0], floFrames[0], 500);
		animation(ARCHETYPE_FLO, FLO_WALK, floFrames[0], floFrames[1], 150);

		// the table: its top, six chairs tagged 0x26..0x2B (three a side) and what can lie on it
		ArrayList<Integer> table = new ArrayList<Integer>();
		// Top at (-18, 0), dishes and the plate image on it at y 16, and the spill at y 46, just
		// below the 44 px top.
		int[] top = { fill(36, 44, 0x8B5A2B, 0), -18, 0, fill(14, 6, 0x909090, TAG_TABLE_DISHES), -7, 16, SPRITE_PLATE, -8, 16,
			fill(40, 10, 0x3060FF, TAG_TABLE_SPILL), -20, 46 };
		for (int v : top)
			table.add(v);
		for (int chair = 0; chair < 6; chair++)
		{
			// Chair tags run from 0x26 for chair 0 to 0x2B for chair 5; chairs 0 to 2 stand at x
			// -32 and 3 to 5 at x 20, at y 0, 15 and 30.
			table.add(fill(12, 12, 0x8B5A2B, TAG_CHAIR + 6 + chair));
			table.add(chair < 3 ? -32 : 20);
			table.add((chair % 3) * 15);
		}
		// Tags belong to sprite ids, so the plate carries TAG_TABLE_FOOD wherever it appears, the
		// counter food below included.
		spriteID__to__tag[SPRITE_PLATE] = TAG_TABLE_FOOD;
		int tableFrame = frame(ARCHETYPE_TABLE, table.stream().mapToInt(Integer::intValue).toArray());
		animation(ARCHETYPE_TABLE, 0, tableFrame, tableFrame, 1000);

		// props; tag 1 marks a highlight that shows when the prop is wanted, -127 a counter
		// food's table number
		int highlight = fill(20, 3, 0xFFFF00, 1);
		int podium = frame(ARCHETYPE_PROPS, fill(20, 24, 0xA03030, 0), -10, -24);
		animation(ARCHETYPE_PROPS, PROP_PODIUM, podium, podium, 1000);
		int line = frame(ARCHETYPE_PROPS, fill(30, 10, 0x909090, 0), -15, -10, highlight, -10, -14);
		animation(ARCHETYPE_PROPS, PROP_CHEF_LINE, line, line, 1000);
		// Animation 2 reuses the chef line's frame.
		animation(ARCHETYPE_PROPS, 2, line, line, 1000);
		int food = frame(ARCHETYPE_PROPS, SPRITE_PLATE, -8, -3, fill(10, 5, 0xFF9900, 0), -5, -7, fill(10, 14, -1, -127), -5, -24);
		animation(ARCHETYPE_PROPS, PROP_COUNTER_FOOD, food, food, 1000);
		int mop = frame(ARCHETYPE_PROPS, fill(4, 30, 0xE0E060, 0), -2, -30, fill(12, 8, 0x606060, 0), -6, -8, highlight, -10, -34);
		animation(ARCHETYPE_PROPS, PROP_MOP, mop, mop, 1000);
		int grill = fill(40, 20, 0x404040, 0);
		// The grill is the only prop whose two tframes differ: the food on it changes colour each
		// second.
		animation(ARCHETYPE_PROPS, PROP_GRILL, frame(ARCHETYPE_PROPS, grill, -20, -20, fill(16, 6, 0xFF6060, 0), -8, -16),
			frame(ARCHETYPE_PROPS, grill, -20, -20, fill(16, 6, 0x804020, 0), -8, -16), 1000);
		int ticket = frame(ARCHETYPE_PROPS, fill(16, 20, 0xFFFFFF, 0), -8, -20, highlight, -10, -24);
		animation(ARCHETYPE_PROPS, PROP_TICKET, ticket, ticket, 1000);
		int highchair = frame(ARCHETYPE_PROPS, fill(12, 20, 0xC08040, 0), -6, -20, highlight, -10, -24);
		animation(ARCHETYPE_PROPS, PROP_HIGHCHAIR, highchair, highchair, 1000);
		int stand = fill(30, 20, 0x40A0A0, 0);
		int ready = fill(6, 6, 0x00FF00, 1);
		// Animations PROP_DRINKS to PROP_DRINKS + 3 show 0 to 3 cups; applyUpgrade in ScenePlay
		// picks one by drink level.
		for (int level = 0; level < 4; level++)
		{
			// Two fixed triples, the stand and the ready light, plus one per cup: level 2 needs 12
			// entries.
			int[] s = new int[6 + 3 * level];
			s[0] = stand;
			s[1] = -15;
			s[2] = -20;
			s[3] = ready;
			s[4] = 10;
			s[5] = -28;
			for (int cup = 0; cup < level; cup++)
			{
				s[6 + 3 * cup] = fill(6, 10, 0xFFFFFF, 0);
				// Cups are 8 px apart from x -13: level 3 puts them at -13, -5 and 3.
				s[7 + 3 * cup] = -13 + 8 * cup;
				s[8 + 3 * cup] = -16;
			}
			int f = frame(ARCHETYPE_PROPS, s);
			animation(ARCHETYPE_PROPS, PROP_DRINKS + level, f, f, 1000);
		}

		// each frame is one layer at the origin
		archetypeID__to__frameID__to__olayerCount = new int[NUM_ARCHETYPES][];
		archetypeID__to__frameID__to__olayerID__to__layerID = new int[NUM_ARCHETYPES][][];
		archetypeID__to__frameID__to__olayerID__to__locationX = new int[NUM_ARCHETYPES][][];
		archetypeID__to__frameID__to__olayerID__to__locationY = new int[NUM_ARCHETYPES][][];
		archetypeID__to__layerID__to__pspriteCount = new int[NUM_ARCHETYPES][];
		archetypeID__to__layerID__to__pspriteID__to__spriteID = new short[NUM_ARCHETYPES][][];
		archetypeID__to__layerID__to__pspriteID__to__locationX = new int[NUM_ARCHETYPES][][];
		archetypeID__to__layerID__to__pspriteID__to__locationY = new int[NUM_ARCHETYPES][][];
		for (int a = 0; a < NUM_ARCHETYPES; a++)
		{
			int n = frames.get(a).size();
			archetypeID__to__frameID__to__olayerCount[a] = new int[n];
			archetypeID__to__frameID__to__olayerID__to__layerID[a] = new int[n][];
			archetypeID__to__frameID__to__olayerID__to__locationX[a] = new int[n][1];
			archetypeID__to__frameID__to__olayerID__to__locationY[a] = new int[n][1];
			archetypeID__to__layerID__to__pspriteCount[a] = new int[n];
			archetypeID__to__layerID__to__pspriteID__to__spriteID[a] = new short[n][];
			archetypeID__to__layerID__to__pspriteID__to__locationX[a] = new int[n][];
			archetypeID__to__layerID__to__pspriteID__to__locationY[a] = new int[n][];
			for (int f = 0; f < n; f++)
			{
				int[] s = frames.get(a).get(f);
				int count = s.length / 3;
				archetypeID__to__frameID__to__olayerCount[a][f] = 1;
				// Layer id equals frame id, so each frame owns the psprite rows at the same index.
				archetypeID__to__frameID__to__olayerID__to__layerID[a][f] = new int[] { f };
				archetypeID__to__layerID__to__pspriteCount[a][f] = count;
				archetypeID__to__layerID__to__pspriteID__to__spriteID[a][f] = new short[count];
				archetypeID__to__layerID__to__pspriteID__to__locationX[a][f] = new int[count];
				archetypeID__to__layerID__to__pspriteID__to__locationY[a][f] = new int[count];
				for (int p = 0; p < count; p++)
				{
					// Reads triples back to front: in a five-part customer frame, psprite 0 is the
					// mood (q 12) and psprite 4 the legs (q 0).
					int q = 3 * (count - 1 - p);
					archetypeID__to__layerID__to__pspriteID__to__spriteID[a][f][p] = (short) s[q];
					archetypeID__to__layerID__to__pspriteID__to__locationX[a][f][p] = s[q + 1];
					archetypeID__to__layerID__to__pspriteID__to__locationY[a][f][p] = s[q + 2];
				}
			}
		}
		// Dropped once copied; frame() would throw NullPointerException if called after construct.
		frames = null;
	}

	/**
	 * Loads the images that character c of archetype a draws.
	 */
	public static void loadArchetypeCharacter(int a, int c)
	{
		// Table and props draw the plate image; every other archetype draws the head.
		int image = a == ARCHETYPE_TABLE || a == ARCHETYPE_PROPS ? SPRITE_PLATE : SPRITE_HEAD;
		// Archetype 3 loads nothing; an image is loaded once and kept, and a null result leaves
		// the slot empty, so a later call tries again.
		if (a != 3 && imagespriteID__to__image[image] == null)
			imagespriteID__to__image[image] = GluImage.createImage(IMAGE_SLOTS[image]);
	}
}
