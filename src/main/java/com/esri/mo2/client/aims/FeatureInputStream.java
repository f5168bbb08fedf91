/*
 * Decodes a binary feature stream into Row objects, each a BaseFeature holding one geometry and
 * its attribute values. The constructor checks the header, picks a string reader for the stream's
 * string encoding, reads the column definitions and maps stream column order to the caller's field
 * order. Each readRow call then consumes command bytes: some set the coordinate scale or load the
 * row's null bitmap, and a geometry command reads a multipoint, polyline or polygon, after which
 * makeRow reads the attribute values and places them through that map. Coordinates arrive as full
 * doubles or as bit-packed sign-magnitude deltas, and the bit reader keeps its current byte and
 * bit offset in fields across calls.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.omc.ScaleDataID;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.Resource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Reads feature geometry and attribute data from an input stream.
 */
final class FeatureInputStream extends DataInputStream
{
	/* flags for turning on debug output */
	private static boolean debugCommands = true;
	private static boolean debugNulls = false;
	private static boolean debugFieldValues = false;
	private static boolean debugPoints = true;
	private static boolean debugFields = false;
	static {
		// Boolean.valueOf yields true only for the text true in any letter case, so any other
		// value turns all five flags off; when the property is absent or the lookup throws, the
		// defaults stay, with command and point tracing on.
		String key = "tilecache.properties";
		String item = "debugfs";
		try {
			String debug = Resource.getProperties(key).getProperty(item);
			if(debug != null) setDebug(Boolean.valueOf(debug).booleanValue()); 
		} catch(Exception e) {
		}
	}

	private static final void setDebug(boolean debug) {
		debugCommands = debug;
		debugNulls = debug;
		debugFieldValues = debug;
		debugPoints = debug;
		debugFields = debug;		
	}

	/**
	 * These are final fields with constant initializers, so they count as constant expressions and
	 * can serve as the case labels in readRow.
	 */
	private final byte cmdMultiPoint      = 0x01;
	private final byte cmdPolyline        = 0x02;
	private final byte cmdPolygon         = 0x03;
	private final byte cmdAttributeFour   = 0x04;
	private final byte cmdAttributeFive   = 0x05;
	private final byte cmdAttributeSix    = 0x06;
	private final byte cmdAttributeSeven  = 0x07;
	private final byte cmdAttributeEight  = 0x08;
	private final byte cmdAttributeNine   = 0x09;
	private final byte cmdAttributeTen    = 0x0a;
	/**
	 * The cast turns 0xff into -1, which is what readByte returns for that byte, so the case in
	 * readRow matches.
	 */
	private final byte cmdEnd             = (byte) 0xff;
	private final byte cmdAttributeEleven = 0x0b;
	private final byte cmdAttributeTwelve = 0x0c;
	private final byte cmdAttributeThirteen = 0x0d;
	private final byte cmdAttributeFourteen = 0x0e;

	/**
	 * Divisor for bit-packed coordinate deltas; set only by command 0x08 in readRow and zero until
	 * then.
	 */
	private double scale;

	/**
	 * Last byte fetched by readBits; its unread bits stay here between calls.
	 */
	private int bitBuffer;
	/**
	 * Position of the next unread bit in bitBuffer, 0 to 7; 0 makes readBits fetch a fresh byte.
	 */
	private int bitOffset;
	/**
	 * Read once in the constructor; the value 2 means the rest of the header is an error message.
	 */
	private byte formatType;

	/**
	 * Null flags for the current row, one bit per stream column that is neither shape nor ID, in
	 * stream order.
	 */
	private NullBitmap nullBits;
	/**
	 * Columns in the order their values appear in the stream.
	 */
	private BaseFields streamFields;
	/**
	 * Columns in the order the caller passed them, used as the layout of each built feature.
	 */
	private BaseFields featureFields;
	/**
	 * For each stream column, its index in featureFields; makeRow drops negative entries.
	 */
	private int[] fieldMap;
	private Field geometryField;
	/**
	 * Stream column that receives the geometry in makeRow; negative means rows carry no geometry
	 * column.
	 */
	private int geometryIndex;

