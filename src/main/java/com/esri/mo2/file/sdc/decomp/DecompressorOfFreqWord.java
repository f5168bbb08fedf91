/*
 * Decodes strings using a decode tree and a frequency table loaded in start. Decoded byte runs are
 * written into a buffer sized by the declared length and returned as a String, with words
 * optionally joined by spaces.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.SimpleFreqDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

public class DecompressorOfFreqWord implements IDecompressor {

	private int length;
	private boolean hasSpaces;
	private byte[] buffer;
	private DecodeTree decodeTree;
	private SimpleFreqDataTable freqTable;
	private TreeDecoder treeDecoder;

	public DecompressorOfFreqWord() {
	}

	public void start(IntelBitInputStream in) throws IOException {
		length = in.readVarInt(5);
		in.readVarInt(5);
		hasSpaces = in.readBoolean();
		decodeTree = new DecodeTree();
		decodeTree.loadFromStream(in);
		freqTable = new SimpleFreqDataTable();
		freqTable.loadFromStream(in, decodeTree);
		treeDecoder = new TreeDecoder(decodeTree, freqTable);
		if (length < 0) {
			throw new IOException("FreqWord: invalid string length. Probably, file is corrupted");
		}
		// The buffer is allocated once and reused; the String constructor copies it, so earlier
		// results are unaffected by later calls.
		buffer = new byte[length];
	}

	public Object getData(IntelBitInputStream in) throws IOException {
		int bufferOffset = 0;
		if (hasSpaces) {
			// words are separated by spaces until a word decodes to nothing
			int oldOffset = 0;
			// The loop ends when a word adds no bytes; for example, words AB and C followed by an
			// empty word give offsets 2, then 3 after a space, then 4, then 5 after a space, and
			// the empty word returns 5, so the decrement yields AB C.
			while (oldOffset != (bufferOffset = decodeInto(in, bufferOffset))) {
				// The bound check lets a trailing separator fall just past the buffer without
				// being written.
				if (bufferOffset < buffer.length) {
					buffer[bufferOffset] = (byte)' ';
				}
				bufferOffset++;
				oldOffset = bufferOffset;
			}
			// the space after the last word separates nothing
			if (bufferOffset > 0) {
				bufferOffset--;
			}
		} else {
			bufferOffset = decodeInto(in, bufferOffset);
		}
		return new String(buffer, 0, bufferOffset);
	}

    private int decodeInto(IntelBitInputStream in, int bufferOffset) throws IOException {
        byte[] data;
        try {
            while (true) {
                data = treeDecoder.getByteData(in);
                // A token whose first byte is zero ends the current word; any other token has all
                // its bytes appended.
                if (data[0] == 0) {
                    return bufferOffset;
                }
                // A run that would pass the buffer end makes arraycopy throw, which is reported as
                // an IOException.
                System.arraycopy(data, 0, buffer, bufferOffset, data.length);
                bufferOffset += data.length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("FreqWord: string is longer than declared. Probably, file is corrupted");
        }
    }
}
