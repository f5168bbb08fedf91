package com.esri.mo2.file.shp;

import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.Endian;
import com.esri.mo2.util.LittleEndian;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
<p>
<i>DbfFile</i> is used to access the .dbf file components of a geographic data set.<br>
A .dbf file stores attribute data associated with geographic data.<br>
Fields are of one of the following data types:
<ul>
 <li>numeric</li>
 <li>character</li>
 <li>memo</li>
 <li>logical</li>
 <li>date</li>
</ul>
</p>
*/
public class DbfFile {

private boolean dirty;
private short recordSize;
private int numRecords;
private boolean open;
private boolean writable;
private RandomAccessFile file;
private String path;
private CpgFile cpgFile;
private LinkedList fieldList;
private DbfField[] fieldArray;

private short headerSize;
private byte version;
private int year;
private int month;
private int day;
private boolean fieldsDirty;
private int fileLanguageId;
private int languageId;
private String fileCodePage;
private String codePage;

/*
 * Language IDs and their code page names, loaded from dbfcodepage.properties
 * and sorted by language ID.
 */
static int[] dbfLanguageIds;
static String[] dbfCodePages;

/*
 * Locale names and their ANSI code page names, loaded from ansicodepage.properties.
 */
static String[] ansiLocales;
static String[] ansiCodePages;

static {
	try {		
		loadDbfCodePages(Resource.getProperties("dbfcodepage.properties"));
		loadAnsiCodePages(Resource.getProperties("ansicodepage.properties"));
	} catch (Exception e) {
		MessageCentre.get().log(e,e);
	}
}

public DbfFile(String filePath) {
	if (filePath == null) {
		throw new IllegalArgumentException();
	}
	if (filePath.length() < 1) {
		throw new IllegalArgumentException();
	}
	this.path = filePath.toString();
	// The .cpg path is derived from the .dbf path; the file need not exist yet.
	String work = new DiscoverName(filePath, "cpg", true).getName(0);
	cpgFile = new CpgFile(work);
	file = null;
	fieldList = new LinkedList();
	dirty = false;
	open = false;
	numRecords = 0;
	recordSize = 0;

	// Header fields will not be valid until they are read from disk.
	headerSize = 0;
	version = 0;
	month = 0;
	day = 0;
	year = 0;
	fieldsDirty = false;
	writable = false;
	fieldArray = null;

	/*
	 * Default state is
	 * - I am creating a new file, as opposed to modifying an existing file
	 * - creating new file sets the codePage and languageId fields to the
	 *   language of the client.
	 * - open overwrites fileCodePage and fileLanguageId fields with the
	 *   language identified in the .dbf file, if any.
	 */
	codePage = System.getProperty("file.encoding");
	fileCodePage = null;
	// A client code page not in the table gives language ID 0.
	languageId = findLanguageId(codePage);
	fileLanguageId = 0;
}

private void readHeader() throws IOException, DbfDuplicateFieldException {
	byte[] buffer = new byte[32];
	// Read first 32 byte record - file header.
	file.readFully(buffer);
	version = buffer[0];
	year = Endian.getUnsignedByte(buffer, 1);
	month = Endian.getUnsignedByte(buffer, 2);
	day = Endian.getUnsignedByte(buffer, 3);
	numRecords = LittleEndian.getInteger(buffer, 4);
	headerSize = LittleEndian.getShort(buffer, 8);
	recordSize = LittleEndian.getShort(buffer, 10);
	fileLanguageId = Endian.getUnsignedByte(buffer, 29);
	/*
	 * Resolve the file code page: language ID 0 uses the companion .cpg file,
	 * 0x57 the ANSI code page of the default locale, a known language ID its
	 * mapped code page, and any other ID the .cpg file. Whatever cannot be
	 * resolved falls back to findCodePage.
	 */
	if (fileLanguageId == 0) {
		String work = cpgFile.readValue();
		if (work == null) {
			this.fileCodePage = findCodePage(fileLanguageId);
		} else {
			this.fileCodePage = CpgFile.toJavaCodePage(work);
			if (fileCodePage == null) {
				this.fileCodePage = findCodePage(fileLanguageId);
			}
		}
	} else if (fileLanguageId == 0x57) {
		this.fileCodePage = findAnsiCodePage(Locale.getDefault());
		if (fileCodePage == null) {
			this.fileCodePage = findCodePage(fileLanguageId);
		}
	} else if (matchLanguageId(fileLanguageId)) {
		this.fileCodePage = findCodePage(fileLanguageId);
	} else {
		String work = cpgFile.readValue();
		if (work == null) {
			this.fileCodePage = findCodePage(fileLanguageId);
		} else {
			this.fileCodePage = CpgFile.toJavaCodePage(work);
			if (fileCodePage == null) {
				this.fileCodePage = findCodePage(fileLanguageId);
			}
		}
	}
	fieldList.clear();
	fieldsDirty = false;
	DbfField field;
	// Descriptors are read only while a full 32-byte slot remains before headerSize, so a header
	// of 97 bytes leaves 65 bytes and allows at most two descriptors before the terminator.
	int numBytesLeft = headerSize - buffer.length;
	// Field offsets run on from one another, so widths 10 and 8 give offsets 1 and 11; the order
	// in the header fixes each field's place in every record.
	int fieldStartPos = 1; // bump by one to account for deleted flag
	boolean full = false;
	while ( !full ) {
		if ( numBytesLeft < buffer.length ) {
			break;
		}
		file.readFully(buffer);
		if ( buffer[0] == '\r' ) { // Field descriptor terminator.
			break;
		}
		field = DbfField.parse(buffer, fileCodePage);
		// Duplicates are compared case-insensitively against the fields already parsed, so the
		// second of "NAME" and "name" aborts the whole read.
		if (isDuplicateField(field)) {
			throw new DbfDuplicateFieldException(path, field.getName());
		}
		field.setFile(this);
		field.setOffset(fieldStartPos);
		fieldStartPos += field.getWidth();
		fieldList.add(field);
		numBytesLeft -= buffer.length;
	}

	// Create instance variable. Stays in sync with fieldList.
	fieldArray = getFields();
	// In case the file has no fields defined, zero out record size and number of records.
	if ( fieldList.size() == 0 ) {
		recordSize = 0;
		numRecords = 0;
	}
}
/*
 * Writes the file header. Field descriptors are written only when fieldsDirty is set.
 */
private void writeHeader() throws IOException {
	int bytesNeeded = 32;
	int numFields = fieldList.size();
	if ( fieldsDirty ) {
		// Number of bytes used by n fields + 32 byte file header + header array terminator.
		bytesNeeded += ( numFields * 32 ) + 1;
	}	
	// Make sure the header will hold appended/altered fields.
	if ( bytesNeeded > headerSize ) {
		headerSize = (short)bytesNeeded;
	}
	byte[] buffer = new byte[bytesNeeded];
	buffer[0] = version;
	Endian.putUnsignedByte( buffer, 1, year);
	Endian.putUnsignedByte( buffer, 2, month);
	Endian.putUnsignedByte( buffer, 3, day);
	LittleEndian.putInteger( buffer, 4, numRecords);
	LittleEndian.putShort( buffer, 8, headerSize);
	LittleEndian.putShort( buffer, 10, recordSize);
	// Allow new file to take language ID.
	Endian.putUnsignedByte( buffer, 29, fileLanguageId);
	if ( fieldsDirty ) {
		int fieldStartPos = 32;
		for ( int i = 0; i < fieldList.size(); i++ ) {
			System.arraycopy(
				( (DbfField) ( fieldList.get(i) ) ).toHeaderBytes(fileCodePage),
				0,
				buffer,
				fieldStartPos,
				32
			);
			fieldStartPos += 32;
		}
		buffer[fieldStartPos] = '\r';
	}
	// Write out header array.
	file.seek(0L);
	file.write(buffer);
	// Field descriptors are now on disk.
	fieldsDirty = false;
}

public void openReadOnly() throws FileNotFoundException, IOException, DbfException {
	file = new RandomAccessFile( path, "r" ); // opens for reading
	open = true;
	writable = false;
	dirty = false;
	try {
		readHeader();
		file.seek((long)headerSize); // Position at the first record.
	} catch ( IOException e ) {
		close(); // Make close safe - clean up on exceptions.
		throw e;
	} catch ( RuntimeException e ) {
		// writable is still false here, so close() only releases the file and resets state.
		close(); // Make close safe - clean up on exceptions.
		if ( e instanceof DbfException) {
			((DbfException)e).setFileName(path);
		}
		throw e;
	}
}

public void close() throws IOException {
	// Closing twice throws, so callers must check isOpen first.
	if ( !open ) {
	  	throw new UnsupportedOperationException();
	}
	try {
	if ( writable ) {
		// The header is written before the .cpg file so the language ID on disk is final when
		// saveCodePage reads it.
		if ( dirty || fieldsDirty ) {
			// Commit any changes.
			file.seek(0L);
			writeHeader();
		}
		// Write the companion .cpg file if needed.
		saveCodePage();
	}
	} finally {
	file.close();
	// Don't want to leave any stale data laying around.
	numRecords = 0;
	recordSize = 0;
	headerSize = 0;
	version = 0;
	month = 0;
	day = 0;
	year = 0;
	fileLanguageId = 0;
	this.fileCodePage = null;
	// Close file and reset state.
	open = false;
	dirty = false;
	writable = false;
	fieldsDirty = false;
	file = null;
	fieldList.clear();
	// Don't need this anymore.
	fieldArray = null;
	}
}

public DbfField[] getFields() {
	DbfField[] fields;
	int numFields = fieldList.size();
	// Returns null rather than an empty array when there are no fields; findField and
	// findFieldIndex rely on fieldArray being null in that case.
	if ( numFields == 0 ) {
		return null;
	}
	fields = new DbfField[numFields];
	for ( int i = 0; i < numFields; i++ ) {
		fields[i] = (DbfField)fieldList.get(i);
	}
	return fields;
}

public void deleteFile() throws IOException {
	// The file cannot be deleted while this instance holds it open.
	if ( open ) {
		throw new UnsupportedOperationException();
	}
	File f = new File(path);
	if ( f.exists() ) {
		f.delete();
	}
	// The companion .cpg file is removed as well, so a new file does not take on an old code page.
	cpgFile.delete();
}

public void openNew() throws IOException {
	// deleteFile throws if this instance is open, so openNew cannot discard a file in use.
	deleteFile();
	recordSize = 0;
	// Reset field info just in case user flipping btw opens and closes.
	fieldList.clear();
	fieldsDirty = true; // Expect this to get changed.
	fieldArray = null;
	// Open for read/write.
	file = new RandomAccessFile( path, "rw");
	// New files take the client code page and language ID.
	fileCodePage = new String(this.codePage);
	fileLanguageId = languageId;
	dirty = true;
	numRecords = 0;
	open = true;
	writable = true;
	headerSize = 0; // Will overwrite when writing header.
	// Get the current date for writing to the file.
	setFileDate();
	version = 0x03;  // dBase III file with no memo field.
	// With no fields yet this writes 33 bytes: the file header and the terminator.
	writeHeader(); // Also sets fieldsDirty to false.
}

public void openExisting() throws FileNotFoundException, IOException {
	File f = new File(path);
	if ( ! f.exists() ) {
		throw new FileNotFoundException();
	}
	file = new RandomAccessFile(path, "rw"); // Open for read/write
	// Don't want valid open until both header read and file positioned.
	open = true;
	writable = false;
	dirty = false;
	try {
		readHeader(); // Will set fields array.
		// Evaluates to true if no RuntimeExceptions are thrown.
		writable = true;
		file.seek((long)headerSize); // Position at the first record.
	} catch ( IOException e ) {
		close(); // Make close safe - clean up on exceptions.
		throw e;
	} catch ( RuntimeException e ) {
		close(); // Make close safe - clean up on exceptions.
		if ( e instanceof DbfException ) {
			((DbfException)e).setFileName(path);
		}
		throw e;
	}
}

public DbfRecord getRecord(DbfRecord ptr, int pos) {
	if ( pos < 1 || pos > this.numRecords ) {
		throw new IllegalArgumentException();
	}
	DbfRecord rec;
	try {
		byte[] workBuff = new byte[recordSize];
		// pos range: [1..n]
		int offset = headerSize + ( ( pos-1 ) * recordSize );
		file.seek(offset);
		file.readFully(workBuff);
		// A passed-in record is reused and gets the current field array and a fresh buffer instead
		// of a new instance.
		if ( ptr != null ) {
			rec = ptr;
			rec.setFields(this.fieldArray);
			rec.setBuffer(workBuff);
		} else {
			rec = new DbfRecord(this.fieldArray, workBuff);
		}		
		rec.setRecordNumber(pos);
		// Resolve status for read. OK or Marked for Deletion.
		if ( workBuff[0] == '*' ) { // 0x2A
			rec.setStatus(DbfRecord.DELETED);
		} else {
			rec.setStatus(DbfRecord.OK);
		}
	} catch (Exception anyException) {
		// The following returned values allow client to tell if an exception traversing file.
		rec = new DbfRecord(this.fieldArray, null);
		rec.setStatus(DbfRecord.IOERROR);
		rec.setRecordNumber(pos);
	}
	return(rec);
}

public int getNumRecs() {
	return this.numRecords;
}

public void putRecord(DbfRecord rec) throws IOException {
	if ( !writable ) {
		throw new UnsupportedOperationException();
	}
	// Append the record after the last one.
	try {
		// Each append starts where the previous end byte 26 was written, so that byte is
		// overwritten and a new one follows the last record.
		int offset = headerSize + ( ( this.numRecords ) * recordSize );
		file.seek(offset);
		byte[] buffer = rec.getBuffer();
		// Clearing the flag byte writes the record as live, and it changes the caller's buffer
		// too.
		buffer[0] = ' ';
		file.write(buffer);
		byte[] terminator = new byte[1];
		terminator[0] = 26;
		file.write(terminator);
		// The count grows only after both writes succeed, so a failed append leaves numRecords
		// unchanged.
		this.numRecords += 1;
		rec.setRecordNumber(this.numRecords);
		rec.setStatus(DbfRecord.OK);
		// Keep track of the number of changes to the file.
		this.dirty = true;
	} catch (Exception anyException) {
		// Write operation could not be completed.
		rec.setRecordNumber(this.numRecords + 1);
		rec.setStatus(DbfRecord.IOERROR);
	}
}


public void putRecord(DbfRecord rec, int pos) {
	if ( pos < 1 ) {
		throw new IllegalArgumentException();
	}
	if ( ! writable ) {
		throw new UnsupportedOperationException();
	}
	try {
		byte[] buffer = rec.getBuffer();
		buffer[0] = ' ';
		if ( pos <= this.numRecords ) { 
			// Overwrite an existing record.
			int offset = headerSize + ( (pos-1) * recordSize );
			file.seek(offset);
			file.write(buffer);
			// Keep track of changes to the file.
			this.dirty = true;
			// Reflect in record which was passed in.
			rec.setStatus(DbfRecord.OK);
			rec.setRecordNumber(pos);
		} else if ( pos == this.numRecords+1 ) {
			putRecord(rec);
		} else {
			// Fill the gap up to pos with empty records, then append the passed record.
			DbfRecord delim = this.createRecord();
			// With 5 records and pos 9 this is 3, so the same cleared record is appended as
			// records 6 to 8 and rec becomes record 9.
			int numEmpty = pos - numRecords - 1;
			for ( int k = 0; k < numEmpty; k++ ) {
				putRecord(delim);
				if ( delim.getStatus() != DbfRecord.OK ) {
					// IO failure writing an empty record. Reflect in record passed in.
					rec.setStatus(delim.getStatus());
					rec.setRecordNumber(numRecords+1);
					return;
				}
			}
			putRecord(rec);
		}
	} catch (Exception anyException) {
		rec.setStatus(DbfRecord.IOERROR);
		rec.setRecordNumber(pos);
	}
}

public DbfRecord createRecord() {
	// The new record is sized from the current recordSize, so fields must be added before records
	// are created.
	if ( !open ) {
		throw new UnsupportedOperationException();
	}
	byte[] workBuff = new byte[recordSize];
	DbfRecord returnedRec = new DbfRecord(this.fieldArray, workBuff);
	// Clear out the record.
	returnedRec.clear();
	return returnedRec;
}
public long getFileSize() {
	long size = 0;
	File f = new File(path);
	if ( f.exists() ) {
		size = f.length();
	}
	return size;
}
public int getRecSize() {
	return this.recordSize;
}
public int getNumFields() {
	return this.fieldList.size();
}
public int[] getFileDate() {
	int[] returnedFileDate = new int[3];
	returnedFileDate[0] = this.year;
	returnedFileDate[1] = this.month;
	returnedFileDate[2] = this.day;
	return returnedFileDate;
}
public void setFileDate( int[] fileDate ) {
	if ( !writable ) {
		throw new UnsupportedOperationException();
	}
	if ( fileDate.length < 3 ) {
		throw new IllegalArgumentException();
	}
	// Stored as given, with no offset or range check, in the order year, month, day.
	this.year = fileDate[0];
	this.month = fileDate[1];
	this.day = fileDate[2];
	// Makes changes to file date lazy. Incorporate into file only when calling the writeHeader method.
	this.dirty = true;
}
public void setFileDate() {
	if ( !writable ) {
		throw new UnsupportedOperationException();
	}
	Calendar cal = Calendar.getInstance();
	// Adjust for -1900 offset required for writing header of .dbf file.
	this.year = cal.get(Calendar.YEAR) - 1900;
	// Calendar months run from 0 to 11 and the header stores 1 to 12.
	switch ( cal.get(Calendar.MONTH) ) { // 0-based index.
		case 0:
			this.month = 1;
			break;
		case 1:
			this.month = 2;
			break;
		case 2:
			this.month = 3;
			break;
		case 3:
			this.month = 4;
			break;
		case 4:
			this.month = 5;
			break;
		case 5:
			this.month = 6;
			break;
		case 6:
			this.month = 7;
			break;
		case 7:
			this.month = 8;
			break;
		case 8:
			this.month = 9;
			break;
		case 9:
			this.month = 10;
			break;
		case 10:
			this.month = 11;
			break;
		case 11:
			this.month = 12;
			break;
		default:
			this.month = 0;
			break;
	}
	this.day = cal.get(Calendar.DAY_OF_MONTH);
	// Makes changes to file date lazy. Incorporate into file only when calling writeHeader method.
	this.dirty = true;
}
public String getFileCodePage() {
	if ( !open ) {
		throw new UnsupportedOperationException();
	}
	return fileCodePage;
}
public String getCodePage() {
	return codePage;
}
public int getFileLanguageId() {
	if ( !open ) {
		throw new UnsupportedOperationException();
	}
	return fileLanguageId;
}
public int getLanguageId() {
	return languageId;
}
/**
@throws	IllegalArgumentException	if
	<ul>
		<li><i>val</i> is null.</li>
	</ul>
@throws	UnsupportedOperationException	if
	<ul>
		<li>the DbfFile instance isn't writable. This occurs for <i>DbfFile</i> instances created by
		calling <i>openReadOnly</i>.
	</ul>
*/

public void setFileCodePage( String val ) {
	if ( !writable || !open ) {
		throw new UnsupportedOperationException();
	}
	if ( val == null ) {
		throw new IllegalArgumentException();
	}
	fileCodePage = new String(val);
	dirty = true; // So that changes to codePage are only made when closing the file.
}


public void setCodePage( String val ) {
	if ( val == null ) {
		throw new IllegalArgumentException();
	}
	this.codePage = new String(val);
}
public void setFileLanguageId( int val ) {
	if ( !writable || !open ) {
		throw new UnsupportedOperationException();
	}
	fileLanguageId = val;
	dirty = true; // So that changes to languageId are only made when closing the file.
}

public void setLanguageId( int val ){
	languageId = val;
}

public boolean isOpen() {
	return this.open;
}
public int delRecord(int pos) {
	if ( pos < 1 || pos > this.numRecords ) {
		throw new IllegalArgumentException();
	}
	if ( ! writable ) {
		throw new UnsupportedOperationException();
	}
	try {
		byte[] toDelete = new byte[1];
		// 42 is '*', the deletion flag; only the first byte of the record changes and the record
		// count stays the same.
		toDelete[0] = 42;
		int offset = headerSize + ( ( pos-1 ) * recordSize );
		file.seek(offset);
		file.write(toDelete);
	} catch ( Exception anyException ) {
		return 2;
	}
	return 1;
}
public String getName() {
	return path;
}
public boolean isDuplicateField( DbfField field ) {
	return isDuplicateField( field.getName() );
}
public boolean isDuplicateField( String name ) {
	DbfField work;
	int numCurFields = getNumFields();
	for ( int i = 0; i < numCurFields; i++ ) {
		work = (DbfField)fieldList.get(i);
		// Field names are compared without regard to case.
		if ( name.compareToIgnoreCase(work.getName()) == 0 ) {
			return true;
		}
	}
	return false;
}
/*
 * Handles other bookkeeping - field offset within the row.
 * Accounts for "*" start byte in .dbf rows.
 */
private void appendField( DbfField field ) {
	if ( fieldList.size() == 0 ) {
		// The first field sets recordSize to 1 for the deletion flag, so widths 10 and 8 give
		// offsets 1 and 11 and a recordSize of 19.
		this.recordSize = 1; // 1st byte of row is the deletion flag.
	}
	fieldList.add(field);
	field.setOffset(this.recordSize);
	field.setFile(this);
	this.recordSize += field.getWidth();
	this.fieldsDirty = true;      // Header must be rewritten.
}
public void addField( DbfField field ) throws IOException {
	// Fields can only be added to an open, writable file without records.
	if ( numRecords > 0 || !writable || !open ) {
		throw new UnsupportedOperationException();
	}
	if ( isDuplicateField(field) ) {
		DbfDuplicateFieldException ex = new DbfDuplicateFieldException(path, field.getName());
		throw ex;
	}
	appendField( field );
	writeHeader();
	fieldArray = getFields(); // Create instance variable. In sync with fieldList.
}
public void addFields( DbfField[] fieldArray ) throws IOException {
	// Fields can only be added to an open, writable file without records.
	if ( numRecords > 0 || !writable || !open ) {
		throw new UnsupportedOperationException();
	}
	// Every name is checked against existing fields before any is appended, so a rejected batch
	// leaves the field list unchanged.
	for ( int i = 0; i < fieldArray.length; i++ ) {
		if ( isDuplicateField(fieldArray[i]) ) {
			DbfDuplicateFieldException ex = new DbfDuplicateFieldException(path, fieldArray[i].getName());
			throw ex;
		}
	}
	for ( int i = 0; i < fieldArray.length; i++ ) {
		appendField( fieldArray[i] );
	}
	writeHeader();
	this.fieldArray = getFields(); // Create instance variable. Stays in sync with fieldList.
}

public DbfField findField( String fieldName ) {
	if ( this.fieldArray == null ) {
		return null;
	}
	for ( int i = 0; i < this.fieldArray.length; i++ ) {
		if ( fieldName.compareToIgnoreCase(this.fieldArray[i].getName()) == 0 ) {
			return this.fieldArray[i];
		}
	}
	return null;
}

public int findFieldIndex( String fieldName ) {
	if ( this.fieldArray == null ) {
		return -1;
	}
	for ( int i = 0; i < this.fieldArray.length; i++ ) {
		if ( fieldName.compareToIgnoreCase(this.fieldArray[i].getName()) == 0 ) {
			return i;
		}
	}
	return -1;
}

public static final String findCodePage(int languageId) {
	// binarySearch needs dbfLanguageIds in ascending order, which the TreeMap in loadDbfCodePages
	// provides. An unknown ID falls back to the platform encoding.
	int index = Arrays.binarySearch(dbfLanguageIds, languageId);

	if (index < 0 ) {
		return System.getProperty("file.encoding");
	} else {
		return DbfFile.dbfCodePages[index];
	}
}
public static final int findLanguageId(String codePage) {
	if (codePage == null ) {
		throw new IllegalArgumentException();
	}
	// A code page listed under several IDs yields the lowest one, since the table is sorted; an
	// unlisted code page yields 0.
	for (int i = 0; i < dbfCodePages.length; i++) {
		if (dbfCodePages[i].compareToIgnoreCase(codePage) == 0) {
			return dbfLanguageIds[i];
		}
	}
	return 0;
}
static final void loadDbfCodePages(Properties props) throws Exception {
	Exception ex = null;
	TreeMap map = new TreeMap();
	
	for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
		String key = (String)e.nextElement();
		String value = props.getProperty(key);
		
		// Each key is a code page name and its value a whitespace-separated list of language IDs.
		// An ID listed under two code pages keeps whichever key is enumerated last.
		StringTokenizer tokenizer = new StringTokenizer(value);
		
		while (tokenizer.hasMoreTokens()) {		
			String langToken = tokenizer.nextToken();
			
			try {
				map.put(Integer.valueOf(langToken), key);
			} catch (Exception e2) {
				// A bad token is recorded but loading goes on; the last error is thrown only after
				// the tables are filled.
				ex = e2;
			}
		}
	}
	Set keys = map.keySet();