	/**
	 * Entry k has the low k bits set, so XOR of entries a and b selects bits a to b-1; readBits
	 * only uses indexes 0 to 8.
	 */
	private final int[] bitMasks = {
		0x00000000, 0x00000001, 0x00000003, 0x00000007, 0x0000000f, 0x0000001f, 0x0000003f, 0x0000007f,
		0x000000ff, 0x000001ff, 0x000003ff, 0x000007ff, 0x00000fff, 0x00001fff, 0x00003fff, 0x00007fff,
		0x0000ffff, 0x0001ffff, 0x0003ffff, 0x0007ffff, 0x000fffff, 0x001fffff, 0x003fffff, 0x007fffff,
		0x00ffffff, 0x01ffffff, 0x03ffffff, 0x07ffffff, 0x0fffffff, 0x1fffffff, 0x3fffffff, 0x7fffffff,
		0xffffffff
	};

	private String dataset;
	/**
	 * Passed unchanged into every ScaleDataID; distinct from scale, which decodes coordinates.
	 */
	private double featureScale;
	private StringReaderBase stringReader;

	/**
	 * Incremented by every readRow call, recursive ones included, and reported by close.
	 */
	private int featureCount = 0;

	/* arrays whose length is read from the stream start at this size and grow as data arrives */
	private static final int INITIAL_CAPACITY = 4096;

	/**
	 * Construct a new feature input stream from the specified InputStream
	 */
	FeatureInputStream(InputStream out, String dataset, Field shape, Field origin, Fields fields, double scale)
		throws IOException
	{
		super(out);
		this.dataset = dataset;
		this.featureScale = scale;

		// Records the string encoding: stays 30 for length-prefixed strings and becomes 31 for
		// zero-terminated ones; it later decides whether the shape column is appended, and it
		// offsets the error code for an unknown encoding byte.
		int i = 30;    // for error reporting
		int j = 0;     // dummy initializer
		// the stream starts with a header byte followed by a format type
		// which indicates whether strings are length prefixed or zero terminated.
		byte b1 = readByte();
		// On a bad first byte, up to 199 further bytes are gathered for the message; if the stream
		// ends first, the rest of the array stays zero.
		if (b1 != 5) {
			/* collect the following bytes for the error message */
			byte abyte0[] = new byte[200];
			abyte0[0] = b1;
			int j1 = 1;
			while (j1 < 200) {
				try {
					abyte0[j1] = readByte();
				} catch (IOException ioexception) {
					break;
				}
				j1++;
			}

			String s = (char) b1 + "' \"" + new String(abyte0) + "\"";
			throw new InvalidStreamDataException(b1, s);
		}

		int b2 = this.readUnsignedByte();
		switch(b2) {
		case 23 :  // indicates the use of length-prefixed-strings
			stringReader = new LengthPrefixedStringReader();
			break;
		case 24 :  // indicates the use of null-terminated strings
			i = 31;
			stringReader = new ZeroTerminatedStringReader();
			break;
		default:
			// The code is 30 + (b2 - 23), so an unknown byte 25 gives 32.
			throw new InvalidStreamDataException(i+(b2-23));
		}

		formatType = readByte();
		// Format 2 carries an int length and that many bytes of message text, decoded with the
		// platform charset and thrown.
		if (formatType == (byte) 2) {
			/* fetch the error message */
			String msg = null;
			byte[] buff = null;
			int len = readInt();
			buff = readBytes(len);
			msg = new String(buff);
			throw new InvalidStreamDataException(msg);
		}

		/* now load field definitions. if there is only one
		 * field defined then it is shape and there is nothing else to do.
		 * otherwise there is one field per attribute column.
		 */
		int numFields = readInt();
		int numAttributes = 0;
		this.streamFields = null;
		// The int read above only signals whether column definitions follow; the actual column
		// count is the next unsigned byte, 0 to 255.
		if (numFields > 1) {
			numFields = readUnsignedByte();
			/* create the collection of stream fields */
			streamFields = new BaseFields(numFields);
			if (numFields > 0) {
				for (int count = 0; count < numFields; count++) {
					short type = readShort();
					int min = readUnsignedByte();
					int displaySize = readUnsignedShort();					
					String name = stringReader.readString();
					Field f = null;
					// A column named like the shape field, ignoring case, reuses the caller's
					// shape Field object so findField can locate it later.
					if (name.equalsIgnoreCase(shape.getName())) {
						f = shape;
					} else {
						f = new BaseField(name, type, displaySize, min);
						// ID columns are not counted because readAttributes returns their value
						// instead of storing it, so they take no null bit.
						if (type != FeatureServer.IFS_FEATURE_ID_TYPE) {
							numAttributes++;
						}
					}
					streamFields.addField(f);
					// For type 12 the string buffer is sized for displaySize characters at up to
					// three bytes each before any row is read.
					if (type == 12) {
						/* the bytestring length contains the maximum
						 * display length and may contain multi-byte characters.
						 * reserve space for the worst case encoding at 3 bytes per char.
						 */
						stringReader.reserveSpace(displaySize);
					}
				}
				// With zero counted columns the bitmap still takes one byte, since (0 - 1) / 8
				// truncates to 0.
				this.nullBits = new NullBitmap(numAttributes);
			}

			/* setup field related variables */
			this.geometryField = shape;
			// Only length-prefixed streams get the shape column appended after the defined
			// columns; otherwise geometryIndex depends on whether a defined column matched the
			// shape name.
			if (i == 30) {
				/* length-prefixed-string stream: append the shape field */
				streamFields.addField(shape);
			}

			// Must run after streamFields is complete, since the map is sized from it.
			buildFieldMap(fields);
			/* determine the column number for the shape field */
			geometryIndex = streamFields.findField(shape);

		}
		this.bitOffset = 0;
		this.bitBuffer = 0;
	}

