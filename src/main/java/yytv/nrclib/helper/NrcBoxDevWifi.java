/*
 * Wi-Fi box device whose methods do nothing: connect returns 6, send returns false, readnBytes
 * returns 0, and the box address is null.
 */
package yytv.nrclib.helper;

import android.content.Context;

public class NrcBoxDevWifi extends NrcBoxDev
{
	@Override
	public int connect(Context context)
	{
		return 6;
	}

	@Override
	public void disconnect(boolean fromTransHeler)
	{
	}

	@Override
	public boolean send(NrcByteBuffer outBuf)
	{
		return false;
	}

	@Override
	public int readnBytes(byte[] buffer, int offset, int len, long timeRemaining)
	{
		return 0;
	}

	@Override
	public String getBoxAddress()
	{
		return null;
	}
}
