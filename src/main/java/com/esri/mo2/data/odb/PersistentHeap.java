/*
 * Buddy allocator keeping byte records in power-of-two blocks inside a RandomAccessFile whose
 * length is always a power of two. A header in the first 128 bytes holds the file class, one
 * free-list head per class and the used byte count. Each block starts with an in-use byte and its
 * class; free blocks add next and prev offsets for a doubly linked list per class. putRawObject
 * splits free blocks or doubles the file; remove merges free buddies and shrinks it.
 */
package com.esri.mo2.data.odb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class PersistentHeap {

	private RandomAccessFile file;
	
	
	/**
	 * Head offset of each class's free list, or -1.
	 */
	private int[] freeHeads;
	
	
	private int sizeClass;
	
	
	private static int minClass = 2;
	
	
	private static int classCount = 30;
	
	
	/**
	 * Starts at 128 for the header region; each allocation adds its whole block size.
	 */
	private int usedBytes;
	
	
	private boolean writable;
	
	
    private static final int[] BLOCK_SIZES = {
        1, 2, 4, 8, 16, 32, 64,
        128, 256, 512, 1024,
        2048, 4096, 8192, 16384,
        32768, 65536, 131072,
        262144, 524288, 1048576,
        2097152, 4194304, 8388608,
        16777216, 33554432, 67108864,
        134217728, 268435456, 536870912,
        1073741824
    };
	
	
	private void readHeader() throws IOException {
		file.seek(0);
	
		file.read();
		file.read();
	
		sizeClass = file.readInt();
	
		for ( int i = minClass; i < classCount; ++i ) {
			freeHeads[i] = file.readInt();
		}
	
		usedBytes = file.readInt();
	}
	
	
	/**
	 * Two marker bytes, the file class, 28 heads and usedBytes make 122 bytes, within the reserved
	 * 128.
	 */
	private void writeHeader() throws IOException {
		file.seek(0);
	
		file.write(1);
		file.write(7);
	
		file.writeInt(sizeClass);
	
		for ( int i = minClass; i < classCount; ++i ) {
			file.writeInt(freeHeads[i]);
		}
	
		file.writeInt(usedBytes);
	}
	
	
	/**
	 *
	 * <br>
	 * @throws java.io.IOException
	 */
	public PersistentHeap(File heapFile, boolean truncate, String access) throws IOException {
		freeHeads = new int[classCount];
	
		for ( int i = 0; i < classCount; ++i ) {
			freeHeads[i] = -1;
		}
	
		usedBytes = 128;
	
		boolean fileExists;
		
		fileExists = false;
		
		if ( truncate ) {
			heapFile.delete();
		} else if ( heapFile.exists() ) {
			fileExists = true;
		}
	
		file = new RandomAccessFile(heapFile, access);
		writable = access.indexOf('w') >= 0;
	
		if ( fileExists == true ) {
			readHeader();
		} else {
			// A new file is only the 128-byte header region, which allocation never hands out.
			sizeClass = 7;
		
			file.setLength(BLOCK_SIZES[sizeClass]);
		
			writeHeader();
		}
	}
	
	
	public int getFileSize() {
		return BLOCK_SIZES[sizeClass];
	}
	
	
	public int getLogicalSize() {
		return usedBytes;
	}
	
	
	/**
	 * Method close
	 * <br>
	 * @throws java.io.IOException
	 */
	public void close() throws IOException {
		try {
			if ( writable ) {
				writeHeader();
			}
		} finally {
			file.close();
		}
	}
	
	
	/**
	 * Method getObject
	 * <br>
	 * @throws java.io.IOException, java.lang.ClassNotFoundException
	 */
	public final Object getObject(int offset) throws IOException, ClassNotFoundException {
		byte[]               bb;
		ByteArrayInputStream bais;
		ObjectInputStream    ois;

		bb    = getRawObject(offset);
		bais  = new ByteArrayInputStream(bb);
		ois   = new ObjectInputStream(bais);
	
		return ois.readObject();
	}
	
	
	/**
	 * Method getRawObject
	 * <br>
	 * @throws java.io.IOException
	 */
	public final byte[] getRawObject(int offset) throws IOException {
		int   sizeClass;
		byte[] bb;
		
		file.seek(offset);
		
		// Returns the whole block after its two header bytes; a block not in use throws.
		if ( file.read() != 1 ) {
			throw new IOException();
		}
		
		sizeClass = file.read();
		bb        = new byte[BLOCK_SIZES[sizeClass] - 2];
		
		file.readFully(bb);
		
		return bb;
	}
	
	
	/**
	 * Method findSizeClass [PRIVATE]
	 * <br>
	 */
	private int findSizeClass(int size) {
		int sizeClass;
		
		// Example: size 54 gives class 6, the first block of at least 64 bytes.
		for ( sizeClass = minClass; sizeClass < classCount; ++sizeClass ) {
			if ( BLOCK_SIZES[sizeClass] >= size ) {
				return sizeClass;
			}
		}
	
		return -1;
	}
	
	
	/**
	 * Method putObject
	 * <br>
	 * @throws java.io.IOException
	 */
	public int putObject(Object obj) throws IOException {
		ByteArrayOutputStream baos;
		ObjectOutputStream    oos;
		
		baos = new ByteArrayOutputStream(256);
		oos  = new ObjectOutputStream(baos);
		
		oos.writeObject(obj);
		
		return putRawObject(baos.toByteArray());
	}
	
	
	/**
	 * Method putRawObject
	 * <br>
	 * @throws java.io.IOException
	 */
	public int putRawObject(byte[] bb) throws IOException {
		int freeClass;
		int retval;
		int nextPointer;
		int sz1;
		int w;
		int h;
		
		w         = bb.length + 4;
		freeClass = findSizeClass(w);
	
		if ( freeClass == -1 ) {
			//
			// Out of available disk space.
			//
			return -1;
		}
		
		h = -1;
		
		for ( sz1 = freeClass; sz1 < classCount; ++sz1 ) {
			if ( freeHeads[sz1] != -1 ) {
				h = sz1;
				break;
			}
		}
		
		// The doubled file's new upper half becomes one free block of the old class. Example on an
		// empty heap: a 50-byte record needs class 6; a class-7 block at 128 is made, the file
		// grows to 256, and after splitting the record sits at 128 with 192 freed as class 6.
		while ( h == -1 ) {
			//
			// Must allocate more disk space for the heap.
			//
			file.seek(BLOCK_SIZES[sizeClass]);
		
			file.writeByte(0);
			file.writeByte(sizeClass);
			file.writeInt(-1);
			file.writeInt(-1);
		
			freeHeads[sizeClass] = BLOCK_SIZES[sizeClass];
			
			if ( freeClass <= sizeClass ) {
				h = sizeClass;
			}
			
			++sizeClass;
			file.setLength(BLOCK_SIZES[sizeClass]);
		}
		
		retval = freeHeads[h];
		
		// The flag writes leave the next pointer at +2 readable; the new head's prev becomes -1.
		file.seek(retval);
		
		file.writeByte(1);
		file.writeByte(freeClass);
		file.seek(retval + 2);
		
		nextPointer = file.readInt();
		
		if ( nextPointer != -1 ) {
			file.seek(nextPointer + 6);
		
			file.writeInt(-1);
		}
		
		freeHeads[h] = nextPointer;
		
		//
		// Split the block, returning the upper halves to the free lists.
		//
		for ( sz1 = h; sz1 != freeClass; --sz1 ) {
			addFreeBlock(retval + BLOCK_SIZES[sz1 - 1], sz1 - 1);
		}
		
		usedBytes         = usedBytes + BLOCK_SIZES[freeClass];
		
		file.seek(retval + 2);
		
		file.write(bb);
		
		return retval;
	}
	
	
	/**
	 * Method addFreeBlock [PRIVATE]
	 * <br>
	 * @throws java.io.IOException
	 */
	private void addFreeBlock(int offset, int sizeClass) throws IOException {
		file.seek(offset);
	
		file.writeByte(0);
		file.writeByte(sizeClass);
		file.writeInt(freeHeads[sizeClass]);
		file.writeInt(-1);
	
		if ( freeHeads[sizeClass] != -1 ) {
			file.seek(freeHeads[sizeClass] + 6);
			file.writeInt(offset);
		}
	
		freeHeads[sizeClass] = offset;
	}
	
	
	public void remove(int offset) throws IOException {
		int sizeMod;
		int sizeClass;
		int w1;
		int buddy;
		int buddyClass;
		int next;
		int prev;
		boolean done;
		
		file.seek(offset);
		
		if ( file.read() != 1 ) {
			return;
		}
	
		sizeClass = file.read();
		usedBytes = usedBytes - BLOCK_SIZES[sizeClass];
		done      = false;
	
		while ( !done ) {
			sizeMod = BLOCK_SIZES[sizeClass];
			// With the size bit clear the buddy lies above, else below; a class-6 block at 128 has
			// buddy 192.
			w1      = offset & sizeMod;
		
			if ( w1 == 0 ) {
				buddy = offset ^ sizeMod;
			} else {
				buddy = offset - sizeMod;
			}
		
			// Buddy 0 is the header region, so nothing merges; if the block is the file's upper
			// half the file halves, repeatedly while the next upper half heads its free list,
			// never below 128 bytes.
			if ( buddy == 0 ) {
				if ( sizeClass == this.sizeClass - 1 ) {
					this.sizeClass = this.sizeClass - 1;
				
					int i;
					
					for ( i = this.sizeClass - 1; i > 6; --i ) {
						if ( freeHeads[i] == BLOCK_SIZES[i] ) {
							freeHeads[i] = -1;
						} else {
							break;
						}
					}
					
					this.sizeClass = i + 1;
				
					file.setLength(BLOCK_SIZES[this.sizeClass]);

					return;
				} else {
					done = true;
				}
			}
		
			if ( !done ) {
				file.seek(buddy);
			
				w1 = file.read();
				buddyClass = file.read();
			
				// A free same-class buddy is unlinked and merged a class larger at the lower
				// offset; freeing 128 beside a free 192 yields class 7 at 128, buddy 0, and a
				// 256-byte file shrinks to 128.
				if ( w1 == 0 && buddyClass == sizeClass ) {
					next = file.readInt();
					prev = file.readInt();
				
					if ( next != -1 ) {
						file.seek(next + 6);
						file.writeInt(prev);
					}
				
					if ( prev == -1 ) {
						freeHeads[sizeClass] = next;
					} else {
						file.seek(prev + 2);
						file.writeInt(next);
					}
				
					if ( buddy < offset ) {
						offset = buddy;
					}
				
					++sizeClass;
				} else {
					done = true;
					addFreeBlock(offset, sizeClass);
				}
			} else {
				addFreeBlock(offset, sizeClass);
			}
		}
	}
}
