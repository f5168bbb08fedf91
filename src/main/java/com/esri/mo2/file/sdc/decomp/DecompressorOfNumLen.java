/*
 * Decodes one integer per call from a bit stream, using a decode tree read from the stream header.
 * start reads the flags, the tree and, when needed, a symbol table. Each getInt call then reads an
 * optional escape bit, a tree code giving an index, and the raw bits that index calls for. It adds
 * the result either to a fixed delta or to the previous value. The public static toggle is shared
 * state, read by this class and the sibling decompressors, and it changes which branches they
 * take.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.NumIdx;
import com.esri.mo2.file.sdc.huffman.SimpleDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

public class DecompressorOfNumLen implements IDecompressor {
    private boolean hasEscape;
    private boolean hasBaseOffset;
    private boolean useDelta;
    private int delta;
    private boolean hasScale;
    private int scale;
    private boolean hasIndexTable;
    private TreeDecoder decoder;
    /**
     * Unscaled last decoded value. It is the running base for the next value when useDelta is
     * clear, and it is what an escape repeats.
     */
    private int lastValue;
    /**
     * start reads this flag once and getInt reads it on every call, so changing it affects
     * decoders that have already been started.
     */
    public static boolean toggle;

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        boolean bb = toggle;
        // Header fields are read in this exact order, and each optional value directly follows its
        // flag, so this order decides where the tree and symbol table begin in the stream.
        this.hasEscape = is.readBoolean();
        this.hasBaseOffset = is.readBoolean();
        if (this.hasBaseOffset) {
            // The base offset is consumed here only to move past it; it is not stored.
            is.readVarInt(5);
        }
        this.useDelta = is.readBoolean();
        if (this.useDelta) {
            this.delta = is.readVarInt(5);
        }
        this.hasScale = is.readBoolean();
        if (this.hasScale) {
            this.scale = is.readVarInt(5);
        }
        this.hasIndexTable = is.readBoolean();
        DecodeTree table = new DecodeTree();
        table.loadFromStream(is);
        // With an index table and toggle clear, no symbol table follows the tree, and the decoder
        // works from tree indices alone.
        if (this.hasIndexTable) {
            this.decoder = new TreeDecoder(table);
            if (!bb) {
                this.lastValue = 0;
                return;
            }
        }
        SimpleDataTable symbols = new SimpleDataTable();
        symbols.loadFromStream(is);
        this.decoder = new TreeDecoder(table, symbols);
        this.lastValue = 0;
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        return new Integer(getInt(bis));
    }

    public int getInt(IntelBitInputStream bit) throws IOException {
        boolean bb = toggle;
        boolean esc = false;
        // When escape coding is on and the escape bit is 1, nothing else is read and the previous
        // value is returned again. For example, lastValue 7 with scale 2 gives 14.
        if (this.hasEscape) {
            esc = bit.readBoolean();
        }
        if (!esc) {
            int index;
            lookup: {
                try {
                    // With toggle clear, the index comes from the tree's data index when an index
                    // table exists, and otherwise from numeric symbol data. A table that is not
                    // numeric is rejected as corruption.
                    if (this.hasIndexTable) {
                        index = this.decoder.getDataIndex(bit);
                        if (!bb) {
                            break lookup;
                        }
                    }
                    if (this.decoder.isNumeric()) {
                        index = this.decoder.getIntData(bit);
                        if (!bb) {
                            break lookup;
                        }
                    }
                    throw new IllegalArgumentException("Data table contains non-numerical information. Probably, SDC file is corrupted");
                } catch (ArrayIndexOutOfBoundsException ex) {
                    // The trace is printed and the same exception is rethrown, so callers still
                    // see the failure.
                    ex.printStackTrace();
                    throw ex;
                }
            }
            // The index decides how many raw bits follow, and NumIdx combines those bits with the
            // index to form the new value.
            int dataBits = NumIdx.getDataBitLen(index);
            int bits = 0;
            if (dataBits > 0) {
                bits = bit.readBits(dataBits);
            }
            int newVal = NumIdx.createData(index, bits);
            // With useDelta the result is newVal plus the fixed delta; otherwise it is a running
            // sum. For example, lastValue 10 and newVal 3 give 13, while delta 5 gives 8.
            this.lastValue = newVal + (this.useDelta ? this.delta : this.lastValue);
        }
        // Scaling applies only to the returned value; lastValue keeps the unscaled number, so the
        // running sum is never multiplied.
        return this.hasScale ? this.lastValue * this.scale : this.lastValue;
    }
}
