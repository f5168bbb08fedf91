/*
 * Decodes zero-terminated byte strings from a Huffman-coded bit stream. start must run first: it
 * reads a cache flag, a useTreeIndex flag, a buffer length and a DecodeTree, and in most cases a
 * SimpleDataTable after it. getData then decodes one string per call into the shared buffer and
 * keeps it as lastValue, so that a set cache bit can return the previous string.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.SimpleDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

public class DecompressorOfSymbol implements IDecompressor {
    private boolean cacheEnabled;

    private boolean useTreeIndex;

    private int length;

    private TreeDecoder decoder;

    private String lastValue;

    private byte[] buffer;

    public void start(IntelBitInputStream stream) throws IOException {
        boolean flag = DecompressorOfNumLen.toggle;
        this.cacheEnabled = stream.readBoolean();
        this.useTreeIndex = stream.readBoolean();
        this.length = stream.readVarInt(5);

        DecodeTree tree = new DecodeTree();
        tree.loadFromStream(stream);
        // With useTreeIndex set and DecompressorOfNumLen.toggle false, the decoder is built from
        // the tree alone and no table is read from the stream; in every other case a table follows
        // the tree.
        if (useTreeIndex) {
            decoder = new TreeDecoder(tree);
            if (!flag) {
                buffer = new byte[this.length];
                lastValue = "";
                return;
            }
        }

        SimpleDataTable table = new SimpleDataTable();
        table.loadFromStream(stream);
        decoder = new TreeDecoder(tree, table);
        buffer = new byte[length];
        lastValue = "";
    }

    public Object getData(IntelBitInputStream stream) throws IOException {
        boolean flag = DecompressorOfNumLen.toggle;
        // When caching is on, one bit comes before every value, and a set bit returns the previous
        // string without reading anything more.
        if (cacheEnabled && stream.readBoolean()) { return lastValue; }
        int i = 0;
        // The loop repeats only while toggle is false; when toggle is true, a single code is read.
        do {
            int ch = useTreeIndex ? decoder.getDataIndex(stream) : decoder.getByteData(stream)[0];
            if (useTreeIndex && flag) {
                ch = decoder.getByteData(stream)[0];
            }
            // A zero code ends the string and is not stored. Only the low 8 bits of each code are
            // kept, and buffer holds at most length of them, so a longer string throws
            // ArrayIndexOutOfBoundsException.
            if (0 != ch) {
                buffer[i++] = (byte) ch;
            } else {
                break;
            }
        }
        while (!flag);

        // new String decodes the bytes with the platform default charset.
        return lastValue = new String(buffer, 0, i);
    }
}
