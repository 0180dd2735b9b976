package com.nordanix.android.diner2;

public class SG_Home
{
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
	public static void construct() {}
	public static void loadArchetypeCharacter(int a, int c) {}
}
