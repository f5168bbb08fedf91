/*
 * Decodes line geometries stored block by block. start reads the byte-aligned block table, which
 * gives each block's offset from the data start plus four ints, and then lets a spatial line
 * decompressor read its own settings. Each getData call seeks to the next block before delegating
 * to that decompressor.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfBoundingBoxLine implements IDecompressor {

	private long dataStart;
	private int blockOffsets[]; // block offsets relative to dataStart
	private int blockIndex;
	private int blockFirstValue[];
	private int blockSecondValue[];
	private int blockThirdValue[];
	private int blockFourthValue[];
	private DecompressorOfSpatialLine spatialDecompressor;

	public DecompressorOfBoundingBoxLine(double scale) {
		spatialDecompressor = new DecompressorOfSpatialLine(scale);
	}

	public void start(IntelBitInputStream in) throws IOException {
		in.byteAlign();
		dataStart = in.getPos();
		// The stored value is the block count minus one, as in the polygon variant.
		int blocksNumber =  in.readInt() +1;
		if (blocksNumber < 1) {
			throw new IOException("Invalid number of blocks. Probably, file is corrupted");
		}
		blockOffsets = new int[blocksNumber];
		blockIndex = 0;
		blockFirstValue = new int[blocksNumber];
		blockSecondValue = new int[blocksNumber];
		blockThirdValue = new int[blocksNumber];
		blockFourthValue = new int[blocksNumber];
		for (int i = 0; i < blocksNumber; i++)
		{
			blockOffsets[i] = in.readInt();
			blockFirstValue[i] = in.readInt();
			blockSecondValue[i] = in.readInt();
			blockThirdValue[i] = in.readInt();
			blockFourthValue[i] = in.readInt();
		}
		spatialDecompressor.start(in);
	}

	public Object getData(IntelBitInputStream in) throws IOException {
		// blockIndex advances on every call, so calls must come in block order, and a call after
		// the last block throws ArrayIndexOutOfBoundsException.
		in.seek(dataStart+blockOffsets[blockIndex++]);
		return spatialDecompressor.getData(in);
	}
}
