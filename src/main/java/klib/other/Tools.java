/*
 * Two static helpers: one drains an InputStream fully into a byte array, the other gives a lazily
 * cached check of whether the running app's package is flagged debuggable.
 */
package klib.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.norvanex.lib.NorvanexEngine;

public class Tools
{
	private final static int READBUFFER = 8196;
	/**
	 * Cache for isDebug: -1 means not yet known, 0 debuggable, 1 not debuggable.
	 */
	private static int m_iDebugRelease = -1;


	static public byte[] readBufferStream(InputStream input) throws IOException
	{
		byte[] buffer = new byte[READBUFFER];
		ByteArrayOutputStream out = new ByteArrayOutputStream(READBUFFER);

		while (true)
		{
			// Reads until end of stream; the input stream itself is left open for the caller to
			// close.
			int bytesRead = input.read(buffer, 0, READBUFFER);
			if (bytesRead == -1)
				break;

			out.write(buffer, 0, bytesRead);
		}

		byte[] data = out.toByteArray();
		out.close();

		return data;
	}

	static public boolean isDebug(){
		if (m_iDebugRelease != -1)
			return m_iDebugRelease == 0;


		Context ctx = NorvanexEngine.getActivity();
		PackageManager pm = ctx.getPackageManager();
		// If the package lookup throws, the cache stays -1, false is returned and the lookup runs
		// again on the next call.
		try {
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
			m_iDebugRelease = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 0 : 1;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return m_iDebugRelease == 0;
	}

}