	public void close() throws IOException {
		super.close();
		// readRow counts every call, and a reading loop ends with one more call that finds the end
		// command and returns null; this subtraction removes that call from the printed total.
		if(featureCount > 0) featureCount--;
		System.out.println("FeatureStream: "+featureCount+" features, "+dataset);
	}

	/**
	 * Grows the buffer by doubling from at most INITIAL_CAPACITY, so a huge length read from the
	 * stream only costs memory as bytes actually arrive; for len 10000 the sizes run 4096, 8192,
	 * 10000. The long product keeps the doubling from overflowing int, and EOFException ends a
	 * short stream.
	 */
	private byte[] readBytes(int len) throws IOException {
		if (len < 0) {
			throw new NegativeArraySizeException();
		}
		byte[] buff = new byte[Math.min(len, INITIAL_CAPACITY)];
		int n = 0;
		while (n < len) {
			if (n == buff.length) {
				buff = Arrays.copyOf(buff, (int) Math.min(2L * n, len));
			}
			int r = read(buff, n, buff.length - n);
			if (r < 0) {
				throw new EOFException();
			}
			n += r;
		}
		return buff;
	}

	/**
	 * Doubles the array but never past max, the total point count; 2L avoids int overflow.
	 */
	private static double[] growPoints(double[] a, int max) {
		return Arrays.copyOf(a, (int) Math.min(2L * a.length, max));
	}

	/**
	 * Trims or extends to exactly length, reusing the array when it already fits.
	 */
	private static double[] fitPoints(double[] a, int length) {
		return a.length == length ? a : Arrays.copyOf(a, length);
	}

	private final void buildFieldMap(Fields fs) {
		// create an internal field-ordered collection so that we can easily
		// switch between shape-last and shape-in-order field ordering.  This
		// internal featureFields collection is used to create the Features in
		// the order that clients expect.
		this.featureFields = new BaseFields(fs.getNumFields());
		featureFields.addFields(fs);

		int nFields = this.streamFields.getNumFields();
		// With stream columns [NAME, SHAPE] and caller fields [SHAPE, NAME], the map becomes {1,
		// 0}.
		this.fieldMap = new int[nFields];
		for(int i = 0; i < nFields; i++) {
			Field f = streamFields.getField(i);
			/* determine the column number for the field */
			this.fieldMap[i] = featureFields.findField(f);
		}
	}

	/**
	 * Discards the unread rest of the current byte so the next readBits starts on a fresh byte;
	 * bitOffset 3 becomes 8 and then 0, while 0 is left as is.
	 */
	public void padBits()
	{
		int b = bitOffset % 8;
		if (b != 0) {
			this.bitOffset += (8 - b);
		}
		if (this.bitOffset == 8) {
			this.bitOffset = 0;
		}
	}

