/*
 * Pairs a shp/shx geometry file with a dbf attribute file under one base name and keeps their
 * record indexes aligned. Both open methods reject files whose record counts differ. The
 * attributesReady flag must be true before records can be created or written; it is set when the
 * dbf already has fields or when fields are added, and cleared by close, delete and openNew.
 * Records combine one geometry half and one attribute half, and their status depends on both
 * halves. Side files found by DiscoverName (metadata XML, projection, code page, spatial index)
 * are checked for presence or read and written as UTF-8 text.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.DiscoverName;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Shapefile
{
	private DbfFile dbfFile;
	private ShpFile shpFile;
	private String baseName;
	private boolean attributesReady;
	/**
	 * Kinds accepted by isAvailable; any other value makes it throw.
	 */
	public static final int FILE_INDEX = 10;
	public static final int FILE_METADATA = 11;
	public static final int FILE_PROJECTION = 12;
	public static final int FILE_DBF = 13;
	public static final int FILE_SHP = 14;
	public static final int FILE_CODEPAGE = 15;

	public Shapefile(String name)
	{
		String[] extensions = new String[]{"shp", "shx", "dbf"};
		// The names come back in extension order: 0 is shp, 1 is shx, 2 is dbf.
		DiscoverName discovered = new DiscoverName(name, extensions, true);
		this.baseName = new String(name);
		this.dbfFile = new DbfFile(discovered.getName(2));
		this.shpFile = new ShpFile(discovered.getName(0), discovered.getName(1));
		this.attributesReady = false;
	}

	/**
	 * Opens both files and checks that they have the same record count; on a mismatch both are
	 * closed before the exception is thrown.
	 */
	public void openReadOnly() throws IOException
	{
		this.shpFile.openReadOnly();
		this.dbfFile.openReadOnly();
		if (this.shpFile.getNumRecs() != this.dbfFile.getNumRecs())
		{
			this.close();
			throw new ShapefileAlignmentException();
		}
		// A dbf with no field list leaves writes blocked until fields are added.
		if (this.dbfFile.getFields() != null)
		{
			this.attributesReady = true;
			return;
		}
		this.attributesReady = false;
	}

	public void close() throws IOException
	{
		this.shpFile.close();
		this.dbfFile.close();
		this.attributesReady = false;
	}

	public void deleteFile() throws IOException
	{
		this.shpFile.deleteFile();
		this.dbfFile.deleteFile();
		this.attributesReady = false;
	}

	/**
	 * Starts both files empty, with no attribute fields, so putRecord and createRecord throw until
	 * addAttributeField or addAttributeFields is called.
	 */
	public void openNew(int type) throws IOException
	{
		this.shpFile.openNew(type);
		this.dbfFile.openNew();
		this.attributesReady = false;
	}

	public void openExisting() throws IOException
	{
		this.shpFile.openExisting();
		this.dbfFile.openExisting();
		if (this.dbfFile.getNumRecs() != this.shpFile.getNumRecs())
		{
			this.close();
			throw new ShapefileAlignmentException();
		}
		if (this.dbfFile.getFields() != null)
		{
			this.attributesReady = true;
			return;
		}
		this.attributesReady = false;
	}

	/**
	 * Status is OK only when both halves are OK and DELETED only when both are deleted; any mix,
	 * such as a deleted shape with a live attribute row, is BAD.
	 */
	public ShapefileRecord getRecord(int index)
	{
		ShpRecord shpRecord = this.shpFile.getRecord((ShpRecord)null, index);
		DbfRecord dbfRecord = this.dbfFile.getRecord((DbfRecord)null, index);
		ShapefileRecord record = new ShapefileRecord(shpRecord, dbfRecord);
		if(shpRecord.getStatus() == ShpRecord.OK && dbfRecord.getStatus() == DbfRecord.OK)
		{
			record.setStatus(ShapefileRecord.OK);
		}
		else if(shpRecord.getStatus() == ShpRecord.DELETED && dbfRecord.getStatus() == DbfRecord.DELETED)
		{
			record.setStatus(ShapefileRecord.DELETED);
		}
		else
		{
			record.setStatus(ShapefileRecord.BAD);
		}

		return record;
	}

	/**
	 * Only the shp count is read; after a successful open it equals the dbf count.
	 */
	public int getNumRecs()
	{
		return this.shpFile.getNumRecs();
	}

	/**
	 * Appends the geometry first, then the attributes. With strictMode off, two OK halves mark the
	 * record OK; every other path marks it BAD.
	 */
	public void putRecord(ShapefileRecord record) throws IOException
	{
		if(!this.attributesReady)
		{
			throw new ShapefileAttributeException(this.baseName);
		}
		else
		{
			ShpRecord shpRecord = record.getShpRecord();
			this.shpFile.putRecord(shpRecord);
			DbfRecord dbfRecord = record.getDbfRecord();
			this.dbfFile.putRecord(dbfRecord);
			if(shpRecord.getStatus() == ShpRecord.OK && dbfRecord.getStatus() == DbfRecord.OK)
			{
				record.setStatus(ShapefileRecord.OK);
				if(!ShpGeometry.strictMode)
				{
					return;
				}
			}
			record.setStatus(ShapefileRecord.BAD);

		}
	}

	/**
	 * Same as the appending version, but each half is written at the given index.
	 */
	public void putRecord(ShapefileRecord record, int index)
	{
		if(!this.attributesReady)
		{
			throw new ShapefileAttributeException(this.baseName);
		}
		else
		{
			ShpRecord shpRecord = record.getShpRecord();
			this.shpFile.putRecord(shpRecord, index);
			DbfRecord dbfRecord = record.getDbfRecord();
			this.dbfFile.putRecord(dbfRecord, index);
			if(shpRecord.getStatus() == ShpRecord.OK && dbfRecord.getStatus() == DbfRecord.OK)
			{
				record.setStatus(ShapefileRecord.OK);
				if(!ShpGeometry.strictMode)
				{
					return;
				}
			}
			record.setStatus(ShapefileRecord.BAD);

		}
	}

	/**
	 * Returns 2 only when both files report 1; if the shp deletion does not return 1, the dbf
	 * deletion is never attempted and 0 is returned.
	 */
	public int delRecord(int index)
	{
		return this.shpFile.delRecord(index) == 1 && this.dbfFile.delRecord(index) == 1?2:0;
	}

	public String getName()
	{
		return this.baseName;
	}

	/**
	 * Needs attribute fields, because the new dbf row is built from them.
	 */
	public ShapefileRecord createRecord()
	{
		if(!this.attributesReady)
		{
			throw new ShapefileAttributeException(this.baseName);
		}
		else
		{
			DbfRecord dbfRecord = this.dbfFile.createRecord();
			ShpRecord shpRecord = this.shpFile.createRecord();
			return new ShapefileRecord(shpRecord, dbfRecord);
		}
	}

	public String getFileCodePage()
	{
		return this.dbfFile.getFileCodePage();
	}

	public void setFileCodePage(String codePage)
	{
		this.dbfFile.setFileCodePage(codePage);
	}

	public String getCodePage()
	{
		return this.dbfFile.getCodePage();
	}

	public void setCodePage(String codePage)
	{
		this.dbfFile.setCodePage(codePage);
	}

	public int getFileLanguageId()
	{
		return this.dbfFile.getFileLanguageId();
	}

	public void setFileLanguageId(int languageId)
	{
		this.dbfFile.setFileLanguageId(languageId);
	}

	public int getLanguageId()
	{
		return this.dbfFile.getLanguageId();
	}

	public void setLanguageId(int languageId)
	{
		this.dbfFile.setLanguageId(languageId);
	}

	public DbfFile getDbfFile()
	{
		return this.dbfFile;
	}

	/**
	 * Adding any field opens the file for record writes.
	 */
	public void addAttributeField(DbfField field) throws IOException
	{
		this.dbfFile.addField(field);
		this.attributesReady = true;
	}

	public void addAttributeFields(DbfField[] fields) throws IOException
	{
		this.dbfFile.addFields(fields);
		this.attributesReady = true;
	}

	public DbfField[] getAttributeFields()
	{
		return this.dbfFile.getFields();
	}

	public ShpFile getShpFile()
	{
		return this.shpFile;
	}

	public int getFileType()
	{
		return this.shpFile.getFileType();
	}

	public double[] getFileRangeX()
	{
		return this.shpFile.getFileRangeX();
	}

	public double[] getFileRangeY()
	{
		return this.shpFile.getFileRangeY();
	}

	public double[] getFileRangeZ()
	{
		return this.shpFile.getFileRangeZ();
	}

	public double[] getFileRangeM()
	{
		return this.shpFile.getFileRangeM();
	}

	/**
	 * A null name from DiscoverName means the file was not found. FILE_INDEX needs both the sbn
	 * and the sbx file, and FILE_SHP needs all three of shp, shx and dbf.
	 */
	public boolean isAvailable(int fileKind)
	{
		switch(fileKind)
		{
		case FILE_INDEX:
			DiscoverName index = new DiscoverName(this.baseName, new String[]{"sbn", "sbx"}, false);
			if(index.getName(0) == null)
			{
				return false;
			}
			else if(index.getName(1) == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		case FILE_METADATA:
			DiscoverName metadata = new DiscoverName(this.baseName, "shp.xml", false);
			if(metadata.getName(0) == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		case FILE_PROJECTION:
			DiscoverName projection = new DiscoverName(this.baseName, "prj", false);
			if(projection.getName(0) == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		case FILE_DBF:
			DiscoverName dbf = new DiscoverName(this.baseName, "dbf", false);
			if(dbf.getName(0) == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		case FILE_SHP:
			DiscoverName shp = new DiscoverName(this.baseName, new String[]{"shp", "shx", "dbf"}, false);
			if(shp.getName(0) == null)
			{
				return false;
			}
			else if(shp.getName(1) == null)
			{
				return false;
			}
			else if(shp.getName(2) == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		case FILE_CODEPAGE:
			DiscoverName codePage = new DiscoverName(this.baseName, "cpg", false);
			if(codePage.getName(0) == null)
			{
				return false;
			}
			else
			{
				return true;
			}
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the metadata XML decoded as UTF-8, or an empty string when no such file exists.
	 */
	public String getMetadata() throws IOException
	{
		StringBuffer text = new StringBuffer();
		DiscoverName discovered = new DiscoverName(this.baseName, "shp.xml", false);
		if(discovered.getName(0) != null)
		{
			FileInputStream stream = new FileInputStream(discovered.getName(0));
			try
			{
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				// Reads in 1024-byte chunks, and any shorter read ends the loop. For example, a
				// 2500-byte file gives reads of 1024, 1024 and 452, and a -1 at end of file adds
				// nothing.
				int read = stream.read(bytes);
				boolean checkRead = !ShpGeometry.strictMode;

				while(true)
				{
					if(checkRead)
					{
						if(read != 1024)
						{
							if(read > 0)
							{
								buffer.write(bytes, 0, read);
							}

							stream.close();
							break;
						}
						checkRead = false;
					}
					else
					{
						buffer.write(bytes, 0, bytes.length);
						read = stream.read(bytes);
						checkRead = true;
					}
				}
				text.append(buffer.toString("UTF8"));
			}
			finally
			{
				stream.close();
			}
		}

		return text.toString();
	}

	/**
	 * Creates or overwrites the metadata file with the UTF-8 bytes of the string.
	 */
	public void setMetadata(String metadata) throws IOException
	{
		DiscoverName discovered = new DiscoverName(this.baseName, "shp.xml", true);
		FileOutputStream stream = new FileOutputStream(discovered.getName(0));
		try
		{
			stream.write(metadata.getBytes("UTF8"));
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Reads the projection file as UTF-8 in the same chunked way as getMetadata, and returns an
	 * empty string when it is absent.
	 */
	public String getProjection() throws IOException
	{
		StringBuffer text = new StringBuffer();
		DiscoverName discovered = new DiscoverName(this.baseName, "prj", false);
		if(discovered.getName(0) != null)
		{
			FileInputStream stream = new FileInputStream(discovered.getName(0));
			try
			{
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int read = stream.read(bytes);
				boolean checkRead = !ShpGeometry.strictMode;

				while(true)
				{
					if(checkRead)
					{
						if(read != 1024)
						{
							if(read > 0)
							{
								buffer.write(bytes, 0, read);
							}

							stream.close();
							break;
						}
						checkRead = false;
					}
					else
					{
						buffer.write(bytes, 0, bytes.length);
						read = stream.read(bytes);
						checkRead = true;
					}
				}
				text.append(buffer.toString("UTF8"));
			}
			finally
			{
				stream.close();
			}
		}

		return text.toString();
	}

	/**
	 * Creates or overwrites the projection file with the UTF-8 bytes of the string.
	 */
	public void setProjection(String projection) throws IOException
	{
		DiscoverName discovered = new DiscoverName(this.baseName, "prj", true);
		FileOutputStream stream = new FileOutputStream(discovered.getName(0));
		try
		{
			stream.write(projection.getBytes("UTF8"));
		}
		finally
		{
			stream.close();
		}
	}
}
