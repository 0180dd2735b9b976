package com.nordanix.android.diner2;

public class SG_Chroniker
{
	public static int[][] create() { return new int[1][11]; }
	public static int[][] initialize(int[][] chron, int[] durations, int a, int b, boolean loop, int policy) { return chron; }
	public static void update(int[][] chron, int ms) {}
	public static void setState(int[][] chron, int tframe) {}
	public static void reverse(int[][] chron) {}
}
