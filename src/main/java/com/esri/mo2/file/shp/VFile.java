/*
 * Provides numbered record access over a main file and, for file code 9994 only, an index file of
 * 8-byte entries that hold a record's offset and length in 16-bit words. An open method reads or
 * creates the header, which fixes the record size, the file code and the record count. The header
 * sits at byte 0 for format 1, or after a 256-byte little-endian prefix for format 2, and
 * headerOffset is added to every seek. The getRecord overloads read records, putRecord appends or
 * overwrites them, and delRecord marks them with REC_DELETED. Size changes stay in the in-memory
 * headers until close writes them back.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BigEndian;
import com.esri.mo2.util.LittleEndian;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds the open file handles and the cached header state. A new instance is closed until
 * openReadOnly, openNew or openExisting succeeds, and the open, close, read, write and
 * delete-record methods are synchronized on the instance.
 */
public class VFile {
    /**
     * Set by each open method and cleared by close; close throws UnsupportedOperationException
     * while it is false.
     */
    private boolean open;
    private RandomAccessFile mainFile;
    /**
     * Stays null unless the file code is 9994, so code paths for other codes must not touch it.
     */
    private RandomAccessFile indexFile;
    private String mainPath;
    private String indexPath;
    /**
     * In-memory header whose file size grows with each append. It is written back to disk only by
     * close, and only when the instance is dirty and writable.
     */
    private ShpHeader mainHeader;
    private ShpHeader indexHeader;
    /**
     * Bytes per record taken from the header: positive for fixed-size records and 0 for
     * variable-length records framed by 8-byte record headers. It is -1 until the first open.
     */
    private int recordSize;
    /**
     * Set by any write or header change; close rewrites the headers only when this and writable
     * are both true.
     */
    private boolean dirty;
    private boolean writable;
    /**
     * File code from the header. It decides whether access is sequential (9991, 9992) or random
     * (9993, 9994), and whether an index file exists (9994).
     */
    private int shapeType;
    /**
     * Count of records including deleted ones, because deletion only marks records and never
     * renumbers them.
     */
    private int numRecords;
    /**
     * Either 0 (format 1) or 256 (format 2, past the little-endian prefix), added to every seek.
     * It is -1 while closed.
     */
    private int headerOffset;
    /**
     * Format that openNew will create. Existing files ignore it because detectHeaderOffset finds
     * their format from the bytes.
     */
    private int format;
    /**
     * Incremented by each successful open and decremented by close. openReadOnly returns early,
     * and openNew and openExisting throw, while it is positive.
     */
    private int openCount;
    /**
     * Marker written in place of a fixed record's first int, or in place of a length word in an
     * index entry or a record header; readers report any negative marker other than REC_MISSING as
     * DELETED.
     */
    public static final int REC_DELETED = -1999999999;
    /**
     * Recognised by the read methods, which report MISSING for it; none of the write methods here
     * store it.
     */
    public static final int REC_MISSING = -1999999998;

    /**
     * Both paths must be non-null and non-empty. No file is touched until an open method runs.
     */
    public VFile(String mainFilePath, String indexFilePath) {
        if (mainFilePath == null || indexFilePath == null) {
            throw new IllegalArgumentException();
        }
        if (mainFilePath.length() < 1 || indexFilePath.length() < 1) {
            throw new IllegalArgumentException();
        }
        this.mainPath = mainFilePath.toString();
        this.mainHeader = null;
        this.mainFile = null;
        this.indexPath = indexFilePath.toString();
        this.indexHeader = null;
        this.indexFile = null;
        this.dirty = false;
        // The -1 values for recordSize and headerOffset mark an instance that has never been
        // opened. New files default to format 1.
        this.recordSize = -1;
        this.shapeType = 0;
        this.numRecords = 0;
        this.open = false;
        this.writable = false;
        this.headerOffset = -1;
        this.format = 1;
        this.openCount = 0;
    }

    /**
     * Derives the index path from the main path, so "roads.shp" pairs with "roads.shx". A
     * one-character path such as "a" yields just "x".
     */
    public VFile(String mainFilePath) {
        if (mainFilePath == null) {
            throw new IllegalArgumentException();
        }
        if (mainFilePath.length() < 1) {
            throw new IllegalArgumentException();
        }
        this.mainPath = mainFilePath.toString();
        int length = this.mainPath.length();
        this.mainHeader = null;
        this.mainFile = null;
        // the index file path is the main path with its last character replaced by "x"
        this.indexPath = new StringBuffer().append(this.mainPath.substring(0, length - 1)).append("x").toString();
        this.indexHeader = null;
        this.indexFile = null;
        this.dirty = false;
        this.recordSize = -1;
        this.shapeType = 0;
        this.numRecords = 0;
        this.open = false;
        this.writable = false;
        this.headerOffset = -1;
        this.format = 1;
        this.openCount = 0;
    }

    /**
     * Reads ShpHeader.SIZE bytes at headerOffset, so headerOffset must already be set by
     * detectHeaderOffset. An offset of 0 (format 1) produces a ShpHeader, and the 256-byte offset
     * (format 2) produces a PcArcShpHeader.
     */
    private ShpHeader readHeader(RandomAccessFile file) throws IOException {
        file.seek(this.headerOffset);
        byte[] buf = new byte[ShpHeader.SIZE];
        file.readFully(buf);
        ShpHeader header;
        if (this.headerOffset == 0) {
            header = new ShpHeader(buf);
            if (!ShpGeometry.alternateFlow) {
                return header;
            }
        }
        header = new PcArcShpHeader(buf);
        return header;
    }

    /**
     * Writes at the current position, so the caller must seek first and, for format 2, write the
     * prefix just before calling this.
     */
    private void writeHeader(RandomAccessFile file, ShpHeader header) throws IOException {
        file.write(header.toBytes(null));
        this.dirty = true;
    }

