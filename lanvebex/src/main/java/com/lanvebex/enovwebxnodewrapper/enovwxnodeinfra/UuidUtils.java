package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

/**
 * Turns object ids into text and back. The text is lower-case hex, so it never holds a '-'.
 */
public class UuidUtils
{
	private static final String	DIGITS = "0123456789abcdef";

	/**
	 * Null gives null; {0x0a, 0xff} gives "0aff".
	 */
	public static String encodeBytes(byte[] iBytes)
	{
		if (iBytes == null) return null;

		StringBuffer buf = new StringBuffer(iBytes.length * 2);
		for (int i = 0; i < iBytes.length; i++)
		{
			buf.append(DIGITS.charAt((iBytes[i] >> 4) & 0xf));
			buf.append(DIGITS.charAt(iBytes[i] & 0xf));
		}
		return buf.toString();
	}

	/**
	 * Null, text of odd length or text with a character that is not a hex digit gives null.
	 */
	public static byte[] decodeBytes(String iText)
	{
		if (iText == null || iText.length() % 2 != 0) return null;

		byte[] result = new byte[iText.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			int high = Character.digit(iText.charAt(2 * i), 16);
			int low = Character.digit(iText.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) return null;
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}
}
