package com.nordanix.android.diner2;

import glu.me2android.lcdui.Graphics;

public class Table
{
	public boolean counterPressed, foodInQueue, drawTop, sitOnHighchair;
	public SG_Presenter sgBaby;
	public void setTableTouched() {}
	public boolean drawTablePieces(Graphics g, int spriteID, int x, int y, byte tag) { return false; }
}
