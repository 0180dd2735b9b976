package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

import java.util.Vector;

public class DinerGame
{
	public static int[][] floNodes;
	public static int[][] inLineCustomerNodes;
	public static int selectedRestaurant, difficulty, selectedCustomer, lastKeyPress, keyPressInterval, numUpgrades, podiumLevel, numHighchairNeeded, numMopNeeded, numSnacksNeeded, snackPercentage, m_drinkCooldown;
	public static boolean endlessMode, tutorialFamily, selectingCustomer, upgradesTouched;
	public static Table[] m_tables;
	public static int[] m_counters;
	public static Vector<CustomerGroup> customersInLine;
	public static SG_Presenter sgTicket, sgDrink, sgPodium, sgHighchair, sgMop;
	public static DeviceImage imgUpgradeButton, imgBackgroundCounterTop, imgBackgroundTop, imgBackgroundKitchen, imgNumberButton;
	public static DeviceImage[] imgNodeNumbers;
	public static void setPropTouched(int x, int y) {}
	public static int getTableIdx(int node) { return -1; }
	public static void removeCustomerFromLine(int place) {}
	public static void drawBackground(Graphics g) {}
}
