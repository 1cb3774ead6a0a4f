// Part of the stand-in VPM server: object ids are written in its data file as hex text.
package com.lanvebex.vpm.server;

public class Hex
{
	public static String encode(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		if (bytes != null)
		{
			for (byte b : bytes)
				sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static byte[] decode(String text)
	{
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
