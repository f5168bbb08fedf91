/*
 * Splits an int into an index that holds its bit length, its sign and its lowest bit, plus data
 * bits that sit below its leading bit, and rebuilds the int from the two. For example, getIdx(7)
 * is 9, and createData(9, 1) gives back 7.
 */
package com.esri.mo2.file.sdc.huffman;

public class NumIdx {
    private NumIdx() {
    }

    public static int getDataBitLen(int idx) {
        int i = idx >> 2;
        return i > 0 ? i - 1 : 0;
    }

    public static int getIdx(int value) {
        int flag = DataTable.enabledFlag;
        // For 5, the low bit is 1 and two more shifts reach 0, so idx is (2 << 2) | 1 = 9. For -3,
        // one shift reaches -1, so idx is (1 << 2) | 2 | 1 = 7.
        int x0 = value & 1;
        value >>= 1;
        int size = 0;

        boolean j = flag == 0;
        do {
            if (j) {

                if (value == 0 || value == -1) {
                    return (size << 2) | (value & 2) | x0;
                }
            }
            size++;
            value >>= 1;
            j = true;
        }
        while (true);

    }

    public static int createData(int idx, int data) {
        int value = data;

        int dataBitLen = idx >> 2;
        if (dataBitLen > 30) {
            throw new IllegalArgumentException(
                    "int overflow in NumLen IDX");
        }

        // For createData(9, 1): the mask keeps 1, bit 1 is set to give 3, and the low bit is
        // shifted in to give 7. When dataBitLen is 0, 1 << -1 sets bit 31, which the final shift
        // drops.
        value &= (0xFFFFFFFF >>> (32 - dataBitLen - 1));

        value |= 1 << (dataBitLen - 1);

        if ((idx & 2) != 0) {

            value = ~value;
        }

        value <<= 1;

        value = value | (idx & 1);

        return value;
    }
}