	/**
	 * Gathers n bits least significant first, taking each chunk from the low end of the byte
	 * upward and shifting it above the b bits already gathered. With bitOffset 5 and n 6, the
	 * first pass caps tb at 8, masks 0xe0 and takes 3 bits; the next pass loads a byte, tb is 3,
	 * masks 0x07 and places those bits at positions 3 to 5. An n of 0 returns 0 without reading.
	 */
	public int readBits(int n)
		throws IOException
	{
		int r = 0;
		int b = 0;
		while (b != n) {
			if (this.bitOffset == 0) {
				int buffer = 0;
				int bitOffset = 0;
				int offset = 0;
				this.bitBuffer = this.read();
			}
			// tb is the bit position after this chunk, capped at the end of the byte.
			int tb = n - b + this.bitOffset;
			if (tb > 8) {
				tb = 8;
			}
			int mask = bitMasks[this.bitOffset] ^ bitMasks[tb];

			int mc = mask & this.bitBuffer;
			mc >>= this.bitOffset;
			int mr = mc << b;
			r = r | mr;
			b += tb - this.bitOffset;
			this.bitOffset = tb;
			if (this.bitOffset == 8) {
				this.bitOffset = 0;
			}
		}
		return r;
	}

	/**
	 * Decodes a size-bit sign-magnitude value: the top bit is the sign and the rest, divided by
	 * scale, the magnitude. With size 4 and scale 10, bits 1011 give magnitude 3 and the result
	 * -0.3.
	 */
	public double readBitDouble(int size)
		throws IOException
	{
		int v = this.readBits(size);
		double c;
		int bitMask = (1 << (size-1));
		if ((v & bitMask) != 0) {
			v &= ~bitMask;
			c = -((double) v)/this.scale;
		} else {
			c = (((double) v)/this.scale);
		}
		return c;
	}

	/**
	 * Returns the next row, or null on the end command or an unrecognized byte. Clearing the null
	 * bitmap first means a row without a 0x09 command has no null values.
	 */
	public Row readRow()
		throws IOException
	{
		boolean b2 = false;
		++this.featureCount;

		if (this.nullBits != null) {
			this.resetNullBits();
		}

		while(!b2) {
			byte cmd = this.readByte();
			if(debugCommands) {
				System.out.println("readRow: cmd="+cmd);
			}
			switch(cmd) {
			case cmdMultiPoint: return makeRow(readMultiPoint());
			case cmdPolyline: return makeRow(readPolyline());
			case cmdPolygon: return makeRow(readPolygon());
			// A row with no geometry; makeRow skips it when the stream has a geometry column.
			case cmdAttributeTen: return makeRow((FeatureGeometry) null);
			case cmdEnd: b2 = true; break;
			case cmdAttributeEight:
				// The scale holds for all later rows until the next 0x08.
				scale = readDouble();
				break;
			case cmdAttributeNine:
				readNullAttributes();
				break;
			// Only the command byte itself is consumed for these.
			case cmdAttributeFour:
			case cmdAttributeFive:
			case cmdAttributeSix:
			case cmdAttributeSeven:
			case cmdAttributeEleven:
			case cmdAttributeTwelve:
			case cmdAttributeThirteen:
			case cmdAttributeFourteen:
				break;
			default:
				b2 = true;
			}
		}
		return null;
	}

	/**
	 * Reads exactly as many bytes as the bitmap holds, so the stream stays aligned whatever their
	 * values.
	 */
	private final void readNullAttributes() throws IOException {
		int count = this.nullBits.byteCount();

		if(debugCommands) {
			System.out.println("setNullAttributes: "+count);
			System.out.flush();
		}
		for(int index = 0; index < count; index++) {
			byte nb = readByte();
			if(debugCommands) {
				System.out.print(" byte="+nb);
			}
			nullBits.addByte(nb);
		}
		if(debugCommands) {
			System.out.println("  bits="+nullBits);
		}
	}

	private final void resetNullBits() {
		nullBits.reset();
	}