	if (keys.size() != 0) {
		DbfFile.dbfLanguageIds = new int[keys.size()];
		DbfFile.dbfCodePages = new String[keys.size()];
		int i = 0;
	
		for (Iterator itr = keys.iterator(); itr.hasNext(); i++) {
			DbfFile.dbfLanguageIds[i] = ((Integer)itr.next()).intValue();
			DbfFile.dbfCodePages[i] = (String)map.get(Integer.valueOf(DbfFile.dbfLanguageIds[i]));
		}
	} else {
		// An empty properties file leaves the static tables unset and reports an error.
		ex = new IOException(Resource.formatMessage0("DbfCodePageEmpty"));
	}
	if (ex != null) {
		throw ex;
	}
}


static final void loadAnsiCodePages(Properties props) throws Exception {
	Exception ex = null;
	TreeMap map = new TreeMap();
	
	for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
		String key = (String)e.nextElement();
		String value = props.getProperty(key);
	
		try {
			map.put(key, value);
		} catch (Exception e2) {
			ex = e2;
		}
	}
	Set keys = map.keySet();

	if (keys.size() != 0) {
		DbfFile.ansiCodePages = new String[keys.size()];
		DbfFile.ansiLocales = new String[keys.size()];
		int i = 0;
	
		for (Iterator itr = keys.iterator(); itr.hasNext(); i++) {
			DbfFile.ansiLocales[i] = (String)itr.next();
			DbfFile.ansiCodePages[i] = (String)map.get(DbfFile.ansiLocales[i]);
		}
	} else {
		// With no entries the existing tables are left as they are.
		ex = new IOException(Resource.formatMessage0("AnsiCodePageEmpty"));
	}
	if (ex != null) {
		throw ex;
	}
}
public static boolean matchLanguageId( int languageId ) {
	int index = Arrays.binarySearch(dbfLanguageIds, languageId);

	if (index < 0) {
		return false;
	} else {
		return true;
	}
}
public static boolean matchCodePage( String codePage ) {
	if ( codePage == null ) {
		return false;
	}
	for (int i = 0; i < dbfCodePages.length; i++) {		
		if (dbfCodePages[i].compareToIgnoreCase(codePage) == 0) {
			return true;
		}
	}
	return false;
}

