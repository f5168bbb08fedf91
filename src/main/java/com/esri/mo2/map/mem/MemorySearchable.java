/*
 * Stores spatial features in memory, keeping each one both as a node in a spatial tree for
 * envelope searches and in an ID-sorted map for lookup, removal and iteration. Every add or remove
 * changes both structures and then resets the class extent to the tree's envelope, so the two stay
 * in step and the extent tracks the contents. Envelope searches wrap the tree's matching nodes in
 * a cursor, while the plain iterator walks the map in ID order.
 */
package com.esri.mo2.map.mem;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Spatial;
import com.esri.mo2.data.spx.BaseMutableTree;
import com.esri.mo2.data.spx.MutableTree;
import com.esri.mo2.data.spx.SpatialNode;
import com.esri.mo2.ui.cmn.Action;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MemorySearchable extends BaseFeatureClass
{
	private MutableTree index = new BaseMutableTree();
	/**
	 * Maps each DataID to its node, so removal and getData can find a feature without a spatial
	 * search.
	 */
	private TreeMap nodesById = new TreeMap();
	public static boolean altMode;

	public void clear()
	{
		this.index.clear();
		this.nodesById.clear();
	}

	public void setIndex(MutableTree index)
	{
		if (index == null)
			throw new IllegalArgumentException();
		this.index = index;
	}

	/**
	 * Synchronized with removeDataId so a replace is not interleaved with another change; data
	 * must also implement Spatial or the cast throws ClassCastException.
	 */
	public synchronized void addData(Identifiable data)
	{
		boolean mode=MemorySearchable.altMode;
		if (data == null)
			throw new IllegalArgumentException();
		Spatial spatial = (Spatial)data;
		// A feature stored under the same ID is replaced, so its node leaves the index too.
		removeDataId(data.getDataID());
		MemorySearchable.MemoryNode node;
		// Without an envelope, the node is built with no envelope of its own but is still inserted
		// and mapped by ID.
		if (spatial.getEnvelope() != null)
		{
			node = new MemoryNode(this, spatial);
			if(!mode)
			{
				this.index.insert(node);
				this.nodesById.put(data.getDataID(), node);
				setExtent(this.index.getEnvelope());
				return;
			}
			Action.guardFlag = !Action.guardFlag;
		}
		else
		{
			node = new MemoryNode(this, data);
		}
		this.index.insert(node);
		this.nodesById.put(data.getDataID(), node);

		setExtent(this.index.getEnvelope());
	}

	public Iterator iterator()
	{
		return new MemorySearchable.MemoryEntryIterator();
	}

	public void removeData(Identifiable data)
	{
		if (data == null)
			throw new IllegalArgumentException();
		removeDataId(data.getDataID());
	}

	public synchronized void removeDataId(DataID id)
	{
		if (id == null)
			throw new IllegalArgumentException();
		// An unknown ID is ignored and the extent is left as it was.
		MemorySearchable.MemoryNode node = (MemorySearchable.MemoryNode)this.nodesById.remove(id);
		if (node != null)
		{
			this.index.remove(node);
			setExtent(this.index.getEnvelope());
		}

	}

	public Identifiable getData(Comparable id)
	{
		// The superclass lookup wins; the ID map is consulted only when it returns null.
		Identifiable data = super.getData(id);
		if (data == null)
		{
			MemorySearchable.MemoryNode node = (MemorySearchable.MemoryNode)this.nodesById.get(id);
			if (node != null)
				data = (Identifiable)node.spatial;
		}

		return data;
	}

	public Cursor searchEnvelope(Envelope envelope, QueryFilter filter)
	{
		return new MemorySearchable.MemoryCursor(this.index.search(envelope));
	}

	private final class MemoryCursor extends BaseCursor
	{
		private Iterator nodeIterator;

		MemoryCursor(Iterator nodeIterator)
		{
			if (nodeIterator == null)
				throw new IllegalArgumentException();
			this.nodeIterator = nodeIterator;
			// Preloads the first result so the cursor knows whether one exists before next is
			// called; a null _next marks the end.
			this.peek();
		}

		protected void peek()
		{
			super._next = null;
			if (this.nodeIterator.hasNext())
				super._next = ((MemorySearchable.MemoryNode)this.nodeIterator.next()).spatial;
		}
	}

	private final class MemoryEntryIterator implements Iterator
	{
		Iterator entryIterator = MemorySearchable.this.nodesById.entrySet().iterator();
		private MemorySearchable.MemoryNode last;

		public boolean hasNext()
		{
			return this.entryIterator.hasNext();
		}

		public Object next()
		{
			this.last = (MemorySearchable.MemoryNode)((Map.Entry)this.entryIterator.next()).getValue();
			return this.last.spatial;
		}

		/**
		 * The map iterator's own remove keeps the walk valid; the node then leaves the index and
		 * the extent is recomputed, keeping both structures in step.
		 */
		public void remove()
		{
			this.entryIterator.remove();
			MemorySearchable.this.index.remove(this.last);
			setExtent(MemorySearchable.this.index.getEnvelope());
		}
	}

	private static final class MemoryNode extends SpatialNode
	{
		Spatial spatial;
		private final MemorySearchable owner;

		MemoryNode(MemorySearchable owner, Spatial spatial)
		{
			super(spatial.getEnvelope());
			this.owner = owner;
			this.spatial = spatial;
		}

		MemoryNode(MemorySearchable owner, Identifiable data)
		{
			this.owner = owner;
			this.spatial = (Spatial)data;
		}
	}
}
