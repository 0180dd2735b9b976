package com.nordanix.android.diner2;

public class Flo
{
	public static int[] m_floHands = new int[2];
	public static int[] m_floHandIds = new int[2];
	public static byte leftTag, rightTag, leftItemTag, rightItemTag;
	public static boolean floOrderInHand, floDishInHand;
	public static int getHandId(int type) { return -1; }
}