	/**
	 * Called after the geometry is read; the attribute values follow it in the stream in stream
	 * column order, and readAttributes returns the row's object id.
	 */
	private Row makeRow(FeatureGeometry fg)
		throws IOException
	{
		BaseFeature rf = null;
		int curID = 0;

		int nAttrs = streamFields.getNumFields();
		Object[] attributes = new Object[nAttrs];

		curID = readAttributes(attributes);

		/* null or missing geometries can result in rows with no attribute
		 * array. If this is the case then just skip this row.
		 */
		if (fg == null && this.geometryIndex >= 0) {
			// The attributes are already consumed, so reading on keeps the stream aligned; this
			// call also increments featureCount again.
			return this.readRow();
		}
		if (this.geometryIndex >= 0) {
			attributes[this.geometryIndex] = fg;
		}
		rf = new BaseFeature();

		// Combines the dataset, the ID column's value (0 when there is none) and the scale given
		// to the constructor.
		rf.setDataID(new ScaleDataID(this.dataset, curID, this.featureScale));
		rf.setFields(this.featureFields);

		if (debugFields) {
			System.out.println("StreamFields=" + this.streamFields);
			System.out.println("FeatureFields=" + this.featureFields);
			System.out.println("FieldMap=" + this.fieldMap.length);
			for (int i = 0; i < this.fieldMap.length; i++) {
				System.out.print(" " + this.fieldMap[i]);
			}
			System.out.println();
		}

		// Copies stream-ordered values into feature order, dropping columns with negative map
		// entries.
		for (int i0 = 0; i0 < nAttrs; i0++) {
			int index = this.fieldMap[i0];
			if (index >= 0)
				rf.setValue(index, attributes[i0]);
		}

		return rf;
	}

	/**
	 * Zero or negative ring counts are rejected. Each ring's points are fully read before its
	 * constructor runs, so a ring rejected with IllegalArgumentException leaves the stream at the
	 * next ring. If every ring is rejected the result is null, which makeRow treats as a missing
	 * geometry.
	 */
	public Polygon readPolygon()
		throws IOException
	{
		Polygon pg = null;
		int nRings = readInt();
		if (debugPoints) {
			System.out.println("readPolygon: "+nRings);
		}
		if (nRings <= 0) {
			throw new NegativeArraySizeException();
		}
		LinkedList l = new LinkedList<>();

		for (int i = 0; i < nRings; i++) {
			// rings whose constructors reject the data are skipped.
			try {
				l.add(this.readRing());
			} catch (IllegalArgumentException e) {
				// the ring is not added to the list, so it is skipped
			}
		}

		int szList = l.size();
		if (szList == 0) {
			return null;
		}

		Ring[] rings = new Ring[szList];
		for (int i = 0; i < szList; i++) {
			rings[i] = (Ring) l.get(i);
		}
		pg = new BasePolygon(rings);

		return pg;
	}

	/**
	 * Same scheme as readPolygon for paths; null when every path is rejected.
	 */
	public Polyline readPolyline()
		throws IOException
	{
		BasePolyline pl = null;
		int nPaths = readInt();

		if (nPaths <= 0) {
			throw new NegativeArraySizeException();
		}
		LinkedList l = new LinkedList<>();
		for (int i = 0; i < nPaths; i++) {
			try {
				l.add(readPath());
			} catch (IllegalArgumentException e) {
				// the path is not added to the list, so it is skipped
			}
		}
		int szList = l.size();
		if (szList == 0) {
			return null;
		}

		pl = new BasePolyline(szList);
		for (int i = 0; i < szList; i++) {
			pl.setPath((Path) l.get(i), i);
		}

		return pl;
	}

	/**
	 * Buffers start one slot larger than the capped count so the closing point fits. With 3 points
	 * the length-4 arrays come back unchanged and slot 3 copies slot 0; with 5000, growth stops at
	 * 5000 and fitPoints extends to 5001.
	 */
	public Ring readRing()
		throws IOException
	{
		int nPoints = readInt();

		if (nPoints <= 0) {
			throw new NegativeArraySizeException();
		}

		// the coordinate arrays hold one additional point which repeats the
		// first point to close the ring.
		double[][] points = readPoints(new double[Math.min(nPoints, INITIAL_CAPACITY) + 1],
				new double[Math.min(nPoints, INITIAL_CAPACITY) + 1], nPoints);
		double[] pX = fitPoints(points[0], nPoints + 1);
		double[] pY = fitPoints(points[1], nPoints + 1);
		pX[nPoints] = pX[0];
		pY[nPoints] = pY[0];
		return new BaseRing(new BasePointsArray(pX, pY));
	}

