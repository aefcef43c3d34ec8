/*
 * Columnar transposition of strings under a key held in static state. The key's bytes are ranked
 * by value to give each column a reading order. encrypt lays the text out in as many columns as
 * the key has bytes and reads whole columns in rank order, and decrypt puts characters back column
 * by column in that same order. Both directions must use the same key for text to round-trip.
 */
package com.hpplay.happyplay.aw.util;

import android.text.TextUtils;

public class LeboCipher {
    /**
     * Key used until init is called.
     */
    private static final String DEFAULT_KEY = "CIPHER_KEY_PLACEHOLDER";
    private static String mKey = DEFAULT_KEY;

    /**
     * Replaces the key for every later call in the process; a null or empty key makes encrypt
     * return "".
     */
    public static void init(String key) {
        mKey = key;
    }

    public static String encrypt(String content) {
        return encipher(content);
    }

    // 按密钥字节大小排序得到列序，再按列序读出明文（列换位）
    private static String encipher(String cleartext) {
        // Each ranking pass picks the smallest key byte not yet ranked (the first position on
        // ties) and marks it -1, so every key byte must be non-negative. Key "CAB" gives key = {2,
        // 0, 1}. Column j holds text indexes j, j+3, j+6 and so on. "HELLOWORLD" is then read as
        // column 1 "EOR", column 2 "LWL" and column 0 "HLOD", giving "EORLWLHLOD", the same length
        // as the input.
        if (TextUtils.isEmpty(mKey) || TextUtils.isEmpty(cleartext)) {
            return "";
        }

        byte[] bytes = mKey.getBytes();
        int[] key = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int j = 0;
            for (j = 0; j < bytes.length; j++) {
                if (bytes[j] >= 0) {
                    break;
                }
            }
            byte min = bytes[j];
            int pos = j;
            for (j = 0; j < bytes.length; j++) {
                if (bytes[j] < 0) {
                    continue;
                }
                if (bytes[j] < min) {
                    min = bytes[j];
                    pos = j;
                }
            }

            bytes[pos] = -1;
            key[pos] = i;
        }

        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            int j = getArrayIndex(key, i);
            // getArrayIndex gives -1 only if no column has rank i, and the result is then "".
            if (j < 0) {
                return "";
            }
            int mod = 0;
            while (mod * key.length + j < cleartext.length()) {
                result += cleartext.charAt(mod * key.length + j);
                mod++;
            }
        }

        return result;
    }

    private static int getArrayIndex(int[] array, int index) {
        for (int i = 0; i < array.length; i++) {
            if (index == array[i]) {
                return i;
            }
        }
        return -1;
    }

    public static String decrypt(String ciphertext) {
        return decrypt(mKey, ciphertext);
    }

    /**
     * Repeats the ranking, then keyTemp[i] is the column with rank i. Ciphertext characters fill
     * that column's slots in sequence. With key "CAB", "EORLWLHLOD" fills slots 1,4,7, then 2,5,8,
     * then 0,3,6,9, giving back "HELLOWORLD".
     */
    public static String decrypt(String key, String ciphertext) {
        byte[] bytes = key.getBytes();
        int[] bytekey = new int[bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            int j = 0;
            for (j = 0; j < bytes.length; j++) {
                if (bytes[j] >= 0) {
                    break;
                }
            }

            byte min = bytes[j];
            int pos = j;
            for (j = 0; j < bytes.length; j++) {
                if (bytes[j] < 0) {
                    continue;
                }

                if (bytes[j] < min) {
                    min = bytes[j];
                    pos = j;
                }
            }

            bytes[pos] = -1;
            bytekey[pos] = i;
        }

        int[] keyTemp = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            keyTemp[i] = getArrayIndex(bytekey, i);
        }

        char[] cleartextTemp = new char[ciphertext.length()];
        int index = 0;
        for (int i = 0; i < keyTemp.length; i++) {
            int mod = 0;
            while (keyTemp[i] + keyTemp.length * mod < ciphertext.length()) {
                cleartextTemp[keyTemp[i] + keyTemp.length * mod] = ciphertext.charAt(index);
                mod++;
                index++;
            }
        }

        return new String(cleartextTemp);
    }

    /**
     * Decrypts a fixed sample with the current key, which is the default one unless init was
     * called, and prints it.
     */
    public static void main(String[] args) {
        String s = "075u2=A&6190t2p85A0B7&=&4C93057c8d1A1=13&=i66=F83Ft15152&2419D7s0&32d112p957Bn&rDB25==855hX83sc25&c..&E257&aC785121=0W1r.834i.=.&EA59s2uC935515&3iCX.c=40vl11s98A0s=60DBa4460-4v8s29=&91=C117=si632Fas865&WH=&u411&25577A92t=2C66";
        System.out.println(decrypt(s));
    }
}
