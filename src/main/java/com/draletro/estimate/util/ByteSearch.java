package com.draletro.estimate.util;

/**
 * 字节搜索
 * 该类提供了在给定的字节数组中搜索子字节数组的功能，使用KMP算法
 */
public class ByteSearch {
    /*
     * 字节模式搜索
     * @param bytes  要搜索的字节数
     * @param pattern 子流的字节模式
     * @return the position of the first occurrence of the byte pattern,
     *         -1 where the byte pattern does not occur.
     *
     * * 查找字节模式的首次出现
     *
     * * @param bytes要搜索的字节数
     *
     * * @param子流的字节模式
     *
     * * @return字节模式第一次出现的位置，
     *
     * * -1，字节模式不存在
     */
    public static int indexOf(byte[] bytes, byte[] pattern) {
        int i = 0, j = 0;
        int M = bytes.length;
        int N = pattern.length;
        // Pre computing partial match array
        // 预先计算部分匹配数组
        int[] partialMatchArray = computeFailure(pattern);
        while (i < M && j < N) {
            if (j == -1 || bytes[i] == pattern[j]) {
                i++;
                j++;
            } else {
                // On a mismatch only j falls back and i never moves backwards, so the scan stays
                // linear.
                j = partialMatchArray[j];
            }
        }
        // j reaches N only on a full match, so i - j is where that match starts; an empty pattern
        // returns 0.
        if (j == N) {
            return i - j;
        } else {
            return -1;
        }
    }

    /**
     * Concatenate two byte arrays into a single byte array.
     *
     * @param byte_1 字节数组1.
     * @param byte_2 字节数组2.
     * @return a single byte array concatenated with byte_1 and byte_2.
     */
    public static byte[] concat(byte[] byte_1, byte[] byte_2, int leng1, int leng2) {
        // Only the first leng1 and leng2 bytes are copied, and each length must not exceed its
        // array.
        byte[] concat = new byte[leng1 + leng2];

        System.arraycopy(byte_1, 0, concat, 0, leng1);
        System.arraycopy(byte_2, 0, concat, leng1, leng2);

        return concat;
    }

    /**
     * Builds the KMP fallback table. Entry i is the length of the longest proper prefix of
     * word[0..i) that is also its suffix, and -1 at index 0 is the restart sentinel. Example:
     * "ABAB" gives [-1, 0, 0, 1].
     */
    private static int[] computeFailure(byte[] word) {
        int[] partialMatchArray = new int[word.length];

        if (word.length > 0) {
            partialMatchArray[0] = -1;
        }
        if (word.length > 1) {
            partialMatchArray[1] = 0;
        }

        for (int i = 2; i < word.length; i++) {
            int j = partialMatchArray[i - 1];

            while (true) {
                if (j == -1) {
                    j = 0;
                    partialMatchArray[i] = j;
                    break;
                }
                if (word[i - 1] == word[j]) {
                    j++;
                    partialMatchArray[i] = j;
                    break;
                } else {
                    j = partialMatchArray[j];
                }
            }
        }
        return partialMatchArray;
    }
}
