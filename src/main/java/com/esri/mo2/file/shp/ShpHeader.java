/*
 * Holds a 100-byte header as seven 32-bit integers at byte offsets 0 to 24 followed by 72 bytes of
 * user data, parsed from and written to big-endian bytes; PcArcShpHeader does the same in
 * little-endian order. Record and file sizes are stored in 2-byte words: getters double them into
 * bytes, and setters round byte counts up to whole words. Constructors clear mModified and every
 * setter sets it, so a caller can tell whether the header must be written back. matches compares
 * two headers field by field, for example one freshly read against one kept in memory.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BigEndian;

class ShpHeader {

	protected int mFileCode;
	protected int mUserFileType;
	protected int mRecSize; // in WORDS
	protected int mFreePtr;
	protected int mNotUsed; // not used
	protected int mFreeSaved;
	protected int mFileSize; // in WORDS
	protected byte[] mUserData;

	/**
	 * False after any constructor; set to true by setUserData, setFileSize, addToFileSize and
	 * setUserFileType.
	 */
	protected boolean mModified;

	/**
	 * Total header length in bytes; the 28 bytes of integer fields leave SIZE - 28 = 72 bytes of
	 * user data.
	 */
	public static final int SIZE = 100;

	/**
	 * Leaves mUserData null, so toBytes, matches, getUserData and setUserData need the user data
	 * set by another path first.
	 */
	ShpHeader() {
		mFileCode = 0;
		mUserFileType = 0;
		mRecSize = 0; // words
		mFreePtr = 0;
		mNotUsed = 0;
		mFreeSaved = 0;
		mFileSize = 0; // words
		mUserData = null;
		mModified = false;
	}

	// recsize is in bytes
	ShpHeader(int parseType, int recsize) {
		// Codes 9991 and 9993 need a record size of at least 2 bytes, rounded up to words: recsize
		// 5 gives (5 + 1) / 2 = 3 words. Codes 9992 and 9994 store 0, and any other code throws.
		switch (parseType) {
		// file codes with a fixed record size
		case 9991:
		case 9993:
			if (recsize >= 2)
				mRecSize = (recsize + 1) / 2; // in WORDS
			else
				throw new IllegalArgumentException();
			break;
		// file codes without a fixed record size
		case 9992:
		case 9994:
			mRecSize = 0; // in WORDS
			break;
		default:
			throw new IllegalArgumentException();
		}
		mFileCode = parseType;
		mUserFileType = 0;
		mFreePtr = 0;
		mNotUsed = 0;
		mFreeSaved = 0;
		// A new header's file size covers only the header itself: 100 / 2 = 50 words.
		mFileSize = ShpHeader.SIZE / 2; // WORDS
		mUserData = new byte[ShpHeader.SIZE - 28];
		for (int i = 0;; i++)
			if (i < ShpHeader.SIZE - 28)
				mUserData[i] = 0;
			else
				break;
		mModified = false;
	}

	/**
	 * Same length rules and field offsets as the little-endian subclass constructor, but each
	 * integer is read most significant byte first.
	 */
	ShpHeader(byte[] bytes) {
		if (bytes != null) {
			if (bytes.length == ShpHeader.SIZE) {
				mFileCode = BigEndian.getInteger(bytes, 0);
				mUserFileType = BigEndian.getInteger(bytes, 4);
				mRecSize = BigEndian.getInteger(bytes, 8); // in WORDS
				mFreePtr = BigEndian.getInteger(bytes, 12);
				mNotUsed = BigEndian.getInteger(bytes, 16);
				mFreeSaved = BigEndian.getInteger(bytes, 20);
				mFileSize = BigEndian.getInteger(bytes, 24); // in WORDS
				mUserData = new byte[SIZE - 28];
				System.arraycopy(bytes, 28, mUserData, 0, SIZE - 28);
				mModified = false;
			} else
				throw new IllegalArgumentException();
		} else
			throw new IllegalArgumentException();
	}

	/**
	 * Writes into dst when it is exactly SIZE bytes, or into a new array when dst is null; any
	 * other length throws IllegalArgumentException.
	 */
	byte[] toBytes(byte[] dst) {
		byte[] b = dst;
		if (dst == null)
			b = new byte[ShpHeader.SIZE];
		else if (dst.length != ShpHeader.SIZE)
			throw new IllegalArgumentException();
		BigEndian.putInteger(b, 0, mFileCode);
		BigEndian.putInteger(b, 4, mUserFileType);
		BigEndian.putInteger(b, 8, mRecSize);
		BigEndian.putInteger(b, 12, mFreePtr);
		BigEndian.putInteger(b, 16, mNotUsed);
		BigEndian.putInteger(b, 20, mFreeSaved);
		BigEndian.putInteger(b, 24, mFileSize);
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
		// Each of the 72 user-data bytes prints as two hex digits, high nibble first, then a
		// space; masking with 0xf removes the sign bits that >> carries from negative bytes.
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
		buffer.append("[Unix format]");
		buffer.append(" ]");

		return buffer.toString();
	}

	/*
	 * Returns true if the two ShpHeaders match in every field except mNotUsed.
	 */
	boolean matches(ShpHeader that) {
		// Both headers must hold non-null user data; the loop returns true only after all 72
		// user-data bytes compare equal.
		if (that.mFileCode != this.mFileCode)
			return false;
		if (that.mUserFileType != this.mUserFileType)
			return false;
		if (that.mRecSize != this.mRecSize)
			return false;
		if (that.mFreePtr != this.mFreePtr)
			return false;
		if (that.mFreeSaved != this.mFreeSaved)
			return false;
		if (that.mFileSize != this.mFileSize)
			return false;
		for (int i = 0;; i++) {
			if (i < ShpHeader.SIZE - 28)
				if (that.mUserData[i] != this.mUserData[i])
					return false;
				else
					continue;
			return true;
		}
	}

	/**
	 * Returns a fresh copy, so edits to it neither change this header nor set mModified.
	 */
	byte[] getUserData() {
		byte[] copy = new byte[ShpHeader.SIZE - 28];
		System.arraycopy(mUserData, 0, copy, 0, ShpHeader.SIZE - 28);
		return copy;
	}

	/**
	 * Copies into the existing array rather than keeping the caller's array, so the caller can
	 * reuse it afterwards.
	 */
	void setUserData(byte[] userData) {
		if (userData.length != ShpHeader.SIZE - 28)
			throw new IllegalArgumentException();
		System.arraycopy(userData, 0, mUserData, 0, ShpHeader.SIZE - 28);
		mModified = true;
	}

	int getRecSizeBytes() {
		// Converts words to bytes, e.g. the 50-word initial size gives 100 bytes.
		return mRecSize * 2;
	}

	int getFileSizeBytes() {
		return mFileSize * 2;
	}

	/**
	 * Rejects sizes smaller than the header; odd byte counts round up, so 101 bytes is stored as
	 * 51 words.
	 */
	void setFileSize(int sizeInBytes) {
		if (sizeInBytes >= ShpHeader.SIZE)
			mFileSize = (sizeInBytes + 1) / 2;
		else
			throw new IllegalArgumentException();
		mModified = true;
	}

	int getFileCode() {
		return mFileCode;
	}

	boolean isModified() {
		return mModified;
	}

	void addToFileSize(int numBytesToAdd) {
		// Each call rounds its own amount up, so adding 3 bytes twice adds 2 + 2 = 4 words (8
		// bytes). There is no range check, and a negative amount shrinks the size: -3 gives (-3 +
		// 1) / 2 = -1 word.
		mFileSize += (numBytesToAdd + 1)/2;
		mModified = true;
	}

	int getUserFileType() {
		return mUserFileType;
	}

	void setUserFileType(int i) {
		mUserFileType = i;
		mModified = true;
	}

}
