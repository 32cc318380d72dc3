/*
 * Scrambles byte-sized values with a key byte derived once, at class load, from CIPHER_KEY.
 * encrypt XORs with the key and rotates the 8 bits left by 3. decrypt rotates left by 5 to undo
 * that and XORs again, so decrypt(encrypt(x)) equals x for x in 0..255.
 */
package com.calmevel.android.swellpro.util;

public class ShortCipher {
    private static final String CIPHER_KEY = "YOUR_CIPHER_KEY";
    private static short key = toByteRange(deriveKeyStream(CIPHER_KEY.getBytes(), (short) CIPHER_KEY.length()));

    public static short encrypt(short sh) {
        int tmp = (byte) (((sh ^ key) << 3) + ((sh ^ key) >> 5));
        return toByteRange((short) tmp);
    }

    public static short decrypt(short sh) {
        int tmp = (byte) ((sh << 5) + (sh >> 3));
        return toByteRange((short) (tmp ^ key));
    }

    /**
     * Shuffles a 256-entry identity table with the key bytes, then performs one generation step
     * and returns a single table entry.
     */
    static short deriveKeyStream(byte[] rawKey, short lenKey) {
        short s[] = new short[256];
        short k[] = new short[256];
        short temp;

        for (short i = 0; i < 256; i++) {
            s[i] = i;
            k[i] = rawKey[i % lenKey];
        }
        int j;
        j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + k[i]) % 256;

            temp = s[i];
            s[i] = s[j];
            s[j] = temp;
        }

        j = 0;

        short i;
        i = 1;
        j = (j + s[i]) % 256;

        temp = s[i];
        s[i] = s[j];
        s[j] = temp;

        i = (short) ((s[1] + s[j]) % 256);

        return toByteRange(s[i]);

    }

    /**
     * Maps a value to 0..255 by its low 8 bits: -1 becomes 255 and 300 becomes 44, while 0..127
     * pass unchanged.
     */
    public static short toByteRange(short value) {
        return (value < 0 || value > 127) ? (short) (value & 0xFF) : (byte) value;
    }
}