    /**
     * Reads the headers of the open main file, opening the index file in the given mode. On a
     * failure both files are closed again.
     */
    private void readHeaders(String mode) throws IOException, InvalidVFileException {
        boolean opened = false;
        try {
            // The header offset has to be detected first, because readHeader seeks to it.
            this.headerOffset = detectHeaderOffset(this.mainFile);
            this.mainHeader = readHeader(this.mainFile);
            this.recordSize = this.mainHeader.getRecSizeBytes();
            this.shapeType = this.mainHeader.getFileCode();
            // Only file code 9994 carries an index file. It is opened in the same mode as the main
            // file.
            if (this.shapeType == 9994) {
                this.indexFile = new RandomAccessFile(this.indexPath, mode);
                this.indexHeader = readHeader(this.indexFile);
            }
            // Must run after the index header is read, because for 9994 the count comes from the
            // index size.
            computeNumRecords();
            opened = true;
        } finally {
            // Reached on any exception, including InvalidVFileException, so that a failed open
            // releases both handles and the caller never sees open set to true.
            if (!opened) {
                if (this.indexFile != null) {
                    this.indexFile.close();
                    this.indexFile = null;
                }
                this.mainFile.close();
                this.mainFile = null;
            }
        }
    }

    /**
     * Opens the main file in "r" mode. If the instance is already open in any mode, it returns
     * without change, so an instance opened writable stays writable.
     */
    public synchronized void openReadOnly() throws FileNotFoundException, IOException, InvalidVFileException {
        if (this.openCount > 0) {
            return;
        }
        this.mainFile = new RandomAccessFile(this.mainPath, "r");
        readHeaders("r");
        this.open = true;
        this.writable = false;
        this.openCount++;
    }

