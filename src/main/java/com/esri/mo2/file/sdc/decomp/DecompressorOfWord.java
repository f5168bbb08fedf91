/*
 * Decodes each value as one whole byte string through the DecodeTree and SimpleDataTable that
 * start reads; an optional cache bit before each value lets getData return the previous string
 * instead.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.SimpleDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

public class DecompressorOfWord implements IDecompressor {
    private boolean cacheEnabled;

    private TreeDecoder decoder;

    private String lastValue;

    public void start(IntelBitInputStream stream) throws IOException {
        cacheEnabled = stream.readBoolean();
        // This varint is read only to move past it in the stream; its value is discarded.
        stream.readVarInt(5);

        DecodeTree tree = new DecodeTree();
        tree.loadFromStream(stream);
        SimpleDataTable table = new SimpleDataTable();
        table.loadFromStream(stream);
        decoder = new TreeDecoder(tree, table);
        lastValue = "";
    }

    public Object getData(IntelBitInputStream stream) throws IOException {
        if (cacheEnabled && stream.readBoolean()) { return lastValue; }
        // The bytes become a String in the platform default charset and are kept so the cache bit
        // can return them.
        return lastValue = new String(decoder.getByteData(stream));
    }
}
