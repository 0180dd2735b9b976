package com.nordanix.android.diner2;

public class GluMRC
{
	public GluMRC(String url, int gameID, int carrierID, String deviceID, String version) {}
	public int validateLicense() { return -1; }
}