    /**
     * Sets numRecords from the header sizes. For 9994 the count is the index entries: an index of
     * SIZE + 80 bytes gives 80 / 8 = 10 records. For 9991 and 9993 it is the fixed records: a main
     * file of SIZE + 300 bytes with 30-byte records gives 10. File code 9992 must be counted by
     * walking its records, and any other code throws UnsupportedOperationException.
     */
    private void computeNumRecords() {
        boolean alt = ShpGeometry.alternateFlow;
        byte[] buf = new byte[8];
        switch (this.shapeType) {
            // File code 9992 has no index, so each 8-byte record header is read in turn. Its
            // content length in words, at byte 4, gives the step to the next record: 50 words
            // advance pos by 8 + 100 = 108 bytes. The walk ends when pos reaches the header's file
            // size, and a file holding only the header counts 0 records.
            case 9992:
                // variable-length sequential records: walk the record headers to count them
                try {
                    this.numRecords = 0;
                    // Saves the caller's file pointer so that counting leaves the read position
                    // unchanged.
                    long filePointer = this.mainFile.getFilePointer();
                    int pos = ShpHeader.SIZE;
                    this.mainFile.seek(pos + this.headerOffset);
                    boolean check = !alt;
                    while (true) {
                        if (check) {
                            if (pos >= this.mainHeader.getFileSizeBytes()) {
                                this.mainFile.seek(filePointer);
                                return;
                            }
                        }
                        this.mainFile.readFully(buf);
                        int contentWords;
                        // Format 1 stores record headers big-endian, and format 2 stores them
                        // little-endian.
                        if (this.headerOffset == 0) {
                            contentWords = BigEndian.getInteger(buf, 4);
                            if (alt) {
                                contentWords = LittleEndian.getInteger(buf, 4);
                            }
                        } else {
                            contentWords = LittleEndian.getInteger(buf, 4);
                        }
                        this.numRecords++;
                        pos = pos + 8 + contentWords * 2;
                        this.mainFile.seek(pos + this.headerOffset);
                        check = true;
                    }
                } catch (Exception e) {
                    // A read failure during the walk, such as a truncated record, leaves the count
                    // at 0 rather than failing the open.
                    this.numRecords = 0;
                    if (!alt) {
                        return;
                    }
                }
                // fall through
            case 9994:
                // Each index entry is 8 bytes, so the entries after the index header give the
                // record count.
                this.numRecords = (this.indexHeader.getFileSizeBytes() - ShpHeader.SIZE) / 8;
                if (!alt) {
                    return;
                }
                // fall through
            case 9991:
            case 9993:
                // Fixed-size files need no walk: the bytes after the header divided by the record
                // size give the count.
                this.numRecords = (this.mainHeader.getFileSizeBytes() - ShpHeader.SIZE) / this.mainHeader.getRecSizeBytes();
                if (!alt) {
                    return;
                }
                // fall through
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Throws if the instance is not open. When changes were made through a writable open, it
     * rewrites each header in place at byte 0, after the format 2 prefix where one is used. It
     * then releases both handles and resets the per-open state.
     */
    public synchronized void close() throws IOException {
        if (!this.open) {
            throw new UnsupportedOperationException();
        }
        if (this.openCount > 1) {
            return;
        }
        if (this.dirty && this.writable) {
            // headerOffset is still valid here, because it is reset only at the end, and
            // writeLittleEndianPrefix depends on it to decide whether a prefix goes before the
            // header.
            this.mainFile.seek(0L);
            writeLittleEndianPrefix(this.mainFile, this.mainHeader);
            writeHeader(this.mainFile, this.mainHeader);
        }
        this.mainFile.close();
        this.mainFile = null;
        this.mainHeader = null;
        if (this.indexFile != null) {
            if (this.dirty && this.writable) {
                this.indexFile.seek(0L);
                writeLittleEndianPrefix(this.indexFile, this.indexHeader);
                writeHeader(this.indexFile, this.indexHeader);
            }
            this.indexFile.close();
            this.indexFile = null;
            this.indexHeader = null;
        }
        this.dirty = false;
        this.open = false;
        this.writable = false;
        this.headerOffset = -1;
        this.openCount--;
    }

    /**
     * Package-private accessor; returns null once the instance has been closed.
     */
    ShpHeader getMainHeader() {
        return this.mainHeader;
    }

    ShpHeader getIndexHeader() {
        return this.indexHeader;
    }

    /**
     * Creates fresh files: it validates the code and size, deletes any existing main and index
     * files, and writes new headers. Fixed-size codes store recSize in the header, while
     * variable-size codes store 0 and ignore recSize. It throws if the instance is already open.
     * The format field picks the header class and offset.
     */
    public synchronized void openNew(int fileCode, int recSize) throws FileNotFoundException, IOException, IllegalArgumentException {
        boolean alt = ShpGeometry.alternateFlow;
        if (this.openCount > 0) {
            throw new UnsupportedOperationException();
        }
        int headerRecSize;
        switch (fileCode) {
            case 9991:
            case 9993:
                // fixed-size records
                if (recSize < 4) {
                    throw new IllegalArgumentException();
                }
                headerRecSize = recSize;
                break;
            case 9992:
            case 9994:
                // variable-size records
                headerRecSize = 0;
                break;
            default:
                throw new IllegalArgumentException();
        }
        if (alt) {
            throw new IllegalArgumentException();
        }
        // Opening in "rw" mode would keep existing bytes, so both files are removed first, and any
        // data at these paths is lost.
        deleteFile();
        this.mainFile = new RandomAccessFile(this.mainPath, "rw");
        if (this.format == 1) {
            // headerOffset must be set before writeLittleEndianPrefix, which writes the prefix
            // only when the offset is non-zero.
            this.headerOffset = 0;
            this.mainHeader = new ShpHeader(fileCode, headerRecSize);
        } else {
            this.headerOffset = 256;
            this.mainHeader = new PcArcShpHeader(fileCode, headerRecSize);
        }
        writeLittleEndianPrefix(this.mainFile, this.mainHeader);
        writeHeader(this.mainFile, this.mainHeader);
        // Reads the size back from the header, so fixed codes get recSize and variable codes get
        // 0.
        this.recordSize = this.mainHeader.getRecSizeBytes();
        this.shapeType = fileCode;
        // Only 9994 gets an index file; 9992 records are variable-length but are reached only by
        // walking the main file.
        if (fileCode == 9994) {
            this.indexFile = new RandomAccessFile(this.indexPath, "rw");
            if (this.format == 1) {
                this.indexHeader = new ShpHeader(fileCode, headerRecSize);
            } else {
                this.indexHeader = new PcArcShpHeader(fileCode, headerRecSize);
            }
            writeLittleEndianPrefix(this.indexFile, this.indexHeader);
            writeHeader(this.indexFile, this.indexHeader);
        }
        this.dirty = true;
        this.numRecords = 0;
        this.open = true;
        this.writable = true;
        this.openCount++;
    }

    /**
     * Opens an existing file for reading and writing. The main file must exist, or
     * IllegalArgumentException is thrown, and the index file is opened in "rw" mode when the code
     * is 9994. It throws if the instance is already open.
     */
    public synchronized void openExisting() throws FileNotFoundException, IOException, IllegalArgumentException, InvalidVFileException {
        if (this.openCount > 0) {
            throw new UnsupportedOperationException();
        }
        File file = new File(this.mainPath);
        if (!file.exists()) {
            throw new IllegalArgumentException();
        }
        this.mainFile = new RandomAccessFile(this.mainPath, "rw");
        readHeaders("rw");
        this.open = true;
        this.writable = true;
        this.openCount++;
    }

    /**
     * Reads record recordNumber, counted from 1, from a random-access file (9993 or 9994). A given
     * record is refilled in place and must be a VFileRandomRecord; a null one is replaced by a new
     * VFileRandomRecord. I/O problems do not throw: they return the record with a null buffer and
     * IOERROR status.
     */
    public synchronized VFileRecord getRecord(VFileRecord record, int recordNumber) {
        if (isSequential()) {
            throw new UnsupportedOperationException();
        }
        if (recordNumber < 1 || recordNumber > this.numRecords) {
            throw new IllegalArgumentException();
        }
        VFileRandomRecord randomRecord;
        if (record == null) {
            randomRecord = new VFileRandomRecord();
            if (ShpGeometry.alternateFlow) {
                randomRecord = (VFileRandomRecord) record;
            }
        } else {
            randomRecord = (VFileRandomRecord) record;
        }
        try {
            randomRecord.setNumber(recordNumber);
            if (this.recordSize > 0) {
                // A fixed record sits directly at its slot. For record 3 with 20-byte records that
                // is SIZE + 40 bytes, plus 256 for format 2.
                this.mainFile.seek(ShpHeader.SIZE + this.headerOffset + (recordNumber - 1) * this.recordSize);
                readRandomRecord(randomRecord);
                return randomRecord;
            }
            // A variable record is found through its 8-byte index entry, which
            // readRandomIndexRecord reads from the current index position.
            this.indexFile.seek(ShpHeader.SIZE + this.headerOffset + (recordNumber - 1) * 8);
            readRandomIndexRecord(randomRecord);
            return randomRecord;
        } catch (Exception e) {
            randomRecord.setBuffer(null);
            randomRecord.setStatus(VFileRecord.IOERROR);
            return randomRecord;
        }
    }

    /**
     * Returns the record after the one given. Random files delegate to getRecord(record, number +
     * 1), which throws past the last record. Sequential files continue from the record's stored
     * offset, which is relative to the end of the header, and its number. To read the first
     * record, pass a sequential record with number 0 and offset 0. With reuse, the given object is
     * overwritten; otherwise a new one is returned.
     */
    public synchronized VFileRecord getRecord(VFileRecord record, boolean reuse) {
        boolean alt = ShpGeometry.alternateFlow;
        if (isRandom()) {
            if (!(record instanceof VFileRandomRecord)) {
                throw new IllegalArgumentException();
            }
            VFileRandomRecord previous = (VFileRandomRecord) record;
            VFileRandomRecord target;
            if (reuse) {
                target = previous;
                if (!alt) {
                    return getRecord(target, previous.getNumber() + 1);
                }
            }
            target = new VFileRandomRecord();
            return getRecord(target, previous.getNumber() + 1);
        }
        if (!(record instanceof VFileSequentialRecord)) {
            throw new IllegalArgumentException();
        }
        VFileSequentialRecord previous = (VFileSequentialRecord) record;
        VFileSequentialRecord target;
        if (reuse && !alt) {
            target = previous;
        } else {
            target = new VFileSequentialRecord();
        }
        int number = previous.getNumber();
        long offset = previous.getOffset();
        // Uses the previous record's number, so once the last record's number is reached, later
        // calls keep returning PASTEOF with the position unchanged.
        if (number >= this.numRecords) {
            // end of file reached
            target.setStatus(VFileRecord.PASTEOF);
            target.setBuffer(null);
            target.setNumber(number);
            target.setOffset(offset);
            return target;
        }
        target.setOffset(offset);
        target.setNumber(number);
        try {
            // The stored offset counts from the first byte after the header, so the header size
            // and the format prefix are added back here.
            this.mainFile.seek(offset + ShpHeader.SIZE + this.headerOffset);
            if (this.recordSize > 0) {
                readSequentialRecord(target);
                if (!alt) {
                    return target;
                }
            }
            readSequentialIndexRecord(target);
            return target;
        } catch (Exception e) {
            target.setBuffer(null);
            target.setStatus(VFileRecord.IOERROR);
            return target;
        }
    }

    /**
     * Reads one fixed record at the current main-file position and classifies it by its first int:
     * REC_MISSING gives MISSING, any other negative value gives DELETED, and anything else gives
     * OK. The buffer is attached even for deleted records.
     */
    private void readRandomRecord(VFileRandomRecord record) {
        boolean alt = ShpGeometry.alternateFlow;
        try {
            // newContentBuffer throws EOFException when fewer than recordSize bytes remain, which
            // the catch turns into IOERROR.
            byte[] buf = newContentBuffer(this.recordSize);
            this.mainFile.readFully(buf);
            record.setBuffer(buf);
            int marker;
            if (this.headerOffset == 0) {
                marker = BigEndian.getInteger(buf, 0);
                if (alt) {
                    marker = LittleEndian.getInteger(buf, 0);
                }
            } else {
                marker = LittleEndian.getInteger(buf, 0);
            }
            if (marker < 0) {
                if (marker == REC_MISSING) {
                    record.setStatus(VFileRecord.MISSING);
                    if (!alt) {
                        return;
                    }
                }
                record.setStatus(VFileRecord.DELETED);
                if (!alt) {
                    return;
                }
            }
            record.setStatus(VFileRecord.OK);
        } catch (Exception e) {
            record.setBuffer(null);
            record.setStatus(VFileRecord.IOERROR);
        }
    }

    /**
     * Reads the 8-byte index entry at the current index position; it holds the record offset and
     * length in 16-bit words. A negative length marks the record without touching the main file.
     * Otherwise the record header at offset × 2 is read, and its own content length sizes the
     * buffer. For example, an offset of 50 words reaches byte 100, and a content length of 20
     * words reads 40 bytes.
     */
    private void readRandomIndexRecord(VFileRandomRecord record) {
        boolean alt = ShpGeometry.alternateFlow;
        try {
            byte[] indexEntry = new byte[8];
            this.indexFile.readFully(indexEntry);
            int offsetWords;
            int lengthWords;
            if (this.headerOffset == 0) {
                offsetWords = BigEndian.getInteger(indexEntry, 0);
                lengthWords = BigEndian.getInteger(indexEntry, 4);
                if (alt) {
                    offsetWords = LittleEndian.getInteger(indexEntry, 0);
                    lengthWords = LittleEndian.getInteger(indexEntry, 4);
                }
            } else {
                offsetWords = LittleEndian.getInteger(indexEntry, 0);
                lengthWords = LittleEndian.getInteger(indexEntry, 4);
            }
            if (lengthWords < 0) {
                record.setBuffer(null);
                if (lengthWords == REC_MISSING) {
                    record.setStatus(VFileRecord.MISSING);
                    if (!alt) {
                        return;
                    }
                }
                record.setStatus(VFileRecord.DELETED);
                return;
            }
            int offsetBytes = offsetWords * 2;
            int lengthBytes = lengthWords * 2;
            byte[] recordHeader = new byte[8];
            // The offset counts from the start of the header, so only the format prefix is added.
            this.mainFile.seek(offsetBytes + this.headerOffset);
            this.mainFile.readFully(recordHeader);
            int contentWords;
            if (this.headerOffset == 0) {
                BigEndian.getInteger(recordHeader, 0);
                contentWords = BigEndian.getInteger(recordHeader, 4);
                if (alt) {
                    LittleEndian.getInteger(recordHeader, 0);
                    contentWords = LittleEndian.getInteger(recordHeader, 4);
                }
            } else {
                LittleEndian.getInteger(recordHeader, 0);
                contentWords = LittleEndian.getInteger(recordHeader, 4);
            }
            // Records marked through their header, as delRecord and a growing overwrite both do,
            // are caught here even when the index entry looks valid.
            if (contentWords < 0) {
                record.setBuffer(null);
                if (contentWords == REC_MISSING) {
                    record.setStatus(VFileRecord.MISSING);
                    if (!alt) {
                        return;
                    }
                }
                record.setStatus(VFileRecord.DELETED);
                return;
            }
            byte[] content = newContentBuffer((long) contentWords * 2);
            this.mainFile.readFully(content);
            record.setBuffer(content);
            record.setStatus(VFileRecord.OK);
        } catch (Exception e) {
            record.setBuffer(null);
            record.setStatus(VFileRecord.IOERROR);
        }
    }

    /**
     * Reads one fixed record and moves the record's position past it. Number and offset advance
     * before the status is set: a record at offset 60 with 20-byte records moves to offset 80 with
     * its number up by 1. Status is classified the same way as in readRandomRecord.
     */
    private void readSequentialRecord(VFileSequentialRecord record) {
        boolean alt = ShpGeometry.alternateFlow;
        try {
            byte[] buf = newContentBuffer(this.recordSize);
            this.mainFile.readFully(buf);
            record.setBuffer(buf);
            // The position advances only after the full record has been read, so a short read
            // leaves number and offset as they were.
            record.setOffset(record.getOffset() + this.recordSize);
            record.setNumber(record.getNumber() + 1);
            int marker;
            if (this.headerOffset == 0) {
                marker = BigEndian.getInteger(buf, 0);
                if (alt) {
                    marker = LittleEndian.getInteger(buf, 0);
                }
            } else {
                marker = LittleEndian.getInteger(buf, 0);
            }
            if (marker < 0) {
                if (marker == REC_MISSING) {
                    record.setStatus(VFileRecord.MISSING);
                    if (!alt) {
                        return;
                    }
                }
                record.setStatus(VFileRecord.DELETED);
                if (!alt) {
                    return;
                }
            }
            record.setStatus(VFileRecord.OK);
        } catch (Exception e) {
            record.setBuffer(null);
            record.setStatus(VFileRecord.IOERROR);
        }
    }

    /**
     * Reads the 8-byte record header at the current main position. The record number is taken from
     * that header, and the content length in words gives the buffer size. After an OK read, the
     * offset moves past header and content: offset 0 with 30 words of content becomes 0 + 8 + 60 =
     * 68.
     */
    private void readSequentialIndexRecord(VFileSequentialRecord record) {
        boolean alt = ShpGeometry.alternateFlow;
        try {
            byte[] recordHeader = new byte[8];
            this.mainFile.readFully(recordHeader);
            int number;
            int contentWords;
            if (this.headerOffset == 0) {
                number = BigEndian.getInteger(recordHeader, 0);
                contentWords = BigEndian.getInteger(recordHeader, 4);
                if (alt) {
                    number = LittleEndian.getInteger(recordHeader, 0);
                    contentWords = LittleEndian.getInteger(recordHeader, 4);
                }
            } else {
                number = LittleEndian.getInteger(recordHeader, 0);
                contentWords = LittleEndian.getInteger(recordHeader, 4);
            }
            // Deleted or missing records update only the number, not the offset.
            if (contentWords < 0) {
                record.setNumber(number);
                record.setBuffer(null);
                if (contentWords == REC_MISSING) {
                    record.setStatus(VFileRecord.MISSING);
                    if (!alt) {
                        return;
                    }
                }
                record.setStatus(VFileRecord.DELETED);
                return;
            }
            // Converts the word count to bytes in long arithmetic, so a large length cannot
            // overflow before newContentBuffer checks it against the bytes left.
            byte[] content = newContentBuffer((long) contentWords * 2);
            int contentBytes = content.length;
            this.mainFile.readFully(content);
            record.setBuffer(content);
            record.setStatus(VFileRecord.OK);
            record.setOffset(record.getOffset() + 8L + contentBytes);
            record.setNumber(number);
        } catch (Exception e) {
            record.setBuffer(null);
            record.setStatus(VFileRecord.IOERROR);
        }
    }

    public int getNumRecs() {
        return this.numRecords;
    }

    /**
     * Sequential files are read only through getRecord(record, reuse); the by-number getRecord and
     * putRecord reject them.
     */
    public boolean isSequential() {
        switch (this.shapeType) {
            case 9991:
            case 9992:
                return true;
            default:
                return false;
        }
    }

    /**
     * Random files accept record numbers in getRecord and putRecord.
     */
    public boolean isRandom() {
        switch (this.shapeType) {
            case 9993:
            case 9994:
                return true;
            default:
                return false;
        }
    }

    public boolean isOpen() {
        return this.open;
    }

    /**
     * Appends a record. The instance must be writable, and the buffer must be non-null, of even
     * length, at least 4 bytes, and exactly recordSize bytes for fixed files. On success the
     * record receives its new 1-based number and OK status; on an I/O failure it receives IOERROR
     * instead of an exception.
     */
    public synchronized void putRecord(VFileRecord record) {
        boolean alt = ShpGeometry.alternateFlow;
        if (!this.writable) {
            throw new UnsupportedOperationException();
        }
        if (record == null) {
            throw new IllegalArgumentException();
        }
        byte[] buffer = record.getBuffer();
        if (buffer == null) {
            throw new IllegalArgumentException();
        }
        if (buffer.length < 4) {
            throw new IllegalArgumentException();
        }
        if (this.recordSize > 0 && buffer.length != this.recordSize) {
            throw new IllegalArgumentException();
        }
        // Lengths are stored in 16-bit words, so an odd byte count could not be recorded exactly
        // by length / 2.
        if (buffer.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        try {
            int fileSizeBytes = this.mainHeader.getFileSizeBytes();
            // The header's file size counts from the start of the header, so the format prefix is
            // added to reach the end of the data.
            this.mainFile.seek(fileSizeBytes + this.headerOffset);
            // For variable records on a 9994 file, an index entry is written first, holding the
            // current main size / 2 and the buffer length / 2. Then an 8-byte record header and
            // the content are written. For example, a main size of 200 with a 40-byte buffer
            // writes the entry (100, 20) and leaves the main size at 248.
            if (this.recordSize == 0) {
                byte[] buf = new byte[8];
                if (isRandom()) {
                    int indexSizeBytes = this.indexHeader.getFileSizeBytes();
                    this.indexFile.seek(indexSizeBytes + this.headerOffset);
                    int offsetWords = fileSizeBytes / 2;
                    if (this.headerOffset == 0) {
                        BigEndian.putInteger(buf, 0, offsetWords);
                        if (alt) {
                            LittleEndian.putInteger(buf, 0, offsetWords);
                        }
                    } else {
                        LittleEndian.putInteger(buf, 0, offsetWords);
                    }
                    int lengthWords = buffer.length / 2;
                    if (this.headerOffset == 0) {
                        BigEndian.putInteger(buf, 4, lengthWords);
                        if (alt) {
                            LittleEndian.putInteger(buf, 4, lengthWords);
                        }
                    } else {
                        LittleEndian.putInteger(buf, 4, lengthWords);
                    }
                    this.indexFile.write(buf);
                    // The index header's size must grow too, because computeNumRecords derives the
                    // record count from it on the next open.
                    this.indexHeader.addToFileSize(8);
                }
                // Record numbers in record headers are 1-based, so the new record gets the current
                // count plus one.
                int number = this.numRecords + 1;
                if (this.headerOffset == 0) {
                    BigEndian.putInteger(buf, 0, number);
                    if (alt) {
                        LittleEndian.putInteger(buf, 0, number);
                    }
                } else {
                    LittleEndian.putInteger(buf, 0, number);
                }
                int lengthWords = buffer.length / 2;
                if (this.headerOffset == 0) {
                    BigEndian.putInteger(buf, 4, lengthWords);
                    if (alt) {
                        LittleEndian.putInteger(buf, 4, lengthWords);
                    }
                } else {
                    LittleEndian.putInteger(buf, 4, lengthWords);
                }
                this.mainFile.write(buf);
                this.mainFile.write(buffer);
                this.mainHeader.addToFileSize(8 + buffer.length);
                this.numRecords++;
                this.dirty = true;
                record.setNumber(this.numRecords);
                record.setStatus(VFileRecord.OK);
                return;
            }
            // A fixed record is written as-is, with no record header, and the main size grows by
            // exactly one record.
            this.mainFile.write(buffer);
            this.mainHeader.addToFileSize(this.recordSize);
            this.numRecords++;
            this.dirty = true;
            record.setStatus(VFileRecord.OK);
            record.setNumber(this.numRecords);
        } catch (Exception e) {
            record.setStatus(VFileRecord.IOERROR);
        }
    }

    /**
     * Writes record recordNumber in a random file, which must be open writable; sequential files
     * are rejected. A number past the end is reached by padding, the next free number is appended,
     * and an existing number is overwritten. The buffer rules are the same as for appending. I/O
     * failures produce IOERROR status.
     */
    public synchronized void putRecord(VFileRecord record, int recordNumber) {
        boolean alt = ShpGeometry.alternateFlow;
        if (!this.writable) {
            throw new UnsupportedOperationException();
        }
        if (isSequential()) {
            throw new UnsupportedOperationException();
        }
        if (record == null) {
            throw new IllegalArgumentException();
        }
        if (!(record instanceof VFileRandomRecord)) {
            throw new IllegalArgumentException();
        }
        if (recordNumber < 1) {
            throw new IllegalArgumentException();
        }
        byte[] buffer = record.getBuffer();
        if (buffer == null) {
            throw new IllegalArgumentException();
        }
        if (buffer.length < 4) {
            throw new IllegalArgumentException();
        }
        if (this.recordSize > 0 && buffer.length != this.recordSize) {
            throw new IllegalArgumentException();
        }
        if (buffer.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        try {
            this.dirty = true;
            // Padding goes through putRecord, so each filler gets its own number and header. With
            // 5 records and recordNumber 9, fillers become records 6, 7 and 8, and the record is
            // then appended as 9.
            if (recordNumber > this.numRecords + 1) {
                // pad the gap with empty records
                int numRecsNeeded = recordNumber - (this.numRecords + 1);
                byte[] nullBuf;
                // Variable fillers are 4 zero bytes, the smallest buffer putRecord accepts. Fixed
                // fillers are a full record of zeros, which read back as OK because the first int
                // is not negative.
                if (this.recordSize == 0) {
                    nullBuf = new byte[4];
                    if (alt) {
                        nullBuf = new byte[this.recordSize];
                    }
                } else {
                    nullBuf = new byte[this.recordSize];
                }
                VFileRandomRecord fillerRecord = new VFileRandomRecord();
                fillerRecord.setBuffer(nullBuf);
                int written = 0;
                boolean check = !alt;
                while (true) {
                    if (check) {
                        if (written >= numRecsNeeded) {
                            break;
                        }
                    }
                    putRecord(fillerRecord);
                    written++;
                    check = true;
                }
            }
            if (recordNumber == this.numRecords + 1) {
                putRecord(record);
                return;
            }
            // A variable record being overwritten must be located through its index entry before
            // deciding where the new content goes.
            if (this.recordSize == 0) {
                byte[] indexEntry = new byte[8];
                // Index entries follow the index header at 8 bytes each, so record n's entry
                // starts at SIZE + (n − 1) × 8.
                long indexOffset = ShpHeader.SIZE + (recordNumber - 1) * 8;
                this.indexFile.seek(indexOffset + this.headerOffset);
                this.indexFile.readFully(indexEntry);
                int offsetWords;
                int lengthWords;
                if (this.headerOffset == 0) {
                    offsetWords = BigEndian.getInteger(indexEntry, 0);
                    lengthWords = BigEndian.getInteger(indexEntry, 4);
                    if (alt) {
                        offsetWords = LittleEndian.getInteger(indexEntry, 0);
                        lengthWords = LittleEndian.getInteger(indexEntry, 4);
                    }
                } else {
                    offsetWords = LittleEndian.getInteger(indexEntry, 0);
                    lengthWords = LittleEndian.getInteger(indexEntry, 4);
                }
                // Only the exact REC_DELETED value written by delRecord counts as a freed slot.
                // The record is appended at the end of the main file, and its index entry is
                // pointed there.
                if (lengthWords == REC_DELETED) {
                    // deleted slot: append the record at the end of the main file
                    int fileSizeBytes = this.mainHeader.getFileSizeBytes();
                    this.indexFile.seek(indexOffset + this.headerOffset);
                    if (this.headerOffset == 0) {
                        BigEndian.putInteger(indexEntry, 0, fileSizeBytes / 2);
                        BigEndian.putInteger(indexEntry, 4, buffer.length / 2);
                        if (alt) {
                            LittleEndian.putInteger(indexEntry, 0, fileSizeBytes / 2);
                            LittleEndian.putInteger(indexEntry, 4, buffer.length / 2);
                        }
                    } else {
                        LittleEndian.putInteger(indexEntry, 0, fileSizeBytes / 2);
                        LittleEndian.putInteger(indexEntry, 4, buffer.length / 2);
                    }
                    this.indexFile.write(indexEntry);
                    this.mainFile.seek(fileSizeBytes + this.headerOffset);
                    byte[] recordHeader = new byte[8];
                    if (this.headerOffset == 0) {
                        BigEndian.putInteger(recordHeader, 0, recordNumber);
                        BigEndian.putInteger(recordHeader, 4, buffer.length / 2);
                        if (alt) {
                            LittleEndian.putInteger(recordHeader, 0, recordNumber);
                            LittleEndian.putInteger(recordHeader, 4, buffer.length / 2);
                        }
                    } else {
                        LittleEndian.putInteger(recordHeader, 0, recordNumber);
                        LittleEndian.putInteger(recordHeader, 4, buffer.length / 2);
                    }
                    this.mainFile.write(recordHeader);
                    this.mainFile.write(buffer);
                    this.mainHeader.addToFileSize(buffer.length + recordHeader.length);
                    record.setStatus(VFileRecord.OK);
                    record.setNumber(recordNumber);
                    return;
                }
                int offsetBytes = offsetWords * 2;
                // The old slot's capacity in bytes is compared with the new content: 30 words (60
                // bytes) can hold a 40-byte buffer. The index length becomes 20 words, so readers
                // see only the new content, and the main file does not grow.
                if (lengthWords * 2 >= buffer.length) {
                    // the new record fits in the old slot
                    this.indexFile.seek(indexOffset + this.headerOffset);
                    if (this.headerOffset == 0) {
                        BigEndian.putInteger(indexEntry, 0, offsetBytes / 2);
                        BigEndian.putInteger(indexEntry, 4, buffer.length / 2);
                        if (alt) {
                            LittleEndian.putInteger(indexEntry, 0, offsetBytes / 2);
                            LittleEndian.putInteger(indexEntry, 4, buffer.length / 2);
                        }
                    } else {
                        LittleEndian.putInteger(indexEntry, 0, offsetBytes / 2);
                        LittleEndian.putInteger(indexEntry, 4, buffer.length / 2);
                    }
                    this.indexFile.write(indexEntry);
                    this.mainFile.seek(offsetBytes + this.headerOffset);
                    byte[] recordHeader = new byte[8];
                    if (this.headerOffset == 0) {
                        BigEndian.putInteger(recordHeader, 0, recordNumber);
                        BigEndian.putInteger(recordHeader, 4, buffer.length / 2);
                        if (alt) {
                            LittleEndian.putInteger(recordHeader, 0, recordNumber);
                            LittleEndian.putInteger(recordHeader, 4, buffer.length / 2);
                        }
                    } else {
                        LittleEndian.putInteger(recordHeader, 0, recordNumber);
                        LittleEndian.putInteger(recordHeader, 4, buffer.length / 2);
                    }
                    this.mainFile.write(recordHeader);
                    this.mainFile.write(buffer);
                    record.setStatus(VFileRecord.OK);
                    record.setNumber(recordNumber);
                    return;
                }
                // the new record is larger: mark the old slot deleted and append
                this.mainFile.seek(offsetBytes + this.headerOffset);
                byte[] recordHeader = new byte[8];
                if (this.headerOffset == 0) {
                    BigEndian.putInteger(recordHeader, 0, recordNumber);
                    BigEndian.putInteger(recordHeader, 4, REC_DELETED);
                    if (alt) {
                        LittleEndian.putInteger(recordHeader, 0, recordNumber);
                        LittleEndian.putInteger(recordHeader, 4, REC_DELETED);
                    }
                } else {
                    LittleEndian.putInteger(recordHeader, 0, recordNumber);
                    LittleEndian.putInteger(recordHeader, 4, REC_DELETED);
                }
                this.mainFile.write(recordHeader);
                // The new copy goes to the current end of the main file, and the index entry is
                // redirected to it.
                int fileSizeBytes = this.mainHeader.getFileSizeBytes();
                this.indexFile.seek(indexOffset + this.headerOffset);
                if (this.headerOffset == 0) {
                    BigEndian.putInteger(indexEntry, 0, fileSizeBytes / 2);
                    BigEndian.putInteger(indexEntry, 4, buffer.length / 2);
                    if (alt) {
                        LittleEndian.putInteger(indexEntry, 0, fileSizeBytes / 2);
                        LittleEndian.putInteger(indexEntry, 4, buffer.length / 2);
                    }
                } else {
                    LittleEndian.putInteger(indexEntry, 0, fileSizeBytes / 2);
                    LittleEndian.putInteger(indexEntry, 4, buffer.length / 2);
                }
                this.indexFile.write(indexEntry);
                this.mainFile.seek(fileSizeBytes + this.headerOffset);
                if (this.headerOffset == 0) {
                    BigEndian.putInteger(recordHeader, 0, recordNumber);
                    BigEndian.putInteger(recordHeader, 4, buffer.length / 2);
                    if (alt) {
                        LittleEndian.putInteger(recordHeader, 0, recordNumber);
                        LittleEndian.putInteger(recordHeader, 4, buffer.length / 2);
                    }
                } else {
                    LittleEndian.putInteger(recordHeader, 0, recordNumber);
                    LittleEndian.putInteger(recordHeader, 4, buffer.length / 2);
                }
                this.mainFile.write(recordHeader);
                this.mainFile.write(buffer);
                this.mainHeader.addToFileSize(buffer.length + recordHeader.length);
                record.setStatus(VFileRecord.OK);
                record.setNumber(recordNumber);
                if (!alt) {
                    return;
                }
            }
            // A fixed record is overwritten in place at its slot, SIZE + (n − 1) × recordSize; the
            // header size does not change.
            int offset = ShpHeader.SIZE + (recordNumber - 1) * this.recordSize;
            this.mainFile.seek(offset + this.headerOffset);
            this.mainFile.write(buffer);
            record.setNumber(recordNumber);
            record.setStatus(VFileRecord.OK);
        } catch (Exception e) {
            record.setStatus(VFileRecord.IOERROR);
        }
    }

    /**
     * Sums the on-disk lengths of the main and index paths, counting a missing file as 0, so it
     * works whether or not the instance is open.
     */
    public long getFileSize() {
        long size = 0;
        File file = new File(this.mainPath);
        if (file.exists()) {
            size = file.length();
        }
        File indexFileOnDisk = new File(this.indexPath);
        if (indexFileOnDisk.exists()) {
            size += indexFileOnDisk.length();
        }
        return size;
    }

    /**
     * Deletes the files at both paths if they exist; openNew calls this before creating fresh
     * files.
     */
    public void deleteFile() {
        File file = new File(this.mainPath);
        if (file.exists()) {
            file.delete();
        }
        File indexFileOnDisk = new File(this.indexPath);
        if (indexFileOnDisk.exists()) {
            indexFileOnDisk.delete();
        }
    }

    /**
     * Marks a record deleted without renumbering, so numRecords stays the same. The instance must
     * be writable, the number must be in 1..numRecords, and 9992 files are rejected. Fixed records
     * get REC_DELETED in their first 4 bytes. Variable records get it in both the index entry's
     * length and the record header's length. It returns 1 on success and 4 on an I/O failure.
     */
    public synchronized int delRecord(int recordNumber) {
        boolean alt = ShpGeometry.alternateFlow;
        if (!this.writable) {
            throw new UnsupportedOperationException();
        }
        if (recordNumber < 1 || recordNumber > this.numRecords) {
            throw new IllegalArgumentException();
        }
        if (isSequential() && this.recordSize == 0) {
            throw new UnsupportedOperationException();
        }
        try {
            // A non-zero recordSize means fixed records, which can be marked in place without the
            // index.
            if (this.recordSize != 0) {
                int offset = ShpHeader.SIZE + (recordNumber - 1) * this.recordSize;
                this.mainFile.seek(offset + this.headerOffset);
                byte[] marker = new byte[4];
                if (this.headerOffset == 0) {
                    BigEndian.putInteger(marker, 0, REC_DELETED);
                    if (alt) {
                        LittleEndian.putInteger(marker, 0, REC_DELETED);
                    }
                } else {
                    LittleEndian.putInteger(marker, 0, REC_DELETED);
                }
                this.mainFile.write(marker);
                if (!alt) {
                    this.dirty = true;
                    return 1;
                }
            }
            byte[] indexEntry = new byte[8];
            int indexOffset = ShpHeader.SIZE + (recordNumber - 1) * 8;
            this.indexFile.seek(indexOffset + this.headerOffset);
            this.indexFile.readFully(indexEntry);
            int offsetWords;
            int lengthWords;
            if (this.headerOffset == 0) {
                offsetWords = BigEndian.getInteger(indexEntry, 0);
                lengthWords = BigEndian.getInteger(indexEntry, 4);
                if (alt) {
                    offsetWords = LittleEndian.getInteger(indexEntry, 0);
                    lengthWords = LittleEndian.getInteger(indexEntry, 4);
                }
            } else {
                offsetWords = LittleEndian.getInteger(indexEntry, 0);
                lengthWords = LittleEndian.getInteger(indexEntry, 4);
            }
            // A record that is already deleted or missing is left unchanged and still reported as
            // success.
            if (lengthWords < 0) {
                return 1;
            }
            // Only the length word is replaced; the offset is kept, so the old content stays where
            // it was in the main file.
            this.indexFile.seek(indexOffset + this.headerOffset);
            if (this.headerOffset == 0) {
                BigEndian.putInteger(indexEntry, 4, REC_DELETED);
                if (alt) {
                    LittleEndian.putInteger(indexEntry, 4, REC_DELETED);
                }
            } else {
                LittleEndian.putInteger(indexEntry, 4, REC_DELETED);
            }
            this.indexFile.write(indexEntry);
            int offsetBytes = offsetWords * 2;
            int lengthBytes = lengthWords * 2;
            // mark the content length in the record header as deleted
            this.mainFile.seek(offsetBytes + 4 + this.headerOffset);
            byte[] marker = new byte[4];
            if (this.headerOffset == 0) {
                BigEndian.putInteger(marker, 0, REC_DELETED);
                if (alt) {
                    LittleEndian.putInteger(marker, 0, REC_DELETED);
                }
            } else {
                LittleEndian.putInteger(marker, 0, REC_DELETED);
            }
            this.mainFile.write(marker);
            this.dirty = true;
            return 1;
        } catch (Exception e) {
            return 4;
        }
    }

    public String getIndexPath() {
        return this.indexPath;
    }

    /**
     * Returns -1 before the first open, 0 for variable-length files, and otherwise the fixed
     * record size in bytes.
     */
    public int getRecSize() {
        return this.recordSize;
    }

    /**
     * Returns null when no header is loaded, including after close.
     */
    public byte[] getUserData() {
        if (this.mainHeader == null) {
            return null;
        }
        return this.mainHeader.getUserData();
    }

    /**
     * Reports the format of the file currently open: 0 when closed, 1 when the header is at byte
     * 0, and 2 when it follows the prefix. getFormat instead reports what openNew would create.
     */
    public int getCurrentFormat() {
        if (this.mainFile == null) {
            return 0;
        }
        if (this.headerOffset == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Requires an open, writable instance. The value is held in the in-memory header and reaches
     * disk only when close rewrites it.
     */
    public void setUserData(byte[] userData) {
        if (this.mainHeader != null && this.writable) {
            this.mainHeader.setUserData(userData);
            this.dirty = true;
            return;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Throws while no header is loaded, unlike getUserData, which returns null.
     */
    public int getUserFileType() {
        if (this.mainHeader == null) {
            throw new UnsupportedOperationException();
        }
        return this.mainHeader.getUserFileType();
    }

    /**
     * Like setUserData, this needs a writable open, and the change is persisted only by close.
     */
    public void setUserFileType(int userFileType) {
        if (this.mainHeader != null && this.writable) {
            this.mainHeader.setUserFileType(userFileType);
            this.dirty = true;
            return;
        }
        throw new UnsupportedOperationException();
    }

    public int getFormat() {
        return this.format;
    }

    /**
     * Accepts only 1 or 2 and affects only files created later by openNew.
     */
    public void setFormat(int format) {
        switch (format) {
            case 1:
            case 2:
                this.format = format;
                if (ShpGeometry.alternateFlow) {
                    throw new IllegalArgumentException();
                }
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    /** Allocates a buffer for content that is about to be read from the current position of the main file. */
    private byte[] newContentBuffer(long size) throws IOException {
        // Bounds the allocation by the bytes left in the main file. A size of 20 with only 10
        // bytes remaining, or any negative size, throws EOFException, and the read methods turn
        // that into IOERROR.
        if (size < 0 || size > this.mainFile.length() - this.mainFile.getFilePointer()) {
            throw new EOFException();
        }
        return new byte[(int) size];
    }

    /** Writes the 256-byte little-endian prefix used by format 2 files; does nothing for format 1. */
    private void writeLittleEndianPrefix(RandomAccessFile file, ShpHeader header) throws IOException {
        if (this.headerOffset == 0) {
            return;
        }
        byte[] buf = new byte[256];
        // The prefix begins with the little-endian short 1024, the marker detectHeaderOffset looks
        // for. It is followed by the file size in words at byte 2, so a 1000-byte file stores 500;
        // the remaining bytes stay zero.
        LittleEndian.putShort(buf, 0, (short) 1024);
        LittleEndian.putInteger(buf, 2, header.getFileSizeBytes() / 2);
        file.write(buf);
    }

    /**
     * Returns 0 when the big-endian int at byte 0 is a code from 9991 to 9994. Otherwise, if the
     * little-endian short at byte 0 is 1024 or 256, it checks for a little-endian code in that
     * range at byte 256 and returns 256. Any other layout throws InvalidVFileException, and a file
     * shorter than one header throws EOFException from readFully.
     */
    private int detectHeaderOffset(RandomAccessFile file) throws IOException, InvalidVFileException {
        file.seek(0L);
        byte[] buf = new byte[ShpHeader.SIZE];
        file.readFully(buf);
        int fileCode = BigEndian.getInteger(buf, 0);
        if (9991 > fileCode || fileCode > 9994) {
            short prefixMarker = LittleEndian.getShort(buf, 0);
            if (prefixMarker == 1024 || prefixMarker == 256) {
                file.seek(256L);
                file.readFully(buf);
                int prefixedFileCode = LittleEndian.getInteger(buf, 0);
                if (9991 <= prefixedFileCode && prefixedFileCode <= 9994) {
                    return 256;
                }
            }
            throw new InvalidVFileException();
        }
        return 0;
    }

    /**
     * Closes any handles still open when the instance is collected, discarding errors. It does not
     * write the in-memory headers, so only close persists header changes.
     */
    public void finalize() {
        try {
            if (this.mainFile != null) {
                this.mainFile.close();
            }
            if (this.indexFile != null) {
                this.indexFile.close();
            }
        } catch (Exception e) {
        }
    }
}
