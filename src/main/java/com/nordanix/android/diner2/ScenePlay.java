package com.nordanix.android.diner2;

public class ScenePlay
{
	public static int[] cheatTimeAdjustment = { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
	public static boolean event(int eventID, int iParm, Object oParm) { return false; }
	public static void pauseGame() {}
}
