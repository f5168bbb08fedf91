/*
 * Keeps a growable set of bits packed into 64-bit words, with bit n held at bit n % 64 of word n /
 * 64. init sizes the word array, and set(n) extends it through grow when n is past the end, while
 * get and clear(n) reject indexes outside the current length. The bulk operations and, or, xor,
 * clear, set and equals walk the word array, and numSet counts only the bits within length.
 * startSearch, getNextSet and getNextClear share one cursor, searchPos, which toString also resets
 * and moves.
 */
package com.esri.mo2.util;

/**
 * Growable vector of bits, stored in 64-bit words.
 */
public class BitArray implements Cloneable
{
	/**
	 * Number of 64-bit words in bits, computed as (length + 63) / 64; for example, 70 bits need 2
	 * words.
	 */
	int 	wordCount;
	/**
	 * Number of bits in use, which get and clear(n) check against; it can be less than wordCount *
	 * 64.
	 */
	int 	length;
	long[] bits;
	/**
	 * Last position returned by getNextSet or getNextClear, or -1 before the first call.
	 */
	int 	searchPos;

	public BitArray()
	{
		init(0);
	}

	public BitArray(int length)
	{
		init(length);
	}

	/**
	 * Rejects negative lengths; a zero length leaves bits null when Resource.controlFlag is 0, so
	 * the word loops then run over zero words.
	 */
	void init(int length)
	{
		if (length < 0)
			throw new IllegalArgumentException();

		if (length == 0)
		{
			wordCount = 0;
			bits	  = null;
			
			if (Resource.controlFlag != 0)
			{
				wordCount = ((length) + 63) / 64;
				bits	  = new long[wordCount];
			}
		}
		else
		{
			wordCount = ((length) + 63) / 64;
			bits	  = new long[wordCount];
		}

		searchPos  = -1;
		this.length = length;
	}

	/**
	 * Sets length to index, the new bit count, and reallocates only when more words are needed;
	 * the new array is zero-filled and the old words are copied in. For example, going from length
	 * 70 to 101 keeps 2 words, while 201 needs (201 + 63) / 64 = 4.
	 */
	private void grow(int index)
	{
		int nBLength = ((index) + 63) / 64;
		if (nBLength <= wordCount)
		{
			length = index;
			return;
		}

		long[] nBits = new long[nBLength];
		if (bits != null)
			System.arraycopy(bits, 0, nBits, 0, wordCount);

		bits	  = nBits;
		length	  = index;
		wordCount = nBLength;
	}

	/**
	 * Combines word by word over this array's wordCount; bb must have at least that many words, or
	 * indexing bb.bits throws ArrayIndexOutOfBoundsException.
	 */
	public void and(BitArray bb)
	{

		int i=0;
		// with the control flag set, the first pass runs before the bound is checked
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i >= wordCount)
				break;
			skipCheck = false;