/*
 * Writes the companion .cpg file when the file code page (or the code page
 * of a known language ID) maps to a .cpg value and no .cpg file exists yet.
 */
private void saveCodePage() throws IOException {
	String writeValue;

	// Only language ID 0 or a known ID leads to a .cpg file, and an existing .cpg file is never
	// overwritten.
	if (fileLanguageId == 0) {
		writeValue = CpgFile.toCpgValue(this.fileCodePage);

		if (writeValue != null) {
			if (!cpgFile.exists()) {
				cpgFile.write(writeValue);
			}
		}
	} else if (matchLanguageId(fileLanguageId)) {
		writeValue = CpgFile.toCpgValue(findCodePage(this.fileLanguageId));

		if (writeValue != null) {
			if (!cpgFile.exists()) {
				cpgFile.write(writeValue);
			}
		}
	}
}
private String findAnsiCodePage(Locale locale) {
	String localeString = locale.toString();	
    if ( ansiLocales.length < 1 ) {
        return null;
    }
    for ( int i = 0; i < ansiLocales.length; i++ ) {
		// Keys are matched against Locale.toString() without regard to case.
		if ( localeString.compareToIgnoreCase(ansiLocales[i]) == 0 ) {
			return ansiCodePages[i];
        }
	}
    return null;
}
public DbfHeader getHeaderInfo() throws IOException {
	// An open file reports its in-memory state; otherwise the header is read from disk.
	if ( open ) {
		DbfHeader returnedInfo = new DbfHeader();
		returnedInfo.mYear = this.year;
		returnedInfo.mMonth = this.month;
		returnedInfo.mDay = this.day;
		returnedInfo.mNumRecs = this.numRecords;
		returnedInfo.mRecSize = this.recordSize;
		returnedInfo.mLanguageId = this.fileLanguageId;
		returnedInfo.mCodePage = this.fileCodePage;
		DbfField field;
		int numFields = this.fieldList.size();
		returnedInfo.mNumFields = numFields;
		if ( numFields > 0 ) {
			returnedInfo.mFieldName = new String[numFields];
			returnedInfo.mFieldType = new String[numFields];
			returnedInfo.mFieldWidth = new int[numFields];
			returnedInfo.mFieldDecimal = new int[numFields];
			for ( int i = 0; i < numFields; i++ ) {
				field = (DbfField)this.fieldList.get(i);
				returnedInfo.mFieldName[i] = field.getName();
				returnedInfo.mFieldWidth[i] = field.getWidth();
				returnedInfo.mFieldDecimal[i] = field.getNumDec();
				// A field of none of these classes leaves its type entry null.
				if ( field instanceof DbfCharacterField ) {
					returnedInfo.mFieldType[i] = new String("C");
				}
				if ( field instanceof DbfNumericField ) {
					returnedInfo.mFieldType[i] = new String("N");
				}
				if ( field instanceof DbfDateField ) {
					returnedInfo.mFieldType[i] = new String("D");
				}
				if ( field instanceof DbfLogicalField ) {
					returnedInfo.mFieldType[i] = new String("L");
				}
				if ( field instanceof DbfMemoField ) {
					returnedInfo.mFieldType[i] = new String("M");
				}
			}
		}
		return returnedInfo;
	}
	return readHeaderInfo();
}