	/**
	 * Like readRing without the closing point.
	 */
	public Path readPath()
		throws IOException
	{
		int nPoints = readInt();
		if (nPoints <= 0) {
			throw new NegativeArraySizeException();
		}
		double[][] points = readPoints(new double[Math.min(nPoints, INITIAL_CAPACITY)],
				new double[Math.min(nPoints, INITIAL_CAPACITY)], nPoints);
		double[] pX = fitPoints(points[0], nPoints);
		double[] pY = fitPoints(points[1], nPoints);
		return new BasePath(new BasePointsArray(pX, pY));
	}

	/**
	 * Fills the caller's arrays in place; arrays grown inside readPoints are not handed back, so
	 * px and py need room for nPoints values.
	 */
	public void readPathPoints(double[] px, double[] py, int nPoints)
		throws IOException
	{
		readPoints(px, py, nPoints);
	}

	/**
	 * Layout: a width byte, the first point as two doubles, then nPoints - 1 deltas each added to
	 * the previous point. A width above 32 means full-double deltas; otherwise they are
	 * bit-packed.
	 */
	private double[][] readPoints(double[] px, double[] py, int nPoints)
		throws IOException
	{
		if (debugPoints) {
			System.out.println("readPathPoints: " + nPoints);
		}
		byte bits = readByte();
		int xb = bits;
		int yb = bits;
		double x = readDouble();
		double y = readDouble();
		px[0] = x;
		py[0] = y;
		if (debugPoints) {
			System.out.print("  0: " + px[0] + "," + py[0]);
		}
		if (bits > 32) {
			// coordinates are stored as full doubles relative to the previous point
			for (int offset = 1; offset < nPoints; offset++) {
				double dx = x + readDouble();
				double dy = y + readDouble();
				x = dx;
				y = dy;
				if (offset == px.length) {
					px = growPoints(px, nPoints);
					py = growPoints(py, nPoints);
				}
				px[offset] = dx;
				py[offset] = dy;
				if (debugPoints) {
					System.out.print("  " + offset + ": " + px[offset] + "," + py[offset]);
				}
			}
		} else {
			// coordinates are bit packed; every 16 points the bit widths are adjusted
			for (int offset = 1; offset < nPoints; offset++) {
				// At offsets 1, 17, 33 and so on, two 3-bit values reduce the widths for the next
				// 16 deltas; width 20 with reductions 3 and 0 gives 17 bits for x and 20 for y.
				if(offset % 16 == 1) {
					int xbb = readBits(3);
					int ybb = readBits(3);
					xb = bits-(byte)xbb;
					yb = bits-(byte)ybb;
				}
				// Each point is the previous point plus the delta decoded with the current scale.
				double dx = x + readBitDouble(xb);
				double dy = y + readBitDouble(yb);
				x = dx;
				y = dy;
				if (offset == px.length) {
					px = growPoints(px, nPoints);
					py = growPoints(py, nPoints);
				}
				px[offset] = dx;
				py[offset] = dy;
				if (debugPoints) {
					System.out.print("  " + offset + ": " + px[offset] + "," + py[offset]);
				}
			}
			// Byte-aligns after the block so later bit reads do not use this block's leftover
			// bits.
			padBits();
		}
		if (debugPoints) {
			System.out.println();
		}
		return new double[][] { px, py };
	}

	private Point readPoint()
		throws IOException
	{
		Point p = new Point();
		p.x = readDouble();
		p.y = readDouble();
		return p;
	}

