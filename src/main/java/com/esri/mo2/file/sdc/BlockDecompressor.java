/*
 * Decodes a block of a compressed data file using one decompressor picked by a numeric code. The
 * constructor maps the code to an IDecompressor, passing the file's unit size only to the spatial
 * variants. For each block, startBlock stores the bit stream and lets the decompressor start on
 * it. getData then reads from that stored stream, so startBlock must come first.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.file.sdc.decomp.DecompressorOfBoundingBoxBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfBoundingBoxLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfFloat;
import com.esri.mo2.file.sdc.decomp.DecompressorOfFreqWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfNumLen;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleFreqWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleNumLen;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialPoint;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetPrefSuf;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetRanges;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetZips;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfWord;
import com.esri.mo2.file.sdc.decomp.IDecompressor;

import java.io.IOException;

class BlockDecompressor {
	/**
	 * Chosen once in the constructor and kept for this object's lifetime, so the same decompressor
	 * is reused for every block.
	 */
	private IDecompressor		decompressor;
	/**
	 * Set only by startBlock; getData reads from whatever stream was bound most recently.
	 */
	private IntelBitInputStream	bitStream;

	// spatial decompressors are given the unit size of the file
	public BlockDecompressor(int compressorCode, double unitSize) {
		// Spatial codes 71, 72, 73, 272, 273, 372 and 373 receive unitSize, and every other code
		// ignores it. For example, code 12 selects DecompressorOfRleSymbol, while code 6 throws,
		// so no instance ever exists without a decompressor.
		switch (compressorCode) {
		case 1:
			decompressor = new DecompressorOfNumLen();
			break;
		case 11:
			decompressor = new DecompressorOfRleNumLen();
			break;
		case 21:
			decompressor = new DecompressorOfStreetRanges();
			break;
		case 22:
			decompressor = new DecompressorOfStreetZips();
			break;
		case 23:
			decompressor = new DecompressorOfStreetPrefSuf();
			break;
		case 2:
			decompressor = new DecompressorOfSymbol();
			break;
		case 12:
			decompressor = new DecompressorOfRleSymbol();
			break;
		case 202:
			decompressor = new DecompressorOfSeparatedSymbol();
			break;
		case 3:
			decompressor = new DecompressorOfWord();
			break;
		case 13:
			decompressor = new DecompressorOfRleWord();
			break;
		case 4:
			decompressor = new DecompressorOfFloat();
			break;
		case 5:
			decompressor = new DecompressorOfFreqWord();
			break;
		case 15:
			decompressor = new DecompressorOfRleFreqWord();
			break;
		case 71:
			decompressor = new DecompressorOfSpatialPoint(unitSize);
			break;
		case 72:
			decompressor = new DecompressorOfSpatialLine(unitSize);
			break;
		case 73:
			decompressor = new DecompressorOfSpatialBound(unitSize);
			break;
		case 272:
			decompressor = new DecompressorOfSeparatedLine(unitSize);
			break;
		case 273:
			decompressor = new DecompressorOfSeparatedBound(unitSize);
			break;
		case 372:
			decompressor = new DecompressorOfBoundingBoxLine(unitSize);
			break;
		case 373:
			decompressor = new DecompressorOfBoundingBoxBound(unitSize);
			break;
		default:
			throw new IllegalArgumentException("Unsupported compressor code=" + compressorCode);
		}
	}

	/**
	 * Replaces any earlier stream, and start gets that same stream so the decompressor can begin
	 * this block before any getData call.
	 */
	public void startBlock(IntelBitInputStream bis) throws IOException {
		bitStream = bis;
		decompressor.start(bitStream);
	}

	/**
	 * Delegates to the chosen decompressor with the stream bound by the latest startBlock.
	 */
	public Object getData() throws IOException {
		return decompressor.getData(bitStream);
	}
}
