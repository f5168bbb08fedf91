/*
 * Gathers byte and word frequencies from strings to build one symbol alphabet for Huffman coding.
 * processString splits each string on spaces; it counts spaces and string ends under byte values '
 * ' and 0, and counts words in wordCounts. finish spells rare words out as bytes, compacts the
 * byte counts, and puts the surviving words after the byte symbols in one FrequencyTable.
 * getBitSize then prices the words against a HuffmanTable numbered by that output, so the calls
 * must go processString, then finish, then getBitSize.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.ui.cmn.Action;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class FreqWordTable {
    /**
     * After finish, maps each byte value to its compact position, or to -1 for bytes that were
     * never counted.
     */
    private int[] symbolIndex;

    private byte[] symbolBytes;

    private ByteString[] words;

    /**
     * Indexed by byte value until finish replaces it with the compact counts, so processString
     * must not run after finish.
     */
    private int[] counts = new int[256];

    private HashMap wordCounts = new HashMap();

    private boolean spaceAware;

    public FreqWordTable(boolean spaceAware) {
        this.spaceAware = spaceAware;
    }

    public void processString(String s) {
        int flag = DataTable.enabledFlag;

        StringTokenizer st = new StringTokenizer(s, " ", true);
        boolean first = true;
        int j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (st.hasMoreTokens()) {
                    j = 0;
                }
                else {
                    // Every processed string, even an empty one, adds one count to slot 0.
                    counts[0]++;

                    return;
                }
            }
            String tok = st.nextToken();
            if (tok.equals(" ")) {
                // With spaceAware set, a space that is the first token is not counted; later
                // spaces always are.
                if ((!spaceAware) || !first) {
                    counts[' ']++;
                    if (flag != 0) {
                        addWord(tok);
                    }
                }
            }
            else {

                addWord(tok);
            }
            first = false;
            j = 1;
        }
        while (true);
    }

    public FrequencyTable finish(int minCount) {
        int flag = DataTable.enabledFlag;
        Iterator it = wordCounts.keySet().iterator();
        int j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (it.hasNext()) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            ByteString p = (ByteString) it.next();
            int weight = p.counter;
            byte[] ar = p.string;
            // Words seen fewer than minCount times are removed, and each of their bytes gets the
            // word's full count because the word will be spelled out byte by byte. Kept words add
            // each byte once. With minCount 2, "ab" seen once adds 1 to a and b and is removed;
            // "cd" seen 5 times adds 1 to c and d and stays.
            if (weight < minCount) {
                it.remove();
                if (flag != 0) {
                    weight = 1;
                }
            }
            else {
                weight = 1;
            }
            int k = 0;
            int l = flag != 0 ? 0 : 1;
            do {
                if (l != 0) {
                    if (k < ar.length) {
                        l = 0;
                    }
                    else {
                        break;
                    }
                }
                counts[(ar[k] & 0xff)] += weight;
                k++;
                l = 1;
            }
            while (true);
            j = 1;
        }
        while (true);

        int newSize = 0;
        int i = 0;
        j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (i < 256) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            if (0 < counts[i]) {
                newSize++;
            }
            i++;
            j = 1;
        }
        while (true);

        int[] newSymbolIndex = new int[256];
        int[] newCounts = new int[newSize];
        symbolBytes = new byte[newSize];
        FrequencyTable freqs = new FrequencyTable(newSize + wordCounts.size());
        int pos = 0;
        // Byte symbols take positions 0..newSize-1 in ascending byte order, so symbolBytes[pos]
        // gives back the byte.
        for (int k = 0; k < 256; k++) {
            if (0 < counts[k]) {
                newSymbolIndex[k] = pos;
                freqs.setFreq(pos, counts[k]);
                symbolBytes[pos] = (byte) k;
                newCounts[pos++] = counts[k];
                if (flag != 0) {
                    newSymbolIndex[k] = -1;
                }
            }
            else {
                newSymbolIndex[k] = -1;
            }
        }
        counts = newCounts;
        symbolIndex = newSymbolIndex;
        words = new ByteString[wordCounts.size()];
        words = (ByteString[]) wordCounts.keySet().toArray(words);
        // Sorts shortest first; the sort is stable, so words of equal length keep the HashMap
        // order. Each word's index is then its position after the byte symbols.
        Arrays.sort(words, new LengthComparator());

        i = 0;
        j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (i < words.length) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            words[i].index = pos;
            freqs.setFreq(pos++, words[i].counter);
            i++;
            j = 1;
        }
        while (true);

        if (Action.trace) {
            DataTable.enabledFlag++;
        }

        return freqs;
    }

    public long getBitSize(HuffmanTable tbl) {
        int flag = DataTable.enabledFlag;

        // Needs finish first and at least one kept word, because the last word (the longest after
        // sorting) is read. counts.length is now the number of byte symbols, and each is charged 8
        // bits.
        long size = (long) BitUtil.getVarIntLen(counts.length + words.length) + (counts.length + words.length)
                + (counts.length << 3) + (words[words.length - 1].string.length - 1 + words.length);
        for (int i = 0; i < words.length; i++) {
            int j = words[i].string.length - 1;
            int l = flag != 0 ? 0 : 1;
            do {
                if (l != 0) {
                    if (j >= 0) {
                        l = 0;
                    }
                    else {
                        break;
                    }
                }

                // Adds the code length of every byte of each kept word; finish gave each of those
                // bytes a count, so symbolIndex is not -1 here.
                size += tbl.getLength(symbolIndex[words[i].string[j] & 0xff]);
                j--;
                l = 1;
            }
            while (true);
        }

        return size;
    }

    private void addWord(String word) {
        // getBytes uses the platform default charset; the first ByteString with given content
        // becomes the map key and carries the count.
        byte[] wbytes = word.getBytes();
        ByteString key = new ByteString(wbytes);
        ByteString bs = (ByteString) wordCounts.get(key);
        if (null == bs) {
            bs = key;
            wordCounts.put(key, key);
        }

        bs.counter++;
        // With spaceAware, each word also adds one to slot 0, on top of the one per string added
        // at the end of processString.
        if (spaceAware) {
            counts[0]++;
        }
    }

    private static class LengthComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Orders by byte length only.
            return ((ByteString) o1).string.length - ((ByteString) o2).string.length;
        }
    }
}
