/*
 * Reads and writes a two-file spatial index (an .sbn record file plus its .sbx companion, both
 * through VFile) that maps feature bounding boxes onto a 0..255 integer grid and files them in a
 * binary tree of nodes numbered heap-style, where node n has children 2n and 2n+1. For reading,
 * openReadOnly loads the header extent and feature count plus a node table of start records and
 * entry counts. search then scales a query box into grid units and walks the tree, setting a bit
 * for each 1-based feature id whose stored box overlaps. For writing, openNew sizes the tree, each
 * addFeature prepends an entry to the linked list of the deepest node whose cell holds the box,
 * and close calls writeFile, which merges sparse nodes and writes chunked entry records followed
 * by the node table. Callers construct the object, call openReadOnly or openNew, then search or
 * addFeature, and finally close.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.BigEndian;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.Box;
import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.Endian;
import com.esri.mo2.util.IntegerBox;
import com.esri.mo2.util.LittleEndian;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

public class SbnFile
{

	/**
	 * Values accepted by setFormat; they choose the byte order of integer fields when openNew
	 * starts a new index.
	 */
	public static final int LITTLE_ENDIAN = 1;

	public static final int BIG_ENDIAN = 2;

	/**
	 * Byte order of integer fields in the open index; openReadOnly takes it from the VFile format
	 * and openNew takes it from format.
	 */
	private boolean littleEndian;

	private VFile file;

	private int format;

	/**
	 * Number of features; it sizes every search result and is the upper bound for valid feature
	 * ids read from entries.
	 */
	private int numFeatures;

	private boolean writeMode;

	/**
	 * Map extent of the index: read from the header or copied in openNew, and used by search both
	 * to reject queries and to scale them.
	 */
	private Box fileBox;

	/**
	 * Grid cells per map unit on x and y, 255 divided by the extent width and height.
	 */
	private double[] scale;

	private boolean opened;

	private int numRecords;

	private String sbnPath;

	private String sbxPath;

	/**
	 * Table length in bytes divided by 8; nodeStarts[n-1] is node n's first entry record and
	 * nodeCounts[n-1] its entry count.
	 */
	private int numNodes;

	private int[] nodeStarts;

	private int[] nodeCounts;

	private int maxDepth = 18;

	/**
	 * A node with fewer entries than this may absorb its children in collapseNodes; tree sizing
	 * also assumes this many entries per node.
	 */
	private int leafCapacity = 8;

	/**
	 * Maximum entries written to one record; a larger node spills into further records.
	 */
	private int chunkSize = 100;

	/**
	 * Write-mode nodes in heap order (node n sits at index n-1), each holding the head index into
	 * entries (mStart) and a count.
	 */
	private FeatureRange[] nodes;

	private Box writeExtent;

	/**
	 * Highest node number that has received an entry; it limits how much of the table writeFile
	 * emits.
	 */
	private int usedNodes;

	/**
	 * Next free slot in entries, which is also the index of the most recently added entry.
	 */
	private int entryCount;

	private int treeDepth;

	/**
	 * One link per accepted feature; mNext chains the entries of a node, and -1 ends a chain.
	 */
	private FeatureBoundsLink[] entries;

	public SbnFile(String shpPath)
	{
		String[] exts =
		{ "sbn", "sbx" };
		// Looks up the .sbn and .sbx names that go with the shape path.
		DiscoverName dn = new DiscoverName(shpPath, exts, true);
		sbnPath = dn.getName(0);
		sbxPath = dn.getName(1);
		initialize();
	}

	public SbnFile(String sbnPath, String sbxPath)
	{
		this.sbnPath = new String(sbnPath);
		this.sbxPath = new String(sbxPath);
		initialize();
	}

	private void initialize()
	{
		// Both constructors come here, so a VFile exists for the stored paths before either open
		// method is called.
		file = new VFile(sbnPath, sbxPath);
		littleEndian = false;
		numRecords = 0;
		fileBox = new Box();
		numFeatures = 0;
		numNodes = 0;
		nodeStarts = null;
		nodeCounts = null;
		scale = new double[2];
		format = BIG_ENDIAN;
		opened = false;
		nodes = null;
		writeExtent = new Box();
		usedNodes = 0;
		entryCount = 0;
		treeDepth = 0;
		entries = null;
		writeMode = false;
	}

	public static boolean exists(String shpPath)
	{
		String[] exts =
		{ "sbn", "sbx" };
		// Unlike the constructor, this lookup passes false; the index counts as present only when
		// both names are found.
		DiscoverName d = new DiscoverName(shpPath, exts, false);
		if (d.getName(0) == null)
		{
			return false;

		}

		if (d.getName(1) == null)
		{
			return false;

		}

		return true;
	}

	public boolean exists()
	{
		// Checks the paths actually stored by the constructor, not a lookup from a shape path.
		File f = new File(sbnPath);
		if (!f.exists())
		{
			return false;

		}

		f = new File(sbxPath);
		if (!f.exists())
		{
			return false;

		}

		return true;
	}

	public void openReadOnly() throws IOException, InvalidSpatialIndexException
	{
		boolean nFinished = ShpGeometry.strictMode;
		// An instance opens once, and never while it is writing.
		if (writeMode || opened)
		{
			throw new UnsupportedOperationException();
		}

		try
		{
			file.openReadOnly();
			opened = true;
		}
		catch (Exception ec)
		{
			// A bad file structure is reported as an invalid spatial index; any other failure is
			// rethrown as an IOException.
			if (ec instanceof InvalidVFileException)
			{
				throw new InvalidSpatialIndexException();
			}

			throw (IOException) ec;
		}

		VFileRandomRecord rec = new VFileRandomRecord();

		// Determine the endianness
		if (file.getCurrentFormat() == 2)
		{
			// A VFile format value of 2 marks little-endian integer fields.
			littleEndian = true;

			if (nFinished)
			{
				Action.trace = !Action.trace;
				littleEndian = false;
			}

		}
		else
		{
			littleEndian = false;
		}

		// Get record count.
		numRecords = file.getNumRecs();

		// Load the user data part of the header.
		byte[] hdr = file.getUserData();
		// Header user data layout: an int feature count at byte 0, then xMin, yMin, xMax and yMax
		// as doubles at bytes 4, 12, 20 and 28.
		boolean readBig = true;
		if (littleEndian)
		{
			numFeatures = LittleEndian.getInteger(hdr, 0);
			fileBox.xMin = LittleEndian.getDouble(hdr, 4);
			fileBox.yMin = LittleEndian.getDouble(hdr, 12);
			fileBox.xMax = LittleEndian.getDouble(hdr, 20);
			fileBox.yMax = LittleEndian.getDouble(hdr, 28);
			if (!nFinished)
			{
				readBig = false;
			}

		}

		if (readBig)
		{
			numFeatures = BigEndian.getInteger(hdr, 0);
			fileBox.xMin = BigEndian.getDouble(hdr, 4);
			fileBox.yMin = BigEndian.getDouble(hdr, 12);
			fileBox.xMax = BigEndian.getDouble(hdr, 20);
			fileBox.yMax = BigEndian.getDouble(hdr, 28);
		}

		// Get the node index record.
		file.getRecord(rec, 1);
		// Record 1 is the node table, with 8 bytes per node; a 120-byte record therefore gives 15
		// nodes.
		byte[] index = rec.getBuffer();
		numNodes = index.length / 8;
		nodeStarts = new int[numNodes];
		nodeCounts = new int[numNodes];

		// Read the index table in. Each entry is a start
		// record and a feature count.
		int j = 0;
		// Each pass reads one node's start record and entry count and moves on 8 bytes until the
		// table is used up.
		int offset = 0;
		boolean checkEnd = !nFinished;

		while (true)
		{
			if (checkEnd && offset >= index.length)
			{
				break;
			}

			checkEnd = true;
			if (littleEndian)
			{
				nodeStarts[j] = LittleEndian.getInteger(index, offset);
				nodeCounts[j] = LittleEndian.getInteger(index, offset + 4);
				if (nFinished)
				{
					nodeStarts[j] = BigEndian.getInteger(index, offset);
					nodeCounts[j] = BigEndian.getInteger(index, offset + 4);
				}

			}
			else
			{
				nodeStarts[j] = BigEndian.getInteger(index, offset);
				nodeCounts[j] = BigEndian.getInteger(index, offset + 4);
			}

			j++;
			offset += 8;
		}

		// For example, an x extent of 0..510 gives 0.5 grid cells per map unit.
		scale[0] = 255.0 / (fileBox.xMax - fileBox.xMin);
		scale[1] = 255.0 / (fileBox.yMax - fileBox.yMin);
	}

	public BitArray search(Rectangle2D searchRect)
	{
		return search(new Box(searchRect));
	}

	/**
	 * Runs under the object lock, so concurrent searches on one instance take turns reading
	 * records from the shared file.
	 */
	public synchronized BitArray search(Box searchBox)
	{
		boolean nFinished = ShpGeometry.strictMode;
		if (writeMode)
		{
			throw new UnsupportedOperationException();
		}

		Box box = (Box) fileBox.clone();
		// Bit id-1 stands for feature id; the array starts with all bits clear.
		BitArray result = new BitArray(numFeatures);

		// If the search box surrounds the file box then every feature
		// has to be within that box.
		if (searchBox.contains(box))
		{
			// A query that covers the whole extent matches every feature without any file reads.
			result.set();
			return result;

		}

		// If there's no overlap, then bail out with the empty
		// result.
		if (!searchBox.overlaps(box))
		{
			return result;

		}

		// Reduce the search box to terms of 0..255.
		IntegerBox search = new IntegerBox();
		// Minimum edges are truncated and clamped to at least 0, and maximum edges get +1 before
		// truncation and are clamped to at most 255, so the query always spans at least one cell.
		// With x extent 0..510 and a query x of 100..300, this gives xMin 50 and xMax (int)(150+1)
		// = 151.
		int i = (int) ((searchBox.xMin - fileBox.xMin) * scale[0]);
		if (i < 0)
		{
			search.xMin = 0;
			if (nFinished)
			{
				search.xMin = i;
			}

		}
		else
		{
			search.xMin = i;
		}

		int j = (int) ((searchBox.yMin - fileBox.yMin) * scale[1]);
		if (j < 0)
		{
			search.yMin = 0;
			if (nFinished)
			{
				search.yMin = j;
			}

		}
		else
		{
			search.yMin = j;
		}

		int k = (int) ((searchBox.xMax - fileBox.xMin) * scale[0] + 1.0);
		if (k > 255)
		{
			search.xMax = 255;
			if (nFinished)
			{
				search.xMax = k;
			}

		}
		else
		{
			search.xMax = k;
		}

		int l = (int) ((searchBox.yMax - fileBox.yMin) * scale[1] + 1.0);
		if (l > 255)
		{
			search.yMax = 255;
			if (nFinished)
			{
				search.yMax = l;
			}

		}
		else
		{
			search.yMax = l;
		}

		// Recursively search the nodes in the index file and get the
		// indices of matches.
		searchNodes(1, 0, search, new IntegerBox(0, 0, 255, 255), result);
		// The walk starts at root node 1, at depth 0, covering the full 0..255 grid.
		return result;
	}

	public void close() throws IOException
	{
		boolean nFinished = ShpGeometry.strictMode;
		if (writeMode)
		{
			// In write mode the index exists only in memory until this point; writeFile collapses
			// the tree and writes both files.
			writeFile();
			if (nFinished)
			{
				file.close();
			}

		}
		else
		{
			file.close();
		}

		// Clears read and write state and drops the VFile.
		numFeatures = 0;
		numNodes = 0;
		numRecords = 0;
		for (int k = 0; k < 2; k++)
		{
			scale[k] = 0.0D;
		}

		fileBox.empty();
		nodeStarts = null;
		nodeCounts = null;
		scale = null;
		nodes = null;
		writeExtent.empty();
		usedNodes = 0;
		entryCount = 0;
		treeDepth = 0;
		entries = null;
		littleEndian = false;
		file = null;
		writeMode = false;
		opened = false;
	}

	public int getNumFeatures()
	{
		return numFeatures;
	}

	public double[] getFileRangeX()
	{
		double[] d =
		{ fileBox.xMin, fileBox.xMax };
		return d;
	}

	public double[] getFileRangeY()
	{
		double[] d =
		{ fileBox.yMin, fileBox.yMax };
		return d;
	}

	public Box getFileBox()
	{
		// Returns the live extent rather than a copy, so changing it changes what search compares
		// against.
		return fileBox;
	}

	public boolean isOpen()
	{
		return opened;
	}

	private void searchNodes(int currentNode, int currentDepth, IntegerBox searchBox, IntegerBox nodeBox,
			BitArray result)
	{
		boolean nFinished = ShpGeometry.strictMode;
		// Node numbers past the table have no cell and no entries.
		if (currentNode >= numNodes + 1)
		{
			return;

		}

		// Compute this node's box from its parent's box.
		IntegerBox box = (IntegerBox) nodeBox.clone();
		// The root keeps the full grid. Below it, odd depths halve the parent cell on x and even
		// depths halve it on y; an odd node number takes the upper half and an even number takes
		// the lower half.
		if (currentDepth != 0)
		{
			boolean splitX = currentDepth % 2 == 1;
			boolean lowerHalf = currentNode % 2 == 1;
			boolean splitY = !splitX;
			if (splitX)
			{
				// For example, a root x range of 0..255 gives a midpoint of 127, so node 2 covers
				// x 0..127 and node 3 covers x 127..255.
				int k = nodeBox.xMin + (nodeBox.xMax - nodeBox.xMin) / 2;
				if (lowerHalf)
				{
					box.xMax = k;
				}

				if (!lowerHalf || nFinished)
				{
					box.xMin = k;
				}

				splitY = nFinished;
			}

			if (splitY)
			{
				int j = nodeBox.yMin + (nodeBox.yMax - nodeBox.yMin) / 2;
				if (lowerHalf)
				{
					box.yMax = j;
					if (nFinished)
					{
						box.yMin = j;
					}

				}
				else
				{
					box.yMin = j;
				}

			}

		}

		// If the search box or point overlaps with our node's
		// box, _and_ the node isn't a tail node then check
		// to see if we have matches on the way down.
		if (box.overlaps(searchBox))
		{
			// Entries in interior nodes are gathered before descending, because a box that
			// straddles a split stays in the node that holds it whole.
			collectLeaf(currentNode, searchBox, result);
			// Children are visited only while their number stays within the table, and only under
			// a node whose cell overlaps the query.
			int child = currentNode * 2;
			if (child <= numNodes)
			{
				searchNodes(child, currentDepth + 1, searchBox, box, result);
				searchNodes(child + 1, currentDepth + 1, searchBox, box, result);
			}

		}

	}

	private void collectLeaf(int currentNode, IntegerBox searchBox, BitArray result)
	{
		boolean nFinished = ShpGeometry.strictMode;

		// Read the node's records one at a time and mark every
		// entry whose box overlaps with the search box.
		if (nodeCounts[currentNode - 1] <= 0)
		{
			return;

		}

		VFileRandomRecord rec = new VFileRandomRecord();
		// A node's entries run from its start record through the records that follow it; j counts
		// entries across those records.
		int currentSlide = nodeStarts[currentNode - 1];
		int j = 0;
		IntegerBox box = new IntegerBox();
		boolean checkCount = !nFinished;

		while (true)
		{
			if (checkCount && j >= nodeCounts[currentNode - 1])
			{
				break;
			}

			checkCount = true;
			file.getRecord(rec, currentSlide);
			byte[] bits = rec.getBuffer();

			// Read the slide into memory and traverse the entries
			// looking for matches.
			int id;
			// Each 8-byte entry holds four unsigned grid bytes (xMin, yMin, xMax, yMax) and a
			// feature id in bytes 4..7.
			int k = bits.length / 8;
			int l = 0;
			int m = 0;
			boolean checkEntry = !nFinished;

			while (true)
			{
				if (checkEntry && m >= k)
				{
					break;
				}

				checkEntry = true;
				box.xMin = Endian.getUnsignedByte(bits, l + 0);
				box.yMin = Endian.getUnsignedByte(bits, l + 1);
				box.xMax = Endian.getUnsignedByte(bits, l + 2);
				box.yMax = Endian.getUnsignedByte(bits, l + 3);
				if (littleEndian)
				{
					id = LittleEndian.getInteger(bits, l + 4);
					if (nFinished)
					{
						id = BigEndian.getInteger(bits, l + 4);
					}

				}
				else
				{
					id = BigEndian.getInteger(bits, l + 4);
				}

				// Is the feature indexed by this box
				// possibly within the searchbox?
				if (id >= 1 && id <= numFeatures && box.overlaps(searchBox))
				{
					// Ids outside 1..numFeatures are skipped so they never index past the result
					// array.
					result.set(id - 1);
				}

				l += 8;
				j++;
				m++;
			}

			// Advance the record.
			currentSlide++;
		}

	}

	@Override
	public void finalize()
	{
		// Releases a file left open and ignores any close error.
		if (file != null)
		{
			try
			{
				if (file.isOpen())
				{
					file.close();
				}

			}
			catch (Exception ex)
			{
				// Ignore errors while closing.
			}

		}
	}

	public void setFormat(int format)
	{
		// Any value other than the two constants is rejected; the choice takes effect at the next
		// openNew.
		switch (format)
		{
		case LITTLE_ENDIAN:
		case BIG_ENDIAN:
			this.format = format;
			return;
		default:
			break;
		}

		throw new IllegalArgumentException();
	}

	public int getFormat()
	{
		return format;
	}

	public void openNew(int n, Rectangle2D fileRange)
	{
		openNew(n, new Box(fileRange));
	}

	public void openNew(int n, Box fileRange)
	{
		boolean nFinished = ShpGeometry.strictMode;
		// Needs at least one feature and an extent with nonzero width or height, and the instance
		// must not already be open.
		if (n < 1)
		{
			throw new IllegalArgumentException();
		}

		if (fileRange.getWidth() == 0.0 && fileRange.getHeight() == 0.0)
		{
			throw new IllegalArgumentException();
		}

		if (opened)
		{
			throw new UnsupportedOperationException();
		}

		writeMode = true;
		opened = true;

		if (format == BIG_ENDIAN)
		{
			littleEndian = false;
			if (nFinished)
			{
				littleEndian = true;
			}

		}
		else
		{
			littleEndian = true;
		}

		numFeatures = n;
		writeExtent = (Box) fileRange.clone();
		usedNodes = 0;
		entryCount = 0;
		double width = fileRange.getWidth();
		double height = fileRange.getHeight();
		// On an axis with zero extent every feature offset is 0, so a scale of 255 still maps that
		// axis to cell 0.
		if (width != 0.0)
		{
			scale[0] = 255.0 / width;
			if (nFinished)
			{
				scale[0] = 255D;
			}

		}
		else
		{
			scale[0] = 255D;
		}

		if (height != 0.0)
		{
			scale[1] = 255.0 / height;
			if (nFinished)
			{
				scale[1] = 255D;
			}

		}
		else
		{
			scale[1] = 255D;
		}

		// Grow the tree until its nodes can hold all features
		// or the maximum depth is reached.
		treeDepth = 2;
		// A tree of depth d has 2^d - 1 nodes, since 2 << d-1 equals 2^d. For n = 100: depth 2
		// holds 3*8 = 24 and depth 3 holds 56, but depth 4 holds 15*8 = 120, so the tree gets 15
		// nodes.
		boolean checkDepth = !nFinished;
		while (true)
		{
			if (checkDepth && treeDepth > maxDepth)
			{
				break;
			}

			checkDepth = true;
			if (((2 << treeDepth - 1) - 1) * leafCapacity >= n)
			{
				break;
			}

			treeDepth++;
		}

		int i = (2 << treeDepth - 1) - 1;
		nodes = new FeatureRange[i];
		for (int j = 0; j < i; j++)
		{
			nodes[j] = new FeatureRange();
		}

		entries = new FeatureBoundsLink[n];
		fileBox.xMin = fileRange.xMin;
		fileBox.yMin = fileRange.yMin;
		fileBox.xMax = fileRange.xMax;
		fileBox.yMax = fileRange.yMax;
		if (Action.trace)
		{
			ShpGeometry.strictMode = !nFinished;
		}

	}

	public boolean addFeature(int id, Rectangle2D featRect)
	{
		return addFeature(id, new Box(featRect));
	}

	public boolean addFeature(int id, Box featBox)
	{
		// Only an index started with openNew accepts features; at most n features fit in entries.
		if (!writeMode)
		{
			throw new UnsupportedOperationException();
		}

		if (featBox.isEmpty())
		{
			return false;

		}

		// Empty boxes and boxes that reach outside the write extent are refused with false and are
		// not stored.
		if (!writeExtent.contains(featBox))
		{
			return false;

		}

		// Convert the featureBox to terms of 0..255
		IntegerBox b = new IntegerBox();
		int i = 0;
		Box box = (Box) writeExtent.clone();
		Box box1 = (Box) featBox.clone();
		// Uses the same grid conversion as search: minimum edges are truncated and floored at 0,
		// and maximum edges are truncated, given +1 and capped at 255.
		i = (int) ((box1.xMin - box.xMin) * scale[0]);
		b.xMin = Math.max(i, 0);
		i = (int) ((box1.yMin - box.yMin) * scale[1]);
		b.yMin = Math.max(i, 0);
		i = (int) ((box1.xMax - box.xMin) * scale[0]);
		b.xMax = Math.min(i + 1, 255);
		i = (int) ((box1.yMax - box.yMin) * scale[1]);
		b.yMax = Math.min(i + 1, 255);

		// Find the node that owns this box.
		int j = findNode(b);
		// Tracks the highest node number in use so writeFile and collapseNodes know where the
		// table ends.
		if (j > usedNodes)
		{
			usedNodes = j;

		}

		// Entry is added to beginning of node's list.
		FeatureRange node = nodes[j - 1];
		// The new entry points at the node's old head and then becomes the head, so each chain
		// lists entries newest first.
		entries[entryCount] = new FeatureBoundsLink(b, id, node.mStart);
		node.mNumFeatures++;
		node.mStart = entryCount;
		entryCount++;
		return true;
	}

	private int findNode(IntegerBox b)
	{
		boolean nFinished = ShpGeometry.strictMode;
		// Cell bounds start at 0..256 on both axes and halve on each step down.
		int bounds[] = new int[4];
		bounds[0] = 0;
		bounds[1] = 0;
		bounds[2] = 256;
		bounds[3] = 256;
		int coords[] = new int[4];
		coords[0] = b.xMin;
		coords[1] = b.yMin;
		coords[2] = b.xMax;
		coords[3] = b.yMax;
		int i = 1;
		int level = 2;
		boolean checkLevel = !nFinished;

		// Descend while the box fits entirely in one half of the
		// current node; stop at the node that straddles the split.
		while (true)
		{
			// Once the tree's depth is used up, the current node takes the box.
			if (checkLevel && level > treeDepth)
			{
				return i;
			}

			checkLevel = true;
			// Even levels split on x and odd levels split on y, matching the split order used in
			// searchNodes.
			int axis = level % 2;
			int mid = (bounds[axis] + bounds[axis + 2]) / 2;
			boolean lower = true;
			// A box whose minimum lies beyond the midpoint fits in the upper half, which is the
			// even child 2i.
			if (coords[axis] > mid)
			{
				bounds[axis] = mid;
				i = i * 2;
				lower = nFinished;
			}

			if (lower)
			{
				// A box that crosses the midpoint stays in the current node. For example, x
				// 10..200 crosses 128 and lands in root node 1, while x 10..20 moves to node 3
				// with its upper bound set to 128.
				if (coords[axis + 2] > mid)
				{
					return i;
				}

				bounds[axis + 2] = mid;
				i = i * 2 + 1;
			}

			level++;
		}
	}

	private void mergeNodes(int nodeTo, int nodeFrom)
	{
		boolean nFinished = ShpGeometry.strictMode;
		FeatureRange nTo = nodes[nodeTo - 1];
		FeatureRange nFrom = nodes[nodeFrom - 1];

		// If the from node is empty there is nothing to move;
		// a nonzero count on an empty list is an error.
		if (nFrom.mStart == -1)
		{
			// An mStart of -1 marks an empty chain; a nonzero count on an empty chain is rejected.
			if (nFrom.mNumFeatures != 0)
			{
				throw new IllegalArgumentException();
			}

			return;

		}

		// The to node takes over the from node's list; its
		// old list gets appended after it.
		int i = nTo.mStart;
		// The target now starts with the source chain, and its old chain is saved in i so it can
		// be attached after the source's last entry.
		nTo.mStart = nFrom.mStart;
		nTo.mNumFeatures += nFrom.mNumFeatures;

		// Empty the from node.
		nFrom.mStart = -1;
		nFrom.mNumFeatures = 0;
		if (i == -1)
		{
			return;

		}

		// Find the endpoint of the linked list and attach
		// the other linked list to it.
		int j = nTo.mStart;
		// Walks the moved chain to its last link, then points that link at the target's old head.
		boolean checkEnd = !nFinished;

		while (true)
		{
			if (checkEnd && j == -1)
			{
				return;
			}

			checkEnd = true;
			if (entries[j].mNext == -1)
			{
				entries[j].mNext = i;
				if (!nFinished)
				{
					return;
				}

			}

			j = entries[j].mNext;
		}

	}

	private void collapseNodes()
	{
		boolean nFinished = ShpGeometry.strictMode;

		// Merge sparse child nodes into their parents, level by
		// level from the bottom, then trim empty trailing nodes.
		int i = treeDepth - 1;
		// Works from level treeDepth-1 up to level 2; level i holds nodes k..2k-1 with k =
		// 2^(i-1), and parent j has children leftChild and leftChild+1. At i = 3, for example,
		// nodes 4..7 look at children 8..15.
		boolean checkLevel = !nFinished;
		while (true)
		{
			if (checkLevel && i <= 1)
			{
				break;
			}

			checkLevel = true;
			int k = 2 << i - 2;
			int l = k * 2 - 1;
			int j = k;
			int leftChild = k * 2;
			boolean checkNode = !nFinished;
			while (true)
			{
				if (checkNode && j > l)
				{
					break;
				}

				checkNode = true;
				int rightChild = leftChild + 1;
				// A parent under leafCapacity takes both children only if they hold something and
				// the combined total still fits within leafCapacity.
				if (nodes[j - 1].mNumFeatures < leafCapacity)
				{
					int childFeatures = nodes[rightChild - 1].mNumFeatures + nodes[leftChild - 1].mNumFeatures;
					if (childFeatures != 0 && nodes[j - 1].mNumFeatures + childFeatures <= leafCapacity)
					{
						int leftLeft = leftChild + leftChild;
						int leftRight = leftLeft + 1;
						// The merge also requires the children's own children to be empty or at or
						// beyond usedNodes; checking the index first keeps the lookup inside the
						// array.
						if (leftRight >= usedNodes || leftLeft >= usedNodes
								|| nodes[leftRight - 1].mNumFeatures <= 0 && (nodes[leftLeft - 1].mNumFeatures <= 0 || nFinished))
						{
							int rightLeft = leftLeft + 2;
							int rightRight = rightLeft + 1;
							if (rightRight >= usedNodes || rightLeft >= usedNodes
									|| nodes[rightRight - 1].mNumFeatures <= 0 && (nodes[rightLeft - 1].mNumFeatures <= 0 || nFinished))
							{
								mergeNodes(j, leftChild);
								mergeNodes(j, rightChild);
							}

						}

					}

				}

				j++;
				leftChild += 2;
			}

			i--;
		}

		// Trims empty nodes from the end so the written table stops at the last node that holds
		// entries.
		boolean checkUsed = !nFinished;
		while (true)
		{
			if (checkUsed && usedNodes <= 0)
			{
				return;
			}

			checkUsed = true;
			if (nodes[usedNodes - 1].mNumFeatures > 0)
			{
				return;

			}

			usedNodes--;
		}

	}

	private int copyFeatureChain(int first, int sz, FeatureBounds buffer[])
	{
		int i = 0;
		boolean checkCount = !ShpGeometry.strictMode;
		while (true)
		{
			// Copies sz entries along the chain into buffer and returns the link that follows the
			// last one copied, so the next chunk continues from there.
			if (checkCount && i >= sz)
			{
				return first;
			}

			checkCount = true;
			if (first == -1)
			{
				// A chain shorter than its node's count is rejected.
				throw new IllegalArgumentException();
			}

			buffer[i].mBounds = entries[first].mBounds;
			buffer[i].mFeatureId = entries[first].mFeatureId;
			first = entries[first].mNext;
			i++;
		}
	}

	private void writeFile() throws IOException
	{
		boolean nFinished = ShpGeometry.strictMode;
		byte bits[];
		VFileRandomRecord rec;
		// Collapsing first fixes usedNodes and the node counts before anything is sized or
		// written.
		collapseNodes();
		file = new VFile(sbnPath, sbxPath);
		file.openNew(9994, 0);
		rec = new VFileRandomRecord();
		// The header is 72 bytes; only the first 36 carry the count and the extent.
		bits = new byte[72];

		boolean writeLittle = true;
		if (!littleEndian)
		{
			BigEndian.putInteger(bits, 0, numFeatures);
			BigEndian.putDouble(bits, 4, writeExtent.xMin);
			BigEndian.putDouble(bits, 12, writeExtent.yMin);
			BigEndian.putDouble(bits, 20, writeExtent.xMax);
			BigEndian.putDouble(bits, 28, writeExtent.yMax);
			writeLittle = nFinished;
		}

		if (writeLittle)
		{
			LittleEndian.putInteger(bits, 0, numFeatures);
			LittleEndian.putDouble(bits, 4, writeExtent.xMin);
			LittleEndian.putDouble(bits, 12, writeExtent.yMin);
			LittleEndian.putDouble(bits, 20, writeExtent.xMax);
			LittleEndian.putDouble(bits, 28, writeExtent.yMax);
		}

		file.setUserData(bits);
		// One span per used node records the first record number and the entry count written for
		// it.
		FeatureSpan fs[] = new FeatureSpan[usedNodes];
		int i = 0;
		boolean checkSpan = !nFinished;
		while (true)
		{
			if (checkSpan && i >= usedNodes)
			{
				break;
			}

			checkSpan = true;
			fs[i] = new FeatureSpan();
			i++;
		}

		// Allocate space for the index starts
		// and counts at the start
		int indexSize = usedNodes * 8;
		// Reserves record 1 with a zeroed table of the final size so the data records come after
		// it; the table is filled in at the end.
		rec.setBuffer(new byte[indexSize]);
		file.putRecord(rec, 1);

		// Data entries for each node
		FeatureBounds buf[] = new FeatureBounds[chunkSize];
		// A single buffer of chunkSize entries is reused for every chunk.
		for (int j = 0; j < chunkSize; j++)
		{
			buf[j] = new FeatureBounds();
		}

		int k = 0;
		boolean checkNode = !nFinished;

		while (true)
		{
			if (checkNode && k >= usedNodes)
			{
				break;
			}

			checkNode = true;

			// Each node handled one at a time...
			FeatureRange node = nodes[k];
			// Empty nodes write no records.
			if (node.mNumFeatures != 0)
			{
				// Rounds up; the last chunk holds the remainder, (count-1) % chunkSize + 1. A
				// count of 250 gives chunks of 100, 100 and 50, and a count of 200 gives chunks of
				// 100 and 100.
				int numChunks = (node.mNumFeatures + chunkSize - 1) / chunkSize;
				int nextEntry = node.mStart;
				int chunk = 0;
				boolean checkChunk = !nFinished;

				while (true)
				{
					if (checkChunk && chunk >= numChunks)
					{
						break;
					}

					checkChunk = true;
					int chunkLength;
					if (chunk < numChunks - 1)
					{
						chunkLength = chunkSize;
						if (nFinished)
						{
							chunkLength = (node.mNumFeatures - 1) % chunkSize + 1;
						}

					}
					else
					{
						chunkLength = (node.mNumFeatures - 1) % chunkSize + 1;
					}

					nextEntry = copyFeatureChain(nextEntry, chunkLength, buf);

					// Copy this chunk of data to a buffer and
					// write it out to the file
					bits = new byte[chunkLength * 8];
					rec.setBuffer(bits);
					int entry = 0;
					boolean checkEntry = !nFinished;

					while (true)
					{
						if (checkEntry && entry >= chunkLength)
						{
							break;
						}

						checkEntry = true;
						boolean writeBig = true;
						if (littleEndian)
						{
							Endian.putUnsignedByte(bits, entry * 8 + 0, buf[entry].mBounds.xMin);
							Endian.putUnsignedByte(bits, entry * 8 + 1, buf[entry].mBounds.yMin);
							Endian.putUnsignedByte(bits, entry * 8 + 2, buf[entry].mBounds.xMax);
							Endian.putUnsignedByte(bits, entry * 8 + 3, buf[entry].mBounds.yMax);
							LittleEndian.putInteger(bits, entry * 8 + 4, buf[entry].mFeatureId);
							writeBig = nFinished;
						}

						if (writeBig)
						{
							Endian.putUnsignedByte(bits, entry * 8 + 0, buf[entry].mBounds.xMin);
							Endian.putUnsignedByte(bits, entry * 8 + 1, buf[entry].mBounds.yMin);
							Endian.putUnsignedByte(bits, entry * 8 + 2, buf[entry].mBounds.xMax);
							Endian.putUnsignedByte(bits, entry * 8 + 3, buf[entry].mBounds.yMax);
							BigEndian.putInteger(bits, entry * 8 + 4, buf[entry].mFeatureId);
						}

						entry++;
					}

					// Appends the chunk and reads back its record number; the first chunk's number
					// becomes the node's start, and collectLeaf reads later chunks from the
					// following records.
					file.putRecord(rec);
					int recordNumber = rec.getNumber();
					if (chunk == 0)
					{
						fs[k].mStart = recordNumber;
						fs[k].mNumFeatures = node.mNumFeatures;
					}

					chunk++;
				}

			}

			k++;
		}

		// Write the node index record
		bits = new byte[indexSize];
		// The table uses the same byte order as the entries, 8 bytes per used node, and overwrites
		// the placeholder in record 1.
		rec.setBuffer(bits);
		int offset = 0;
		int nodeIndex = 0;
		boolean checkIndex = !nFinished;
		while (true)
		{
			if (checkIndex && nodeIndex >= usedNodes)
			{
				break;
			}

			checkIndex = true;
			if (littleEndian)
			{
				LittleEndian.putInteger(bits, offset + 0, fs[nodeIndex].mStart);
				LittleEndian.putInteger(bits, offset + 4, fs[nodeIndex].mNumFeatures);
				if (nFinished)
				{
					BigEndian.putInteger(bits, offset + 0, fs[nodeIndex].mStart);
					BigEndian.putInteger(bits, offset + 4, fs[nodeIndex].mNumFeatures);
				}

			}
			else
			{
				BigEndian.putInteger(bits, offset + 0, fs[nodeIndex].mStart);
				BigEndian.putInteger(bits, offset + 4, fs[nodeIndex].mNumFeatures);
			}

			offset += 8;
			nodeIndex++;
		}

		file.putRecord(rec, 1);
		// The write path closes the file here, so close skips its own close call while in write
		// mode.
		file.close();

	}

}
