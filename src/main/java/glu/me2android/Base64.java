package glu.me2android;

/**
 * Base64 text for the byte arrays kept in the shared preferences.
 */
public class Base64
{
	public static String encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text)
	{
		return java.util.Base64.getDecoder().decode(text);
	}
}
