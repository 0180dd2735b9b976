package com.nordanix.android.diner2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The licence check: one HTTP GET of the licence server's URL with the game, carrier, device and
 * version as parameters. The server answers 200 for a valid licence and 403 for a refused one.
 */
public class GluMRC
{
	public static final int VALID = 0;
	public static final int REFUSED = 1;
	public static final int NO_ANSWER = -1;
	public static final int TIMEOUT_MS = 15000;

	private final String url;
	private final int gameID;
	private final int carrierID;
	private final String deviceID;
	private final String version;

	public GluMRC(String url, int gameID, int carrierID, String deviceID, String version)
	{
		this.url = url;
		this.gameID = gameID;
		this.carrierID = carrierID;
		this.deviceID = deviceID;
		this.version = version;
	}

	/**
	 * 0 valid, 1 refused, -1 no answer.
	 */
	public int validateLicense()
	{
		HttpURLConnection connection = null;
		try
		{
			String query = "gameID=" + gameID + "&carrierID=" + carrierID + "&deviceID=" + URLEncoder.encode(String.valueOf(deviceID), "UTF-8")
				+ "&version=" + URLEncoder.encode(String.valueOf(version), "UTF-8");
			String separator = url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
			connection = (HttpURLConnection) new URL(url + separator + query).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			return code == HttpURLConnection.HTTP_OK ? VALID : code == HttpURLConnection.HTTP_FORBIDDEN ? REFUSED : NO_ANSWER;
		}
		catch (Exception e)
		{
			Debug.println("licence check: " + e);
			return NO_ANSWER;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
