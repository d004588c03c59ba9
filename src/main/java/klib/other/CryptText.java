/*
 * Encrypts and decrypts strings and byte arrays with a block cipher in chained mode with no
 * built-in padding. The key and IV are set process-wide by init. Each instance copies those static
 * bytes when it is constructed, so init must run before construction, and later init calls do not
 * reach existing instances. Before encryption, text is padded with spaces and byte arrays with
 * zeros up to a 16-byte multiple. Strings travel as hex through KUtil.bytesToHex and hexToBytes,
 * and decryption trims the padding off again.
 */
package klib.other;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import klib.util.KUtil;

public class CryptText
{
	private static  byte[] s_IvParam = "".getBytes();
	private static  byte[] s_SecKey = "".getBytes();
	private IvParameterSpec m_IvSpec = null;
	private SecretKeySpec 	m_KeySpec = null;
	private Cipher 			m_Cipher = null;

	/**
	 * Stores the raw bytes of both strings in the platform default charset; only instances created
	 * afterwards pick them up.
	 */
	static public void init(String ivParam, String secKey){
		s_IvParam = ivParam.getBytes();
		s_SecKey = secKey.getBytes();
	}

	public CryptText()
	{
		m_IvSpec = new IvParameterSpec(s_IvParam);
		m_KeySpec = new SecretKeySpec(s_SecKey, new String(new byte[] { (byte)'A', (byte)'E', (byte)'S' }));
		try
		{
			// The algorithm and transformation names are spelled out from character literals. If
			// getInstance throws, m_Cipher stays null, and every encrypt or decrypt call then
			// lands in its catch and returns null.
			m_Cipher = Cipher.getInstance(new String(new byte[]{ (byte)'A', (byte)'E', (byte)'S', (byte)'/', (byte)'C', (byte)'B', (byte)'C', (byte)'/', (byte)'N', (byte)'o', (byte)'P', (byte)'a', (byte)'d', (byte)'d', (byte)'i', (byte)'n', (byte)'g' }));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Nullable
	static public byte[] hexToBytes(@Nullable String hexstr) {
		if (hexstr == null) return null;
		final int hexstrLen = hexstr.length();
		// Fewer than two characters cannot form a byte, so null is returned.
		if (hexstrLen < 2) return null;

		// Each output byte takes two characters and an odd trailing character is ignored, so "0a1"
		// yields the single byte 0x0a; a non-hex pair throws NumberFormatException.
		final int len = (hexstrLen / 2);
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = (byte) Integer.parseInt(hexstr.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	@NonNull
	static private String padString(@NonNull String s)
	{
		// Always adds 1 to 16 spaces, counted from the default-charset byte length: a 20-byte
		// string gets 12 spaces (32 bytes), and a 16-byte one gets a whole extra block of 16.
		int pad = 16 - s.getBytes().length % 16;

		for(int i = 0 ; i < pad ; i++)
			s += " ";

		return s;
	}

	@NonNull
	static private byte[] padByte(@NonNull byte[] bs)
	{
		// Same 1-to-16 rule as padString but with zero bytes: 5 bytes become 16, and 32 become 48.
		int bs_pad_len = 16 - bs.length % 16;
		byte [] bs_pad = new byte[bs.length + bs_pad_len];

		for(int i = 0; i < bs.length; ++i)
			bs_pad[i] += bs[i];

		for(int i = 0 ; i < bs_pad_len ; ++i)
			bs_pad[bs.length+i] = 0;

		return bs_pad;
	}

	@Nullable
	public String encrypt(@Nullable String text)
	{
		if (text == null || text.length() == 0)
			return null;

		try
		{
			// Initialising again before each call restarts the chain from the stored IV, so equal
			// plaintexts under the same key and IV always give equal hex output.
			m_Cipher.init(Cipher.ENCRYPT_MODE, m_KeySpec, m_IvSpec);
			byte[] encrypted = m_Cipher.doFinal(padString(text).getBytes());
			return KUtil.bytesToHex(encrypted);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Nullable
	public String decrypt(@Nullable String code)
	{
		if (code == null || code.length() == 0)
			return null;

		try
		{
			// Empty input, malformed hex and any cipher failure all end in null, because every
			// exception is caught and printed.
			m_Cipher.init(Cipher.DECRYPT_MODE, m_KeySpec, m_IvSpec);
			byte[] decrypted = m_Cipher.doFinal(hexToBytes(code));

			if (decrypted.length > 0) {
				// strip the trailing zero padding, and the space padding added by padString
				int trim = 0;
				for (int i = decrypted.length - 1; i >= 0 && (decrypted[i] == 0 || decrypted[i] == ' '); i--)
					trim++;

				if (trim > 0) {
					byte[] newArray = new byte[decrypted.length - trim];
					System.arraycopy(decrypted, 0, newArray, 0, decrypted.length - trim);
					decrypted = newArray;
				}

				return new String(decrypted,"UTF-8");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Nullable
	public byte[] encrypt(@Nullable byte[] bs)
	{
		if (bs == null || bs.length == 0)
			return null;

		try
		{
			m_Cipher.init(Cipher.ENCRYPT_MODE, m_KeySpec, m_IvSpec);
			return m_Cipher.doFinal(padByte(bs));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Nullable
	public byte[] decrypt(@Nullable byte[] bs)
	{
		if (bs == null || bs.length == 0)
			return null;

		try
		{
			m_Cipher.init(Cipher.DECRYPT_MODE, m_KeySpec, m_IvSpec);
			// Input must be a 16-byte multiple, as produced by the byte encrypt; otherwise doFinal
			// throws and null is returned.
			byte[] decrypted = m_Cipher.doFinal(bs);

			if (decrypted.length > 0) {
				// strip the trailing zero padding added by padByte
				int trim = 0;
				// Zero bytes at the end of the original data cannot be told apart from padding, so
				// they are removed as well.
				for (int i = decrypted.length - 1; i >= 0 && decrypted[i] == 0; i--)
					trim++;

				if (trim > 0) {
					byte[] newArray = new byte[decrypted.length - trim];
					System.arraycopy(decrypted, 0, newArray, 0, decrypted.length - trim);
					decrypted = newArray;
				}

				return decrypted;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}


}
