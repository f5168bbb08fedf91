/*
 * Decodes polygon geometries from a compressed field. start reads, from a byte-aligned position, a
 * block table holding each block's offset plus four more ints. It then reads the format flags, the
 * coordinate origin and the maximum part count, and starts number-length decompressors for point
 * deltas, part counts and part sizes, in that order. Each getData call seeks to the next block and
 * rebuilds one polygon from delta-coded integer coordinates multiplied by scale. For that reason
 * start must come first, and getData calls must follow block order.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class DecompressorOfBoundingBoxBound implements IDecompressor {

	private double scale;
	private long dataStart;
	private int blockOffsets[]; // block offsets relative to dataStart
	private int blockIndex;
	private int blockFirstValue[];
	private int blockSecondValue[];
	private int blockThirdValue[];
	private int blockFourthValue[];
	private DecompressorOfNumLen pointDecompressor;
	private DecompressorOfNumLen partCountDecompressor;
	private DecompressorOfNumLen partSizeDecompressor;
	private int[] partSizes;
	private int partsNumber;
	private int xOrigin;
	private int yOrigin;
	private boolean xRaw;
	private boolean yRaw;
	private boolean keepsLastPoint;
	private boolean hasVarBits;
	private boolean singlePart;
	private int maxParts;

	public DecompressorOfBoundingBoxBound(double scale)  {
		this.scale = scale;
	}

	public void start(IntelBitInputStream in) throws IOException {
		in.byteAlign();
		dataStart = in.getPos();
		// The stored value is one less than the block count, so a stored 2 gives three blocks; a
		// result below one, whether negative or overflowed, is rejected.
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
		xRaw = in.readBoolean();
		yRaw = in.readBoolean();
		keepsLastPoint = in.readBoolean();
		hasVarBits = in.readBoolean();
		// A variable bit count may follow the flags; it is read to keep the stream position, and
		// its value is discarded.
		if (hasVarBits) {
			in.readVarInt(5);
		}
		singlePart = in.readBoolean();

		xOrigin = in.readInt();
		yOrigin = in.readInt();
		in.readVarInt(5);
		in.readVarInt(5);

		if (!singlePart) {
			in.readVarInt(5);
			maxParts = in.readVarInt(5);
		} else {
			maxParts = 1;
		}
		// A field with either raw flag set is rejected with an unchecked exception rather than an
		// IOException.
		if (xRaw || yRaw) {
			throw new IllegalArgumentException("Unsupported compression format in polygon decompressor.");
		}

		if (maxParts < 0) {
			throw new IOException("Invalid max parts. Probably, file is corrupted");
		}
		// partSizes is sized once for maxParts and reused by every getData call.
		partSizes = new int[maxParts];
		pointDecompressor = new DecompressorOfNumLen();
		pointDecompressor.start(in);
		if (!singlePart) {
			partCountDecompressor = new DecompressorOfNumLen();
			partCountDecompressor.start(in);
		} else {
            partsNumber = 1;
        }
		partSizeDecompressor = new DecompressorOfNumLen();
		partSizeDecompressor.start(in);
	}

	public Object getData(IntelBitInputStream in) throws IOException {
		in.seek(dataStart+blockOffsets[blockIndex++]);
		int xValue = xOrigin;
		int yValue = yOrigin;
		if (!singlePart) {
			partsNumber = partCountDecompressor.getInt(in);
		}
		// A part count below one yields null instead of a polygon, and the block index has still
		// advanced.
		if (partsNumber < 1) {
			return null;
		}
		BasePolygon polygon = new BasePolygon(partsNumber);
		if (partsNumber > maxParts) {
			MessageCentre.get().log(this, "Too many parts - more than max parts. Probably, file is corrupted", 1);
			return null;
		}
		// All part sizes are read before any point, matching the stream order of sizes and then
		// coordinates.
		for (int i = 0; i < partsNumber; i++) {
			partSizes[i] = partSizeDecompressor.getInt(in);
		}
		for (int i = 0; i < partsNumber; i++) {
			int partSize = partSizes[i];
			if (partSize < 0) {
				throw new IOException("Invalid part size. Probably, file is corrupted");
			}
			double xCoords[] = new double[partSize];
			double yCoords[] = new double[partSize];
			// Coordinates are deltas from the previous point, starting at the origin; with origin
			// x 100 and x deltas 5 and -2, x becomes 105 and then 103, each multiplied by scale.
			for (int j = 0; j < partSize; j++) {
				xValue = xValue + pointDecompressor.getInt(in);
				yValue = yValue + pointDecompressor.getInt(in);
				xCoords[j] = scale * xValue;
				yCoords[j] = scale * yValue;
			}
			BasePointsArray points = new BasePointsArray(xCoords, yCoords);
			BaseRing ring = new BaseRing(points);
		    polygon.setExteriorRing(ring, i);
		}
		// Unless keepsLastPoint is set, the last decoded point becomes the origin for the next
		// polygon, so later shapes depend on earlier calls.
		if (!keepsLastPoint ) {
			xOrigin = xValue;
			yOrigin = yValue;
		}
		return polygon;
	}
}