private DbfHeader readHeaderInfo() throws FileNotFoundException, IOException {
	if ( open ) {
		throw new UnsupportedOperationException();
	}
	file = new RandomAccessFile( path, "r");
	byte[] buffer = new byte[32];
	int index;
	DbfHeader returnedInfo = new DbfHeader();
	try {
	// Read first 32 byte record - file header.
	file.readFully(buffer);
	// mYear
	returnedInfo.mYear = Endian.getUnsignedByte(buffer, 1);
	// mMonth
	returnedInfo.mMonth= Endian.getUnsignedByte(buffer, 2);
	// mDay
	returnedInfo.mDay = Endian.getUnsignedByte(buffer, 3);
	// mNumRecs
	returnedInfo.mNumRecs = LittleEndian.getInteger( buffer, 4);
	int headerLength;
	// Read - we need this for look ahead purposes.
	headerLength = LittleEndian.getShort( buffer, 8);
	// mRecSize
	returnedInfo.mRecSize = LittleEndian.getShort( buffer, 10);
	returnedInfo.mLanguageId = Endian.getUnsignedByte(buffer, 29);
	// If no language ID, check for .cpg file.
	if ( returnedInfo.mLanguageId == 0 ) { 
		String work = cpgFile.readValue();
		if ( work == null ) {
			returnedInfo.mCodePage = findCodePage(returnedInfo.mLanguageId);
		} else {
			returnedInfo.mCodePage = CpgFile.toJavaCodePage(work);
			if ( returnedInfo.mCodePage == null ) {
				returnedInfo.mCodePage = findCodePage(returnedInfo.mLanguageId);
			}
		}
	} else if ( matchLanguageId(returnedInfo.mLanguageId) ) {
		returnedInfo.mCodePage = findCodePage(returnedInfo.mLanguageId);
	} else {
		returnedInfo.mCodePage = cpgFile.readValue();
		if ( returnedInfo.mCodePage != null ) {
			returnedInfo.mCodePage = CpgFile.toJavaCodePage(returnedInfo.mCodePage);
		}
		if ( returnedInfo.mCodePage == null ) {
			returnedInfo.mCodePage = findCodePage(returnedInfo.mLanguageId);
		}
	}
	// Count the field descriptors that fit in the header.
	int numBytesLeft = headerLength - buffer.length;
	boolean full = false;
	int fieldCount = 0;
	while ( !full ) {
		if ( numBytesLeft < buffer.length ) {
			break;
		}
		file.readFully(buffer);
		if ( buffer[0] == '\r' ) {
			break;
		}
		fieldCount += 1;
		numBytesLeft -= buffer.length;
	}
	returnedInfo.mNumFields = fieldCount;
	if ( fieldCount == 0 ) {
		file.close();
		return returnedInfo;
	}
	returnedInfo.mFieldName = new String[fieldCount];
	returnedInfo.mFieldType = new String[fieldCount];
	returnedInfo.mFieldWidth = new int[fieldCount];
	returnedInfo.mFieldDecimal = new int[fieldCount];
	file.seek(32L);
	for ( int i = 0; i < fieldCount; i++ ) {
		file.readFully(buffer);
		// mFieldName
		byte[] work = buffer;
		index = 0;
		int workIndex = 0;
		// The name ends at the first NUL byte.
		while ( !(workIndex >= 12 ) ) {
			if ( work[workIndex] == 0 ) {
				break;
			}
			index += 1;
			workIndex += 1;
		}
		returnedInfo.mFieldName[i] = new String(work,0,index);
		// mFieldType
		work = buffer;
		// The type letter is copied as stored, whereas getHeaderInfo on an open file gives one of
		// C, N, D, L or M.
		String type = new String(work,11,1);
		returnedInfo.mFieldType[i] = type; // No parsing.
		// mFieldWidth
		returnedInfo.mFieldWidth[i] = Endian.getUnsignedByte(buffer, 16);
		// mNumDec
		returnedInfo.mFieldDecimal[i] = Endian.getUnsignedByte(buffer, 17);
	}
	} finally {
	// Clean up from reading other than header info.
	file.close();
	file = null;
	}
	return returnedInfo;
}
public void setHeaderInfo( DbfHeader header ) throws IOException {
	if ( open ) {
		// If only the language ID differs, setFileLanguageId is called, which requires a writable
		// file.
		if ( header.mLanguageId != fileLanguageId ) {
			if ( header.mCodePage.compareToIgnoreCase(fileCodePage) != 0 ) {
				// Both differ: take the header's values directly.
				setFileLanguageId(header.mLanguageId);
				setFileCodePage(header.mCodePage);
				return;
			}
			setFileLanguageId(header.mLanguageId);
		}
		if ( header.mCodePage.compareToIgnoreCase(fileCodePage) != 0 ) {
			setFileCodePage(header.mCodePage);
		}
	} else {
		updateHeaderLanguage( header );
	}
}
private void updateHeaderLanguage( DbfHeader header ) throws FileNotFoundException, IOException {
	byte[] buffer = new byte[32];
	file = new RandomAccessFile(path, "rw"); // Open for read/write
	try {
	// Read first 32 byte record - file header.
	file.readFully(buffer);
	// See if the "to compare" language values match.
	int languageId = Endian.getUnsignedByte(buffer, 29);
	String codePage = findCodePage(languageId);
	// A differing language ID in the header wins. If the IDs match but the code page differs, the
	// ID is looked up from the code page, which gives 0 when that code page is unknown.
	if ( header.mLanguageId != languageId ) {
		languageId =  header.mLanguageId;
	} else if ( codePage.compareToIgnoreCase(header.mCodePage) != 0 ) {
		languageId = findLanguageId(header.mCodePage);
	}
	file.seek(0L);
	// Only byte 29 changes; the other 31 bytes are written back as they were read.
	Endian.putUnsignedByte( buffer, 29, languageId);
	file.write(buffer);
	} finally {
	file.close();
	file = null;
	}
}

}
