/*
 * Recovers text from an encoded byte array in four passes over the same buffer, which is
 * overwritten in place: XOR with one key table, unshuffle each 1024-byte block, XOR with a second
 * table, then drop each block's last 24 bytes and read the rest as UTF-8.
 */
package ru.dalvibex.ref.enayr.free;

import java.io.UnsupportedEncodingException;

public class StringDecoder
{
    // XOR key applied after the blocks have been unshuffled (1024 entries)
    byte[] xorMaskTable = new byte[1024];

    // permutation used to unshuffle each 1024-byte block (1024 entries)
    int[] shuffleTable = new int[1024];

    // XOR key applied first (1024 entries)
    byte[] xorKeyTable = new byte[1024];

    public String decode(byte[] input)
    {
        int length = input.length;
        int i = 1;
        int j = 0;
        int k = 0;
        int n = 0;
        int i1 = 0;
        int[] shuffleIndex = new int[1024];

        // The key index is the 1-based position modulo 1024, so byte 0 uses entry 1 and byte 1023
        // wraps to entry 0.
        for (i = 1; i <= length; i++) {
            i1 = i;
            while (i1 >= 1024) {
                i1 = i1 - 1024;
            }
            input[i - 1] ^= xorKeyTable[i1];
        }

        // undo the per-block shuffle
        n = 0;
        i = 0;
        while (i < length) {
            i1 = length - i;
            if (i1 > 1024) {
                i1 = 1024;
            }
            k = 0;
            for (j = 0;j <= 1023;j++) {
                // Keeping only entries below the block length lets a short final block, for
                // example 300 bytes, use the same table.
                if (shuffleTable[j] < i1) {
                    shuffleIndex[k++] = shuffleTable[j];
                }
            }
            for (j=i1-1;j>=0;j--) {
                byte b = input[n+j];
                input[n+j] = input[n+shuffleIndex[j]];
                input[n+shuffleIndex[j]] = b;
            }
            n = n + 1024;
            i = i + 1024;
        }

        for (i = 1;i <= length;i++) {
            i1 = i;
            while (i1 >= 1024) {
                i1 = i1 - 1024;
            }
            input[i-1] ^= xorMaskTable[i1];
        }

        // every block carries 24 trailing padding bytes that are dropped
        byte[] unpadded = new byte[length-((length-1)/1024*24+24)];

        k = 0;
        for (i=0; i < length; i++) {
            n = i/1024*1024;
            i1 = length - n;
            if (i1 > 1024) {
                i1 = 1024;
            }
            // Keeps the first i1 - 24 bytes of each block, where i1 is that block's actual length.
            if (i < n + i1 - 24) {
                unpadded[k++] = input[i];
            }
        }

        String result = "error while decoding";

        try {
            result = new String(unpadded, "UTF-8");
        } catch(UnsupportedEncodingException ex){}

        return result;
    }
}
