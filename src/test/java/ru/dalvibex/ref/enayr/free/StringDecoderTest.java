/*
 * Tests StringDecoder by building text encoded with seeded tables and expecting decode to return
 * it. It also expects input shorter than the 24 padding bytes to throw.
 */
package ru.dalvibex.ref.enayr.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import org.junit.Test;

public class StringDecoderTest
{
    @Test
    public void decodesTextEncodedByTheInverseSteps()
    {
        StringDecoder decoder = new StringDecoder();
        Random random = new Random(42);
        random.nextBytes(decoder.xorKeyTable);
        random.nextBytes(decoder.xorMaskTable);
        int[] table = decoder.shuffleTable;
        // An inside-out shuffle leaves the table as a permutation of 0..1023, repeatable through
        // seed 42.
        for (int j = 0; j < 1024; j++) {
            int r = random.nextInt(j + 1);
            table[j] = table[r];
            table[r] = j;
        }
        // 2400 bytes: two full blocks of 1000 + 24 padding and a short last block of 400 + 24
        StringBuilder text = new StringBuilder();
        for (int j = 0; j < 300; j++) {
            text.append("Grüße ");
        }
        byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);
        // Each "Grüße " takes 8 UTF-8 bytes, so 2400 bytes plus 24 for each of three blocks makes
        // 2472.
        byte[] data = new byte[plain.length + 3 * 24];
        for (int i = 0; i < plain.length; i++) {
            // Byte i goes to offset i % 1000 of block i / 1000; i = 2399 lands at 2048 + 399.
            data[i / 1000 * 1024 + i % 1000] = plain[i];
        }
        xor(data, decoder.xorMaskTable);
        for (int n = 0; n < data.length; n += 1024) {
            int j = n;
            for (int entry : table) {
                // The last block holds only 424 bytes, so entries of 424 or more are skipped
                // there.
                if (entry < data.length - n) {
                    byte b = data[j];
                    data[j++] = data[n + entry];
                    data[n + entry] = b;
                }
            }
        }
        xor(data, decoder.xorKeyTable);

        assertEquals(text.toString(), decoder.decode(data));
    }

    @Test(expected = NegativeArraySizeException.class)
    public void inputShorterThanPaddingThrows()
    {
        new StringDecoder().decode(new byte[23]);
    }

    private static void xor(byte[] data, byte[] table)
    {
        for (int i = 0; i < data.length; i++) {
            // Byte i uses entry i + 1, so byte 1023 pairs with entry 0.
            data[i] ^= table[(i + 1) % 1024];
        }
    }
}
