/*
 * Checks KUtil's hashes, hex output, random range and XOR, then CryptText's AES round trips, its
 * hex parsing and its rule of returning null on bad input, and Tools.readBufferStream.
 * CryptText.init sets a static IV and key, and each test calls it before creating an instance, so
 * the tests do not depend on their order.
 */
package klib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import klib.other.CryptText;
import klib.other.Tools;

/** Hashes, randoms, AES. */
public class KUtilTest {
    private static final String IV = "0123456789abcdef";
    private static final String KEY = "fedcba9876543210";

    @Test
    public void hashesRandomsAndAesGiveTheirValues() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", KUtil.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", KUtil.sha1("abc"));
        // Bytes print as two lowercase digits in two's complement: -1 gives ff and -128 gives 80.
        assertEquals("00ff7f80", KUtil.bytesToHex(new byte[]{0, -1, 127, -128}));
        for (int i = 0; i < 200; i++) {
            // The bounds are inclusive: all 200 draws must fall within -2..2.
            int r = KUtil.genRandInt(-2, 2);
            assertTrue(r >= -2 && r <= 2);
        }
        // The output has one char per key byte, with the text wrapping round: "ab" with {1,2,3}
        // XORs a with 1, b with 2, then a again with 3.
        assertEquals("" + (char) ('a' ^ 1) + (char) ('b' ^ 2) + (char) ('a' ^ 3), KUtil.XORCrypt("ab", new byte[]{1, 2, 3}));

        CryptText.init(IV, KEY);
        CryptText crypt = new CryptText();
        String hex = crypt.encrypt("hello");
        // The five bytes of "hello" pad to one 16-byte block, which shows as 32 hex digits.
        assertEquals(32, hex.length());
        assertEquals("hello", crypt.decrypt(hex));
        assertEquals("h\u00e9llo", crypt.decrypt(crypt.encrypt("h\u00e9llo")));
        byte[] data = {1, 2, 3, 0, 4};
        // A zero byte inside the data must survive the round trip.
        assertArrayEquals(data, crypt.decrypt(crypt.encrypt(data)));
        assertArrayEquals(new byte[]{0x1a, (byte) 0xff}, CryptText.hexToBytes("1aff"));

        byte[] big = new byte[20000];
        // The array is 20000 bytes with only the last one non-zero, so a dropped final chunk or a
        // short copy fails the comparison.
        big[19999] = 7;
        assertArrayEquals(big, Tools.readBufferStream(new ByteArrayInputStream(big)));
    }

    @Test
    public void aesPaddingIsStrippedOnlyAtTheEnd() {
        CryptText.init(IV, KEY);
        CryptText crypt = new CryptText();
        // The NUL sits mid-string; decryption may strip padding only at the end, so the NUL must
        // come back.
        String text = "1a\0_x";
        String hex = KUtil.bytesToHex(crypt.encrypt(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals(text, crypt.decrypt(hex));
        assertArrayEquals(new byte[]{0, 5}, crypt.decrypt(crypt.encrypt(new byte[]{0, 5})));
    }

    @Test
    public void emptyOrBadInputGivesNothing() {
        CryptText.init(IV, KEY);
        CryptText crypt = new CryptText();
        // Null text, empty text and empty arrays give null instead of throwing.
        assertEquals(null, crypt.encrypt((String) null));
        assertEquals(null, crypt.encrypt(""));
        assertEquals(null, crypt.decrypt(""));
        // "zz" is not hex, so decrypt gives null.
        assertEquals(null, crypt.decrypt("zz"));
        assertEquals(null, crypt.encrypt(new byte[0]));
        assertEquals(null, crypt.decrypt((byte[]) null));
        // An odd number of hex digits gives null.
        assertEquals(null, CryptText.hexToBytes("a"));
        assertEquals(null, CryptText.hexToBytes(null));
        assertEquals("", KUtil.XORCrypt("", new byte[]{1}));
    }
}
