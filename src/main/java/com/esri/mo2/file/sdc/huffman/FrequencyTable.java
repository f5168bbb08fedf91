/*
 * Holds a growable array of long frequencies indexed by symbol; size is one past the highest index
 * set, or the constructed length if that is larger. add and setFreq grow the array on demand.
 * prune drops zero entries and returns the old index of each survivor, so callers can renumber
 * their symbols.
 */
package com.esri.mo2.file.sdc.huffman;

public class FrequencyTable {
    private int size;

    private long[] freqs;

    public FrequencyTable() {
        this(256);
    }

    public FrequencyTable(int len) {
        size = len;
        freqs = new long[size];
    }

    public void add(int index) {
        int flag = DataTable.enabledFlag;

        if (index >= freqs.length) {
            // Doubles from max(size, 1) until the new size is past index; the max stops a
            // zero-length table from doubling 0 forever. With size 256 and index 600, it goes to
            // 512, then 1024.
            int newSize = Math.max(size, 1) << 1;
            int j = flag != 0 ? 0 : 1;
            do {
                if (j != 0) {
                    if (newSize <= index) {
                        newSize <<= 1;
                    }
                    else {
                        break;
                    }
                }
                else {
                    newSize <<= 1;
                }
                j = 1;
            }
            while (true);
            long[] na = new long[newSize];
            System.arraycopy(freqs, 0, na, 0, freqs.length);
            freqs = na;
        }
        freqs[index]++;
        size = Math.max(size, index + 1);
    }

    public void setFreq(int index, long freq) {
        int flag = DataTable.enabledFlag;

        if (index >= freqs.length) {
            // Grows the array the same way add does, but overwrites the entry instead of
            // incrementing it.
            int newSize = Math.max(size, 1) << 1;
            int j = flag != 0 ? 0 : 1;
            do {
                if (j != 0) {
                    if (newSize <= index) {
                        newSize <<= 1;
                    }
                    else {
                        break;
                    }
                }
                else {
                    newSize <<= 1;
                }
                j = 1;
            }
            while (true);
            long[] na = new long[newSize];
            System.arraycopy(freqs, 0, na, 0, freqs.length);
            freqs = na;
        }
        freqs[index] = freq;
        size = Math.max(size, index + 1);
    }

    public long getFreq(int index) {
        return freqs[index];
    }

    public int getSize() {
        return size;
    }

    public int[] prune() {
        int flag = DataTable.enabledFlag;
        // Only entries below size are scanned, and capacity beyond it is dropped; afterwards the
        // array length equals size. For freqs {3, 0, 5}, the result is {3, 5} and the returned map
        // is {0, 2}.
        int newSize = 0;

        int i = 0;
        int j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (i < size) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            if (0 != freqs[i]) {
                newSize++;
            }
            i++;
            j = 1;
        }
        while (true);

        long[] nf = new long[newSize];
        int[] si = new int[newSize];
        int ni = 0;
        int l = 0;
        boolean m = flag == 0;
        do {
            if (m) {
                if (l < size) {
                    m = false;
                }
                else {
                    break;
                }
            }
            if (0 != freqs[l]) {
                nf[ni] = freqs[l];
                si[ni++] = l;
            }
            l++;
            m = true;
        }
        while (true);

        freqs = nf;
        size = newSize;
        return si;

    }
}