			bits[i] &= bb.bits[i];
			i++;
			
		} while (true);
	}

	public void or(BitArray bb)
	{

		int i=0;
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i >= wordCount)
				break;
			skipCheck = false;

			bits[i] |= bb.bits[i];
			i++;
			
		} while (true);
	}

	public void xor(BitArray bb)
	{

		int i=0;
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i >= wordCount)
				break;
			skipCheck = false;

			bits[i] ^= bb.bits[i];
			i++;
			
		} while (true);
	}

	public int size()
	{
		return length;
	}

	public void clear()
	{

		int i=0;
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i >= wordCount)
				break;
			skipCheck = false;

			bits[i] = 0;
			i++;
			
		} while (true);
	}

	public void set()
	{

		int i=0;
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i >= wordCount)
				break;
			skipCheck = false;

			// Fills every word with ones except a partial last word, which gets only its low
			// length % 64 bits; for length 70, 70 % 64 = 6 gives (1 << 6) - 1 = 63.
			bits[i] = (i == wordCount - 1 && length % 64 != 0) ? (((long) 1) << (length % 64)) - 1 : 0xFFFFFFFFFFFFFFFFL;
			i++;
			
		} while (true);
	}

	/**
	 * Compares each of this array's words with the word at the same index in bb, returning false
	 * as soon as bb runs out of words or a word differs.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof BitArray))
		{
			return false;
		}
		BitArray bb = (BitArray) obj;

		int i=0;
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i >= wordCount)
				break;
			skipCheck = false;

			if (i >= bb.wordCount || bits[i] != bb.bits[i])
			{
				return false;
			}
			i++;
			
		} while (true);
		return true;
	}

	public Object clone()
	{
		BitArray copy = null;
		try
		{
			copy = (BitArray) super.clone();
			int len  = size();
			// super.clone leaves the copy sharing this array's bits, so init gives the copy a
			// fresh array before the words are copied into it.
			copy.init(len);
			if (len > 0)
			{
				System.arraycopy(bits, 0, copy.bits, 0, wordCount);
			}
		}
		catch (CloneNotSupportedException cns)
		{
		}
		return copy;
	}

	/**
	 * Set bit n.	
	 */
	public void set(int n)
	{
		if (n < 0)
		{
			throw new IllegalArgumentException();
		}
		// For example, n = 130 goes to word 2, bit 2; grow(n + 1) runs first so that the word
		// exists and length covers n.
		int bit		   = n % 64;
		int wordIndex = n /  64;
		if (n >= length)
		{
			grow(n + 1);
		}
		bits[wordIndex] |= ((long) 1) << bit;
	}

	/**
	 * Get value of bit n.
	 */
	public boolean get(int n)
	{
		if (n < 0 || n >= length)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		int  wordIndex = n / 64;
		long bit	   = ((long) 1) << (n % 64);
		if ((bits[wordIndex] & bit) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clear bit n.
	 */
	public void clear(int n)
	{
		if (n < 0 || n >= length)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		int bit		   = n % 64;
		int wordIndex = n /  64;
		if (n >= length)
		{
			grow(n + 1);
		}
		bits[wordIndex] &= ~(((long) 1) << bit);
	}

	public int numSet()
	{

		int count = 0;
		long b;
		int j,i=0;
		boolean skipCheck;

		if (this.length == 0)	// Case with no bits
			return 0;

		// Start with all whole words
		skipCheck = Resource.controlFlag != 0;
		// Words before the last are counted bit by bit, with 64 shifts each, and words that are
		// zero are skipped.
		do
		{
			if (!skipCheck && i >= wordCount - 1)
				break;
			skipCheck = false;

			if (bits[i] != 0)
			{
				b = bits[i];

				// Count the set bits of this word

				j=0;
				skipCheck = Resource.controlFlag != 0;

				do
				{
					if (!skipCheck && j>=64)
						break;
					skipCheck = false;

					if ((b&1) == 1)
						++count;
					b >>= 1;
					j++;
					
				} while (true);

			}
			i++;
			
		} while (true);

		// Last word is a "partial" word

		b = bits[wordCount - 1];

		// Reduces length by 64 until at most 64 remain, which gives the number of bits used in the
		// last word: 70 becomes 6, and 128 becomes 64.
		int nBits = length;
		skipCheck = Resource.controlFlag != 0;
		do  // Reduce to the number of bits used in the last word
		{
			if (!skipCheck && nBits <= (8 * 8))
				break;
			skipCheck = false;

			nBits -= (8 * 8);
		} while (true);

		j=0;
		skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && j >= (nBits))
				break;
			skipCheck = false;

			if ((b&1) == 1)
				++count;
			b >>= 1;
			j++;
			
		} while (true);

		return count;
	}

	/**
	 * Counts the clear bits as length minus numSet, so no bit past length is counted.
	 */
	public int numClear()
	{
		return length - numSet();
	}

	/**
	 * Rewinds the shared cursor so that the next getNextSet or getNextClear starts scanning at bit
	 * 0.
	 */
	public void startSearch()
	{
		searchPos = -1;
	}

	/**
	 * Advances searchPos one bit at a time from the last returned position and returns the first
	 * set bit, or -1 once searchPos reaches length; each call resumes where the previous one
	 * stopped.
	 */
	public int getNextSet()
	{
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && searchPos >= length)
				break;
			skipCheck = false;

			++searchPos;
			if (searchPos == length)
				return -1;
			if (get(searchPos))
				return searchPos;
			
		} while (true);
		return -1;
	}

	public int getNextClear()
	{
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && searchPos >= length)
				break;
			skipCheck = false;

			++searchPos;
			if (searchPos == length)
			{
				return -1;
			}
			if (!get(searchPos))
			{
				return searchPos;
			}
			
		} while (true);
		return -1;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("[");
		sb.append("[" +
				  "size=" + length + "]");
		sb.append("[");
		// Resets and consumes the shared search cursor, so any search in progress is lost; the
		// output looks like [[size=70][1,5]].
		startSearch();
		int i = getNextSet();
		boolean skipCheck = Resource.controlFlag != 0;

		do
		{
			if (!skipCheck && i < 0)
				break;
			skipCheck = false;

			sb.append(i);
			i = getNextSet();
			if (i >= 0)
				sb.append(",");
			
		} while (true);

		sb.append("]");
		sb.append("]");
		return sb.toString();
	}
}
