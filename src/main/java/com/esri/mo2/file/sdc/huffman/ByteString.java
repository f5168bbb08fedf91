/*
 * Wraps a byte array as a hash key compared by content; FreqWordTable uses counter as a word's
 * occurrence count and index as its position in the frequency table.
 */
package com.esri.mo2.file.sdc.huffman;

import java.util.Arrays;

public class ByteString {
    public final byte[] string;

    public int counter = 0;

    public int index = 0;

    public ByteString(byte[] string) {
        this.string = string;
    }

    public int hashCode() {
        int flag = DataTable.enabledFlag;
        int hash = 0;
        int i = 0;
        int j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (i < string.length) {
                    j = 0;
                }
                else {
                    return hash;
                }
            }
            // For each byte in order, the hash shifts left one bit and XORs the signed byte; for
            // {1, 2} it goes 0, then 1, then (1 << 1) ^ 2 = 0.
            hash <<= 1;
            hash ^= string[i];
            i++;
            j = 1;
        }
        while (true);
    }

    public boolean equals(Object e) {
        if (e instanceof byte[]) { return Arrays.equals(string, (byte[]) e); }
        if (e instanceof ByteString) { return Arrays.equals(string, ((ByteString) e).string); }

        return false;
    }
}
