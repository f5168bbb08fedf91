/*
 * Reads symbols stored at separate positions, found through a table of offsets. start aligns to a
 * byte, records the base, reads the offset table and then starts the shared DecompressorOfSymbol
 * on what follows. Each getData call seeks to base plus the next offset and decodes one symbol
 * there.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;
import java.util.Arrays;

public class DecompressorOfSeparatedSymbol implements IDecompressor {
    private DecompressorOfSymbol symbolDecoder = new DecompressorOfSymbol();
    private long basePos;
    private int[] offsets;
    private int offsetIndex;

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        is.byteAlign();
        this.basePos = is.getPos();
        // The stored value is the count minus one, and a value that gives a count below 1 ends
        // reading with an IOException.
        int offsetCount = is.readInt() + 1;
        if (offsetCount < 1) {
            throw new IOException("Invalid offset count (" + offsetCount + "). Probably, SDC file is corrupted");
        }
        // The initial size is capped at 1024. Later growth doubles up to offsetCount, so memory
        // follows the offsets actually read.
        this.offsets = new int[Math.min(offsetCount, 1024)];
        this.offsetIndex = 0;
        int count = 0;
        // when toggle is set, the first offset is read before the bound check
        boolean bb = !DecompressorOfNumLen.toggle;
        while (true) {
            if (bb) {
                if (count >= offsetCount) {
                    this.symbolDecoder.start(is);
                    return;
                }
            }
            if (count >= this.offsets.length) {
                this.offsets = Arrays.copyOf(this.offsets, (int) Math.min((long) offsetCount, 2L * this.offsets.length));
            }
            this.offsets[count] = is.readInt();
            count++;
            bb = true;
        }
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        // The position is computed from the saved base, so symbols can be read regardless of where
        // the previous read ended.
        bis.seek(this.basePos + this.offsets[this.offsetIndex]);
        this.offsetIndex++;
        return this.symbolDecoder.getData(bis);
    }
}