	/**
	 * A count of 1 returns a bare Point, a count of 0 an empty multipoint. Points here are full
	 * doubles, not deltas.
	 */
	private FeatureGeometry readMultiPoint()
		throws IOException
	{
		int nPoints = readInt();
		if (nPoints == 1) {
			// a single point is returned as a Point.
			return readPoint();
		}
		if (nPoints < 0) {
			throw new NegativeArraySizeException();
		}
		double[] pX = new double[Math.min(nPoints, INITIAL_CAPACITY)];
		double[] pY = new double[Math.min(nPoints, INITIAL_CAPACITY)];

		for (int i = 0; i < nPoints; i++) {
			if (i == pX.length) {
				pX = growPoints(pX, nPoints);
				pY = growPoints(pY, nPoints);
			}
			pX[i] = readDouble();
			pY[i] = readDouble();
		}
		return new BaseMultiPoint(new BasePointsArray(fitPoints(pX, nPoints), fitPoints(pY, nPoints)));
	}

	/**
	 * Reads one value per non-shape stream column in stream order and returns the ID column's
	 * value. atPos advances only for columns that store a value, matching the count the
	 * constructor gave NullBitmap, so null bit k belongs to the k-th such column. A value is read
	 * even when its null bit is set, then replaced with null.
	 */
	private int readAttributes(Object[] values)
		throws IOException
	{
		int oid = 0;
		Field f = null;
		int nValues = values.length;
		int atPos = 0;
		Object val = null;

		if(debugNulls) {
			System.out.println(" nulls="+nullBits);
		}

		for (int i = 0; i < nValues; i++) {
			f = streamFields.getField(i);
			if(!f.isShape()) { // do not process shape field here!
				boolean hasVal = true;
				switch(f.getType()) {
				// Type 12 is a string bounded by the column's display size; type 91 is a long
				// passed to Date.
				case 12:
				case 91:
				{
					if(f.getType() == 91)
					{
						long value = readLong();
						val = new Date(value);
					} else
					{
						int maxLen = f.getDisplaySize();
						val = stringReader.readStringBounded(maxLen);
					}
				}
				break;

				case FeatureServer.IFS_FEATURE_ID_TYPE:
					// the object id is returned, not stored as a value
					oid = readInt();
					hasVal = false;
					if(debugFieldValues) {
						val = new Integer(oid);
					}
					break;

				// An int length followed by that many raw bytes.
				case 57:
				{
					byte ba[] = readBytes(readInt());
					val = ba;
				}
				break;

				// One byte; any nonzero byte is true.
				case -7:
                {
                    byte v = readByte();
                    val = new Boolean(v != (byte) 0);
                }
				break;

				case 4:
				{
					int v = readInt();
					val = new Integer(v);
				}
				break;

				case 8:
				{
					double l = readDouble();
					val = new Double(l);
				}
				break;

				case 5:
				{
					short v = readShort();
					val = new Short(v);
				}
				break;

				case 6:
				{
					float v = readFloat();
					val = new Float(v);
				}
				break;

				default:
					break;
				}

				if (hasVal) {
					// if field contains a null value set the value to null.
					if (isNullAt(atPos++))
						val = null;

					values[i] = val;
				}

				if (debugFieldValues) {
					System.out.println("field="+f+", val="+val);
				}
			}
		}
		return oid;
	}

	/**
	 * Null flags apply only after a 0x09 command has loaded bytes for this row; otherwise every
	 * value counts as present.
	 */
	private final boolean isNullAt(int n) {
		return (this.nullBits.knownCount() > 0 &&  this.nullBits.isSet(n));
	}

	/**
	 * One reader serves the whole stream; its buffer is reused across calls and only grows.
	 */
	private abstract class StringReaderBase
	{
		byte[] buffer;

		final void reserveSpace(int minLength) {
			// allocate space for the worst case encoding of three bytes per
			// character.
			ensureCapacity(minLength * 3);
		}

		/**
		 * Growth keeps the existing contents.
		 */
		final void ensureCapacity(int length) {
			if (buffer == null) {
				buffer = allocateBuffer(length);
				return;
			}
			if (length > buffer.length) {
				byte[] tb = allocateBuffer(length);
				System.arraycopy(buffer, 0, tb, 0, buffer.length);
				buffer = tb;
			}
		}

		private final byte[] allocateBuffer(int length) {
			int bufferCont = 10; // extra space in the buffer
			return new byte[length + bufferCont];
		}

