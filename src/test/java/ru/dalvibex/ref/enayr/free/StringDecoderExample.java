package ru.dalvibex.ref.enayr.free;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StringDecoderExample
{
    public static void main(String[] args)
    {
        StringDecoder decoder = new StringDecoder();
        // identity permutation: blocks stay in place; the XOR tables stay zero
        for (int j = 0; j < 1024; j++) {
            decoder.shuffleTable[j] = j;
        }
        byte[] text = String.join(" ", args).getBytes(StandardCharsets.UTF_8);
        // one block: the text (at most 1000 bytes), then 24 zero padding bytes
        byte[] block = Arrays.copyOf(text, Math.min(text.length, 1000) + 24);
        System.out.println(decoder.decode(block));
    }
}
