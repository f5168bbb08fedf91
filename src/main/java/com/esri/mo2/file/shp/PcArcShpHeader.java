/*
 * Reads and writes a 100-byte header in little-endian byte order, reusing the fields, accessors
 * and matches logic inherited from ShpHeader, which handles the big-endian form. The first 28
 * bytes carry seven 32-bit integers at offsets 0 to 24, and the remaining 72 bytes are kept as
 * opaque user data. The byte constructor and toBytes mirror each other, so a header parsed and
 * written back gives the same 100 bytes.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

class PcArcShpHeader extends ShpHeader {
	// recsize is in bytes
	PcArcShpHeader(int parseType, int recsize) {
		super(parseType, recsize);
	}

	/**
	 * Only an array of exactly ShpHeader.SIZE bytes is accepted; null or any other length throws
	 * IllegalArgumentException. The new header starts with mModified false.
	 */
	PcArcShpHeader(byte[] bytes) {
		if (bytes != null) {
			if (bytes.length == ShpHeader.SIZE) {
				mFileCode = LittleEndian.getInteger(bytes, 0);
				mUserFileType = LittleEndian.getInteger(bytes, 4);
				mRecSize = LittleEndian.getInteger(bytes, 8); // in WORDS
				mFreePtr = LittleEndian.getInteger(bytes, 12);
				mNotUsed = LittleEndian.getInteger(bytes, 16);
				mFreeSaved = LittleEndian.getInteger(bytes, 20);
				mFileSize = LittleEndian.getInteger(bytes, 24);
				// User data gets its own 72-byte array, so later changes to the caller's bytes do
				// not reach the header.
				mUserData = new byte[ShpHeader.SIZE - 28];
				System.arraycopy(bytes, 28, mUserData, 0, ShpHeader.SIZE - 28);
				mModified = false;
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Fills dst when it is exactly SIZE bytes, or a new array when dst is null; any other length
	 * throws.
	 */
	byte[] toBytes(byte[] dst) {
		byte b[] = dst;
		if (dst == null)
			b = new byte[ShpHeader.SIZE];
		else if (dst.length != ShpHeader.SIZE)
			throw new IllegalArgumentException();
		LittleEndian.putInteger(b, 0, mFileCode);
		LittleEndian.putInteger(b, 4, mUserFileType);
		LittleEndian.putInteger(b, 8, mRecSize);
		LittleEndian.putInteger(b, 12, mFreePtr);
		LittleEndian.putInteger(b, 16, mNotUsed);
		LittleEndian.putInteger(b, 20, mFreeSaved);
		LittleEndian.putInteger(b, 24, mFileSize);
		System.arraycopy(mUserData, 0, b, 28, ShpHeader.SIZE - 28);
		return b;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ ");
		String fcode = "[code is " + mFileCode + "]";
		buffer.append(fcode);
		String userft = "[userType is " + mUserFileType + "]";
		buffer.append(userft);
		String reclen = "[reclen is " + mRecSize + "]";
		buffer.append(reclen);
		String freePtr = "[freePtr is " + mFreePtr + "]";
		buffer.append(freePtr);
		if (mFreeSaved == 0) {
			buffer.append("[free space not saved]");
		} else {
			buffer.append("[free space saved]");
		}
		String fileSize = "[file size is " + mFileSize + "]";
		buffer.append(fileSize);
		buffer.append("[userData is ");
		int index = 0;
		// Each user-data byte prints as two hex digits, high nibble first, then a space. The & 0xf
		// drops the sign bits that >> copies in from negative bytes, so byte 0xF3 prints as "F3 ".
		while (index < ShpHeader.SIZE - 28) {
			int shift = 0;
			while (shift < 2) {
				int user = 0;
				if (shift == 0)
					user = (mUserData[index] >> 4) & 0xf;
				else
					user = mUserData[index] & 0xf;

				switch (user) {
				case 0:
					buffer.append("0");
					break;
				case 1:
					buffer.append("1");
					break;
				case 2:
					buffer.append("2");
					break;
				case 3:
					buffer.append("3");
					break;
				case 4:
					buffer.append("4");
					break;
				case 5:
					buffer.append("5");
					break;
				case 6:
					buffer.append("6");
					break;
				case 7:
					buffer.append("7");
					break;
				case 8:
					buffer.append("8");
					break;
				case 9:
					buffer.append("9");
					break;
				case 0xA:
					buffer.append("A");
					break;
				case 0xB:
					buffer.append("B");
					break;
				case 0xC:
					buffer.append("C");
					break;
				case 0xD:
					buffer.append("D");
					break;
				case 0xE:
					buffer.append("E");
					break;
				case 0xF:
					buffer.append("F");
					break;
				default:
					buffer.append("*");
					break;
				}
				shift++;
			}

			index++;
			buffer.append(" ");
		}
		buffer.append("]");
		buffer.append("[PcArc format]");
		buffer.append(" ]");
		return buffer.toString();
	}

}
