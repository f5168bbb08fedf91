/*
 * Finds image reader and writer providers through the service Provider lookup when the class loads
 * and records the file extensions each one reports. The provider lists are static and shared. The
 * create methods scan them in registration order and return a new instance from the first provider
 * that claims the requested extension.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.sys.spi.Provider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageSupport {
	private static List readers;

	private static List writers;

	private static String[] readerTypeNames;

	private static String[] writerTypeNames;

	static {
		// The lists exist before initialize runs, so if initialize throws, the lists stay empty or
		// partly filled rather than null, and the exception is only printed.
		readers = new ArrayList();
		writers = new ArrayList();

		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public static void initialize() throws Exception {
		String SERVICE_NAME_READER = "com.esri.mo2.map.img.ImageReader";
		Iterator iter = Provider.getProviderObjects(SERVICE_NAME_READER);

		List listOfExtension = new LinkedList();
		String[] tmp;
		ImageReader imageReader;
		while (iter.hasNext()) {
			imageReader = (ImageReader) iter.next();
			readers.add(imageReader);
			tmp = imageReader.getListOfExtension();
			for ( int jj=0;jj<tmp.length; jj++  ) {
				listOfExtension.add(tmp[jj]);
			}
		}

		
		// Extensions are copied in provider order, and duplicates across providers are kept:
		// readers reporting {"tif","tiff"} and {"jpg"} give {"tif","tiff","jpg"}.
		readerTypeNames=new String[listOfExtension.size()];
		for (int j=0;j< listOfExtension.size();j++){
			readerTypeNames[j]=(String)listOfExtension.get(j);
		}

		String SERVICE_NAME_WRITER = "com.esri.mo2.map.img.ImageWriter";
		iter = Provider.getProviderObjects(SERVICE_NAME_WRITER);
		ImageWriter imageWriter;
		
		// The list is reused for writers, so the reader extensions must be cleared out first.
		listOfExtension.clear();
		
		while (iter.hasNext()) {
			imageWriter = (ImageWriter) iter.next();
			writers.add(imageWriter);
			tmp = imageWriter.getListOfExtension();
			for ( int jj=0;jj<tmp.length; jj++  ) {
				listOfExtension.add(tmp[jj]);
			}
		}
		
		writerTypeNames=new String[listOfExtension.size()];
		for (int j=0;j< listOfExtension.size();j++){
			writerTypeNames[j]=(String)listOfExtension.get(j);
		}		
	}

	/**
	 * Returns null if initialize failed before this array was built.
	 */
	public static String[] getListOfReaderByTypeName() {
		return readerTypeNames;
	}

	public static ImageReader createReaderByType(String type) {

		// returns a new instance of the first reader whose extensions
		// contain the given type (ignoring case).
		for (int i = 0; i < readers.size(); i++) {
			ImageReader reader = (ImageReader) readers.get(i);
			String[] listOfType = reader.getListOfExtension();
			for (int j = 0; j < listOfType.length; j++) {
				if (listOfType[j].compareToIgnoreCase(type) == 0) {
					return reader.createInstance();
				}
			}		
		}
		return null;

	}

	public static String[] getListOfWriterByTypeName() {
		return writerTypeNames;
	}

	/**
	 * Uses the same first-match, case-insensitive scan as createReaderByType and returns null when
	 * no writer claims the type.
	 */
	public static ImageWriter createWriterByType(String type) {
		for (int i = 0; i < writers.size(); i++) {
			ImageWriter writer = (ImageWriter) writers.get(i);
			String[] listOfType = writer.getListOfExtension();
			for (int j = 0; j < listOfType.length; j++) {
				if (listOfType[j].compareToIgnoreCase(type) == 0) {
					return writer.createInstance();
				}
			}
		}
		return null;
	}

}
