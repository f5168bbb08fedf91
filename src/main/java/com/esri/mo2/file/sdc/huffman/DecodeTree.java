/*
 * Reads a flattened Huffman tree from the bit stream and walks it bit by bit to decode one leaf
 * value per getCode call. nodes holds two child slots for each internal node, followed by one
 * value per leaf. A child number below internalCount names an internal node, and a larger one
 * names a leaf. HuffmanTreeBuilder numbers nodes the same way.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecodeTree {
    private int leafStart;

    private int internalCount;

    private int nodeCount;

    private int[] nodes;

    public void loadFromStream(IntelBitInputStream ds) throws IOException {
        int flag = DataTable.enabledFlag;
        int maxSymbol = ds.readInt();
        int byteBitLen = ds.readInt();
        // A tree with n leaves has n - 1 internal nodes; for maxSymbol 3, nodeCount is 3 + 4 = 7,
        // slots 0-3 hold child pairs and leafStart becomes 4.
        internalCount = maxSymbol - 1;
        int internalBitLen = BitUtil.getBitLen(internalCount << 1);

        nodeCount = maxSymbol + (internalCount << 1);
        nodes = new int[nodeCount];

        int ni = 0;
        int i = 0;
        int j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (i < internalCount) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            nodes[ni++] = ds.readBits(internalBitLen);
            nodes[ni++] = ds.readBits(internalBitLen);
            i++;
            j = 1;
        }
        while (true);

        // The leaf values start right after the 2 * internalCount child slots and are each read
        // with byteBitLen bits.
        leafStart = ni;
        i = 0;
        j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (i < maxSymbol) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            nodes[ni++] = ds.readBits(byteBitLen);
            i++;
            j = 1;
        }
        while (true);
    }

    public int getNumberOfLeaves() {
        return internalCount + 1;
    }

    public int getCode(IntelBitInputStream ds) throws IOException {
        int flag = DataTable.enabledFlag;
        int ni = 0;
        // With a single leaf, internalCount is 0, so the loop ends before any bit is read and
        // nodes[0] is returned.
        int node = 0;
        int j = flag != 0 ? 0 : 1;
        do {
            if (j != 0) {
                if (node < internalCount) {
                    j = 0;
                }
                else {
                    break;
                }
            }
            // A true bit takes the odd slot of the current pair and a false bit the even one;
            // internal child n moves to pair 2n. With root pair {1, 2} and internalCount 2, bit 1
            // reaches leaf 2 and returns nodes[leafStart].
            node = ds.readBoolean() ? nodes[++ni] : nodes[ni];
            if (node < internalCount) {
                ni = node << 1;
            }
            else {
                break;
            }
            j = 1;
        }
        while (true);
        return nodes[leafStart + node - internalCount];
    }
}
