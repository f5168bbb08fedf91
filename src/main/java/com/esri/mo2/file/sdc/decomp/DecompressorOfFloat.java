/*
 * Decodes double values from number-length coded integers scaled by ten to the power of minus
 * precisionDigits. Each value is either an offset from a fixed base or part of a running sum of
 * deltas.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfFloat implements IDecompressor {

	private int precisionDigits;
	private boolean hasIgnoredOffset;
	private boolean hasBase;
	private double base;
	private int accumulated;
	private double scale;
	private DecompressorOfNumLen numDecompressor;

	public void start(IntelBitInputStream in) throws IOException {
		precisionDigits = in.readVarInt(5);
		hasIgnoredOffset = in.readBoolean();
		if (hasIgnoredOffset) {
			in.readDouble();
		}
		hasBase = in.readBoolean();
		if (hasBase) {
			base = in.readDouble();
		}
		// With precisionDigits 2 the scale is 0.01.
		scale = Math.pow(10, -precisionDigits);
		accumulated = 0;
		numDecompressor = new DecompressorOfNumLen();
		numDecompressor.start(in);
	}

	public Object getData(IntelBitInputStream in) throws IOException {
		return new Double(readValue(in));
	}

	private double readValue(IntelBitInputStream in) throws IOException {
		int src = numDecompressor.getInt(in);
		// With a base, each value stands alone; without one, stored 150 and then 25 give 1.5 and
		// then 1.75.
		if (hasBase) {
			return scale * src + base;
		} else {
			accumulated += src;
			return scale * accumulated;
		}
	}	
}