		abstract String readString() throws IOException;
		abstract String readStringBounded(int maxLength) throws IOException;
	}

	private final class ZeroTerminatedStringReader extends StringReaderBase {
		String readString()
			throws IOException
		{
			return readStringBounded(0); // no upper bound on length
		}

		/**
		 * maxLen is ignored: bytes are read up to a 0 byte, which is consumed but not kept, and
		 * decoded as UTF-8. reserveSpace(i) before each store keeps the buffer at least 3i + 10
		 * long, beyond index i.
		 */
		String readStringBounded(int maxLen)
			throws IOException
		{
			int i = 0;
			byte current = readByte();
			while(current != 0) {
				this.reserveSpace(i);
				buffer[i++] = current;
				current = readByte();
			}

			return new String(buffer, 0, i, "UTF-8");
		}
	}

	private final class LengthPrefixedStringReader extends StringReaderBase {
		/**
		 * A one-byte unsigned length, 0 to 255, then that many bytes decoded with the platform
		 * charset; no terminator follows.
		 */
		String readString()
			throws IOException
		{
			int l = 0;
			l = readUnsignedByte();
			ensureCapacity(l);
			readFully(buffer, 0, l);
			return new String(buffer, 0, l);
		}

		/**
		 * Reads until a 0 byte or maxLen bytes, whichever comes first; a terminator is consumed
		 * but not counted. With maxLen 3 and input abc the loop stops at i 2, the last byte is
		 * nonzero and i becomes 3, giving abc with no terminator read. A maxLen of 0 or 1 still
		 * reads one byte.
		 */
		String readStringBounded(int maxLen)
			throws IOException
		{
			int i = 0;  /* keeps track of string length w/o the terminator */
			ensureCapacity(maxLen);
			while(true) {
				buffer[i] = readByte();
				if (buffer[i] == (byte) 0)
					break;  /* found the end of the string */
				if (i >= maxLen-1)
					break;
				i++;
			}

			if (buffer[i] != 0) {
				/* stopped at the length bound, so count the last byte */
				i++;
			}

			return new String(buffer, 0, i);
		}
	}

	/**
	 * One bit per counted attribute, the first attribute in the most significant bit of the first
	 * byte.
	 */
	private final class NullBitmap
	{
		private byte[] bits;
		private int filledCount;
		private int bitCount;
		private int lastBitIndex;
		private BigInteger bitValue;

		NullBitmap(int count)
		{
			// allocate space in byte units
			int nbytes = ((count - 1) / 8) + 1;
			// Rounds up to whole bytes: 10 attributes need 2 bytes, and lastBitIndex is then 15.
			bits = new byte[nbytes];
			bitCount = count;
			filledCount = 0;
			lastBitIndex = (nbytes * 8) -1;
		}

		/**
		 * Extra bytes are ignored, and the BigInteger is built only once every byte has arrived,
		 * so isSet relies on a full fill.
		 */
		void addByte(byte b) {
			if (filledCount >= bits.length)
				return;  // drop extra bytes
			bits[filledCount] = b;
			++filledCount;
			if (filledCount == bits.length) {
				/* create the pre-computed bits */
				bitValue = new BigInteger(bits);
			}
		}

		int byteCount() {
			return bits.length;
		}

		int knownCount() {
			return Math.min(filledCount * 8, bitCount);
		}

		/**
		 * BigInteger reads the bytes big-endian and testBit uses two's complement, so counting
		 * from the top bit works even for a negative value: with one byte 0x80, isSet(0) tests bit
		 * 7 and is true.
		 */
		boolean isSet(int b) {
			return bitValue.testBit(lastBitIndex - b);
		}

		/**
		 * Only the fill count is cleared, dropping knownCount to 0; the old bytes and bitValue
		 * stay until the next full fill.
		 */
		void reset() {
			filledCount = 0;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer("[BitCollection ");
			int nBits = this.knownCount();
			sb.append(nBits);
			sb.append(":");

			for (int i = 0; i < nBits; i++) {
				if (this.isSet(i)) {
					sb.append(" ");
					sb.append(i);
				}
			}
			sb.append("]");
			return sb.toString();
		}
	}

}
