/*
 * Static helpers built around one shared time-seeded Random, plus MD5 and SHA-1 digests rendered
 * through the same byte-to-hex routine that CryptText uses. It also reads the device's Android ID
 * and applies a repeating-key XOR to a string. The digest, ID and XOR helpers catch their
 * exceptions and return an empty string instead.
 */
package klib.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Random;

public class KUtil
{
	/**
	 * Public and shared by every generator, so reseeding it makes the whole sequence repeatable.
	 */
	static public  Random s_Random = new Random(System.currentTimeMillis());


	static public boolean genRandBool()	{
		return s_Random.nextBoolean();
	}

	static public int genRandInt()	{
		return s_Random.nextInt();
	}

	/**
	 *	Gets rand number from [0, bound)
	 */
	static public int genRandInt(int bound)	{
		return s_Random.nextInt(bound);
	}

	/**
	 *	Gets rand number from [min, max]
	 */
	static public int genRandInt(int min, int max)	{
		// For min=3 and max=5 it draws nextInt(3) and adds 3, giving 3, 4 or 5; a max below min
		// makes the bound non-positive, and nextInt throws.
		return s_Random.nextInt(max-min + 1) + min;
	}

	/**
	 *	Gets rand number from [0, 1)
	 */
	static public float genRandFloat()	{
		return s_Random.nextFloat();
	}

	/**
	 *	Gets rand number from [-1, 1)
	 */
	static public float genRand_Minus1_1()	{
		// nextInt(Integer.MAX_VALUE) lies in [0, MAX_VALUE-1]; dividing by half of MAX_VALUE maps
		// that to about [0, 2), and subtracting 1 shifts it down.
		return 	(s_Random.nextInt(Integer.MAX_VALUE) / (Integer.MAX_VALUE / 2.0f)) - 1;
	}

	/**
	 *	Returns a string containing a random letters (valid url character)
	 *	@param stringLength - the count of random character.
	 *	@return string - the random string.
	 */
	static public String genRandString(int stringLength)	{
		// Each position picks uniformly from these 62 symbols; a length of 0 returns an empty
		// string.
		final String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuilder salt = new StringBuilder(stringLength);
		for (int i = 0; i < stringLength; i++)
			salt.append(chars.charAt(s_Random.nextInt(chars.length())));

		return salt.toString();
	}


	static public String md5(String string)	{
		try	{
			return md5(string.getBytes("UTF-8"));
		}
		catch (Exception e)	{
			e.printStackTrace();
		}

		return "";
	}

	static public String md5(byte[] source)	{
		return encrypt(source, "MD5");
	}

	static public String sha1(String string){
		try	{
			return sha1(string.getBytes("UTF-8"));
		}
		catch (Exception e)	{
			e.printStackTrace();
		}

		return "";
	}

	static public String sha1(byte[] source){
		return encrypt(source, "SHA-1");
	}

	static private String encrypt(byte[] source, String algorithm)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.reset();
			md.update(source);
			byte[] digest = md.digest();

			return bytesToHex(digest);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	static public String bytesToHex(byte[] bytes)	{
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ )
		{
			// Masking with 0xFF stops sign extension, so byte -1 becomes 255 and indexes
			// s_HexArray at 15 for both nibbles; each byte yields two characters, high nibble
			// first.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = s_HexArray[v >>> 4];
			hexChars[j * 2 + 1] = s_HexArray[v & 0x0F];
		}

		return new String(hexChars);
	}
	private static final char[] s_HexArray = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};

	static public String getAndroidID(Context context){
		try {
			String deviceId = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// A null or empty ID and any exception all end in the empty string.
			if (deviceId != null && deviceId.length() > 0)
				return deviceId.toLowerCase();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return "";
	}

	static public String XORCrypt(String text, byte[] xorMat){
    	try{
    		final char[] chrArr = text.toCharArray();

			StringBuilder newStr = new StringBuilder(64);
			// Output length always equals xorMat's length, and the text is cycled: text "ab" with
			// a 3-byte mat uses a, b, a. Empty text divides by zero, so "" is returned. Running
			// the result through again with the same mat gives back the text repeated to that
			// length.
			for(int i = 0; i < xorMat.length; ++i)
				newStr.append((char)(xorMat[i] ^ chrArr[i % chrArr.length]));


			return newStr.toString();

		}	catch(Exception e)	{
			e.printStackTrace();
		}

    	return "";
	}
}
