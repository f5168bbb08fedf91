/*
 * Holds each symbol's Huffman code, as LSB-first bytes with a bit length, together with the flat
 * child-slot and leaf arrays built by HuffmanTreeBuilder, and computes a bit-size figure for those
 * arrays.
 */
package com.esri.mo2.file.sdc.huffman;

public class HuffmanTable {
    private byte[][] codes;

    private int[] codeLengths;

    private int[] nodeChildren;

    private int[] leafSymbols;

    private int tableSize;

    public HuffmanTable(int size) {
        tableSize = size;
        codeLengths = new int[size];
        codes = new byte[tableSize][];
    }

    public void setCode(int index, byte[] code, int len) {
        codes[index] = code;
        codeLengths[index] = len;
    }

    public int getTableSize() {
        return tableSize;
    }

    public void setTable(int childArray[], int leafArray[]) {
        nodeChildren = childArray;
        leafSymbols = leafArray;
    }

    public int getLength(int symbol) {
        return codeLengths[symbol];
    }

    public long getSize() {
        // A single leaf still gets width 1. The child-slot width is getBitLen of 2 * (leaves - 1),
        // the same width DecodeTree uses to read child slots.
        int ssize = BitUtil.getBitLen(leafSymbols.length - 1);
        if (1 == leafSymbols.length) {
            ssize = 1;
        }

        int nsize = BitUtil.getBitLen((leafSymbols.length - 1) << 1);
        return 64 + nodeChildren.length * nsize + leafSymbols.length * ssize;
    }
}
