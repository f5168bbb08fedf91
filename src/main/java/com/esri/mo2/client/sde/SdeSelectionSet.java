/*
 * Implements a feature selection set whose selected ids live in an SDE log file on the target
 * feature class's table, held through an SdeLogHandle. A null `log` means the set is empty, and
 * the first `add` creates the log. Single-id edits open the log, change it and close it again. Set
 * operations with another SdeSelectionSet combine the logs on the server; other kinds of set are
 * walked element by element on the client. Reads (`iterator`, `in`, `getData`, `search`, `select`,
 * `getSelectedData`) build an SeQuery on the target table and restrict it to the log's rows. They
 * do this either with `prepareQueryLogfile` or by passing a log handle to LoggedSeQuery. The
 * methods that change the set are synchronized.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeSqlConstruct;

import java.util.ArrayList;
import java.util.Iterator;

final class SdeSelectionSet implements SelectionSet
{
	/**
	 * Supplies the connection, qualified table name, row-id column and field metadata used by
	 * every query and log here.
	 */
	private SdeFeatureClass target;
	/**
	 * Null stands for an empty set; `clear` resets it to null and `add` recreates it lazily.
	 */
	private SdeLogHandle log = null;

	public SdeSelectionSet(SdeFeatureClass target, SdeLogHandle log)
	{
		this.target = target;
		this.log = log;
	}
	
	SeLog getLog()
	{
		return log.getLog();
	}
	/**
	 * Returns -1 when counting the log fails, so callers can see a result below zero.
	 */
	public int size()
	{
		if (log == null)
			return 0;
		int count = -1;
		try
		{
			count = log.count();
		} catch (SeException e)
		{
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * The close error is swallowed because the log may not be open. Setting `log` to null
	 * afterwards makes later calls treat the set as empty.
	 */
	public synchronized void clear()
	{
		if (log == null)
			return;
		try 
		{
			log.close();
		} catch (SeException e)
		{
		}
		try 
		{
			log.delete();
		} catch (SeException e) 
		{
			e.printStackTrace();
		}
		log = null;
	}
	/**
	 * Returns an iterator over an empty list when there is no log, and null if building the query
	 * fails.
	 */
	public Iterator iterator()
	{
		if (log == null)
			return (new ArrayList()).iterator();
		
		SeQuery query = null;
		RowIterator rowIter = null;
		try
		{
			// An empty where clause leaves only the log restriction, so every id in the log is
			// returned.
			String whereClause = "";
			String[] columns = new String[1];
			columns[0] = target.getRowIdColumnName();
			SeSqlConstruct constructor = new SeSqlConstruct(target.getQualifiedName(), whereClause);
			query = new SeQuery (target.getConnection(), columns, constructor);
			query.prepareQueryLogfile(log.getName());
			query.execute();
			rowIter = new RowIterator(query);
		} catch (Exception e)
		{
			MessageCentre.get().log(this, e);
			if (query != null)
				try
				{
					query.close();
				} catch (SeException e1) 
				{
					e1.printStackTrace();
				}
		}
		return rowIter;
	}
	public Selectable getTarget()
	{
		return target;
	}

	/**
	 * The argument must be a DataID. The log is created on first use with a generated name,
	 * targeted at the layer's spatial column, then opened, given one id and closed again.
	 */
	public synchronized void add(Comparable arg0)
	{
		try
		{
			if (log == null)
			{
				log = new SdeLogHandle(target.getConnection());
				log.makeName();
				log.setTargetAsLayer(target.getQualifiedName(), target.getSpatialColumnName());
				log.create();
			}
			log.openLog(2);
			int objectId = ((DataID) arg0).getID();
			SeObjectId key = new SeObjectId(objectId);
			log.addId(key);
			log.close();
		} catch (SeException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Adds the ids of another selection set on the same table to this one (union).
	 * @see com.esri.mo2.client.sde.SdeSelectionSet#subtract(SelectionSet)
	 * @see com.esri.mo2.client.sde.SdeSelectionSet#intersect(SelectionSet)
	 */
	public synchronized void add(SelectionSet arg0)
	{
		// Read once so that the branch after the server combine and the walking loop below see the
		// same value.
		int enabled = SDE.enabled;
		
		String name0 =  ((SdeFeatureClass)arg0.getTarget()).getTableName();
		String name1 =  ((SdeFeatureClass)getTarget()).getTableName();
		// Selections on different tables cannot share ids, so the call returns without changes.
		if (!name0.equals(name1))
			return;
		try
		{
			if (log == null)
			{
				log = new SdeLogHandle(target.getConnection());
				log.makeName();
				log.setTargetAsLayer(target.getQualifiedName(), target.getSpatialColumnName());
				log.create();
			}
			// For another SdeSelectionSet the logs are merged on the server under this log's name;
			// with `SDE.enabled` at 0 the method ends there.
			if (arg0 instanceof SdeSelectionSet)
			{
				SdeSelectionSet set = (SdeSelectionSet) arg0;
				if (set.log == null)
					return;
				SeLog log2 = set.getLog();
				// The old handle is replaced by one on the same log, which combine keeps it from
				// deleting.
				log = log.combine(log2.getName(), log.getName(), 2);
				if (enabled == 0)	return;
			}
			log.openLog(2);
			
			Iterator iter = arg0.iterator();
			// the flag alternates between checking for another element and consuming it
			boolean checkNext = enabled == 0;
			while (true)
			{
				if (checkNext)
				{
					if (!iter.hasNext())
						break;
					checkNext = false;
				}
				else
				{
					DataID id = (DataID) iter.next();
					int objectId = id.getID();
					SeObjectId key = new SeObjectId(objectId);
					log.addId(key);
					checkNext = true;
				}
			}
			log.close();
		
		} catch (SeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Nothing can be removed from an empty set, so no log is created here.
	 */
	public synchronized void subtract(Comparable arg0)
	{
		if (log == null)
			return;
		try
		{
			log.openLog(2);
			int objectId = ((DataID) arg0).getID();
			SeObjectId[] keys = new SeObjectId[1];
			keys[0] = new SeObjectId(objectId);
			log.deleteIds(keys);
			log.close();
		} catch (SeException e)
		{
			e.printStackTrace();
		}
	}
	public synchronized void subtract(SelectionSet arg0)
	{
		int enabled = SDE.enabled;
		
		// A set of another kind (the markup's elements of this layer's features) holds ids of this table.
		String name0 =  arg0.getTarget() instanceof SdeFeatureClass ? ((SdeFeatureClass)arg0.getTarget()).getTableName() : target.getTableName();
		String name1 =  ((SdeFeatureClass)getTarget()).getTableName();
		if (!name0.equals(name1))
			return;
		// An empty set stays empty whatever is subtracted, so no log is created.
		if (log == null)
			return;
		try
		{
			if (arg0 instanceof SdeSelectionSet)
			{
				SdeSelectionSet set = (SdeSelectionSet) arg0;
				if (set.log == null)
					return;
				SeLog log2 = set.getLog();
				log = log.combine(log2.getName(), log.getName(), 3);
				if (enabled == 0) return;
			}
			log.openLog(2);
			Iterator iter = arg0.iterator();
			// The array is sized from `arg0.size()`, so it is filled exactly when the iterator
			// yields that many ids.
			SeObjectId[] keys = new SeObjectId[arg0.size()];
			int idx=0;
			boolean checkNext = enabled == 0;
			while (true)
			{
				if (checkNext)
				{
					if (!iter.hasNext())
						break;
					checkNext = false;
				}
				else
				{
					int objectId = ((DataID) iter.next()).getID();
					keys[idx++] = new SeObjectId(objectId);
					checkNext = true;
				}
			}
			log.deleteIds(keys);
			log.close();
		} catch (SeException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the row-id column of every row in this log into an array. Returns an empty array when
	 * there is no log and null if the query fails. Callers open the log in read mode around it.
	 */
	private SeObjectId[] fetchIds()
	{
		SeObjectId[] ids = null;
		if (log == null)
			return new SeObjectId[0];
		SeQuery query = null;
		try
		{
			String whereClause = "";
			String[] columns = new String[1];
			columns[0] = target.getRowIdColumnName();
			SeSqlConstruct constructor = new SeSqlConstruct(target.getQualifiedName(), whereClause);
			query = new SeQuery (target.getConnection(), columns, constructor);
			query.prepareQueryLogfile(log.getName());
			query.execute();
			ArrayList list = new ArrayList();
			SeRow row = query.fetch();
			
			if (row != null)
			{
				Integer id = row.getInteger(0);
				list.add(new SeObjectId(id.intValue()));
			}
			// With `SDE.enabled` at 0 the first row is taken before the loop, then each pass
			// checks the row and fetches the next. For rows with ids 4 and 7 the list becomes [4],
			// then [4, 7], and the null third fetch returns both.
			boolean checkRow = SDE.enabled == 0;
			while (true)
			{
				if (checkRow)
				{
					if (row == null)
					{
						ids = new SeObjectId[list.size()];
						list.toArray(ids);
						// The query is closed before returning, so each call leaves no open query
						// behind.
						query.close();
						return ids;
					}
					checkRow = false;
				}
				else
				{
					row = query.fetch();
					if (row != null)
					{
						Integer id = row.getInteger(0);
						list.add(new SeObjectId(id.intValue()));
					}
					checkRow = true;
				}
			}
		} catch (Exception e)
		{
			MessageCentre.get().log(this, e);
			if (query != null)
				try
				{
					query.close();
				} catch (SeException e1) 
				{
					e1.printStackTrace();
				}
		}
		return ids;
	}
	/**
	 * Keeps only the ids also present in `arg0`. If `arg0` is an SdeSelectionSet without a log,
	 * the intersection is empty and this set is cleared.
	 */
	public synchronized void intersect(SelectionSet arg0)
	{
		int enabled = SDE.enabled;
		if (log == null)
			return;
		
		String name0 =  ((SdeFeatureClass)arg0.getTarget()).getTableName();
		String name1 =  ((SdeFeatureClass)getTarget()).getTableName();
		if (!name0.equals(name1))
			return;
		try
		{
			if (arg0 instanceof SdeSelectionSet)
			{
				SdeSelectionSet set = (SdeSelectionSet) arg0;
				if (set.log == null)
				{
					clear();
					return;
				}
				SeLog log2 = set.getLog();
				log = log.combine(log2.getName(), log.getName(), 1);
				if (enabled == 0) return;
			}
			
			ArrayList list = new ArrayList();
			log.openLog(0);
			SeObjectId[] ids = fetchIds();
			log.close();
			int index=0;
			boolean checkIndex = enabled == 0;
			while (true)
			{
				if (checkIndex)
				{
					if (index >= ids.length)
						break;
					checkIndex = false;
				}
				else
				{
					// A fresh iterator over `arg0` is taken for each id of this set, so the work
					// grows with the product of the two sizes.
					Iterator iter = arg0.iterator();
					boolean checkNext = enabled == 0;
					while (true)
					{
						if (checkNext)
						{
							if (!iter.hasNext())
								break;
							checkNext = false;
						}
						else
						{
							// Matching ids are compared as numbers (`getID` against `longValue`),
							// so only the numeric id decides membership.
							if (((DataID)iter.next()).getID() == ids[index].longValue())
								list.add(ids[index]);
							checkNext = true;
						}
					}
					index++;
					checkIndex = true;
				}
			}

			// The contents are replaced in two steps: delete all of this set's ids, then add back
			// the matches. For example, {1, 2, 3} intersected with {2, 5} deletes 1, 2 and 3 and
			// adds 2.
			log.openLog(2);
			log.deleteIds(ids);
			SeObjectId[] seObjects = new SeObjectId[list.size()];
			list.toArray(seObjects);
			log.addIds(seObjects);
			log.close();
		} catch (SeException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Queries the target for a row with this id, restricted to the log, and reports whether a row
	 * came back. Any failure yields false.
	 */
	public boolean in(Comparable arg0)
	{
		if (log == null)
			return false;
		boolean found = false;
		SeQuery query = null;
		try
		{
			String whereClause = "( " + target.getRowIdColumnName() + " = " + ((DataID) arg0).getID() + " )";
			BaseFields fields = new BaseFields(1);
			Fields allFields = target.getFields();
			int idx = allFields.findField(target.getRowIdColumnName());
			Field field = allFields.getField(idx);
			fields.addField(field);
			
			SeSqlConstruct constructor = new SeSqlConstruct (target.getQualifiedName(), whereClause);
			String[] columns = target.getColumnNames(fields);
			query = new SeQuery (target.getConnection(), columns, constructor);
			query.prepareQueryLogfile(log.getName());
			query.execute();
			SeRow row = query.fetch();
			if (row != null)
					found = true;
			query.close();
		} catch (Exception e)
		{
			MessageCentre.get().log(this, e);
			if (query != null)
				try
				{
					query.close();
				} catch (Exception ex) 
				{
					MessageCentre.get().log(this, ex);
				}
		}
		return found;
	}
	/**
	 * `super.clone()` leaves the clone sharing this handle. That handle is replaced by a copy of
	 * the log under a freshly generated name, so each set owns its own log.
	 */
	public Object clone()
	{
		SdeSelectionSet clone = null;
		try
		{
			clone = (SdeSelectionSet) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		if (log == null)
			return clone;
		// The log is closed before copying, and a failure is ignored because it may not be open.
		try { log.close(); } catch (SeException e) { }
		try
		{
			// This SeLog exists only to obtain a generated name for the copy.
			SeLog sdeLog = new SeLog(target.getConnection());
			sdeLog.makeName();
			clone.log = log.copy(sdeLog.getName());
			target.getConnection().commitTransaction();
		} catch (SeException e)
		{
			e.printStackTrace();
		}
		return clone;
	}
	/**
	 * Returns an EmptyCursor when the set is empty and null if the query cannot be built. The
	 * query reads a copy of the log made under a new name, which is handed to LoggedSeQuery.
	 */
	public Cursor search(QueryFilter arg0)
	{
		if (log == null)
			return new EmptyCursor();
		SeQuery query = null;
		FeatureCursor rows = null;
		try
		{
			String whereClause = arg0.getWhereClause();
			Fields fields = arg0.getSubFields();
			// A null where clause means no attribute condition; otherwise the target turns it into
			// the table's where syntax for the requested fields.
			String whereString = whereClause == null ? "" : target.toWhereClause(fields, whereClause);
			SeSqlConstruct constructor = new SeSqlConstruct(target.getQualifiedName(), whereString);
			
			String[] columns = target.getColumnNames(fields);
			SeLog seLog = new SeLog(target.getConnection());
			seLog.makeName();
			SdeLogHandle logHandle = log.copy(seLog.getName());
			query = new LoggedSeQuery (target.getConnection(), columns, constructor, logHandle);
			if (arg0 instanceof SpatialFilter)
			{
				short method = 3;
				boolean not = false;
				query.setSpatialConstraints (method, not, target.toSeFilters((SpatialFilter)arg0));
			}
			query.prepareQuery();
			query.execute();
			SeColumnDefinition[] defns = target.describeColumns(query);
			BaseFields requestedFields = target.toFields(defns);
			
			rows = new FeatureCursor(target, query, defns, requestedFields);
		} catch (Exception e)
		{
			MessageCentre.get().log(this, e); 
			if (query != null)
				try
				{
					query.close();
				} catch (Exception e1) 
				{
					MessageCentre.get().log(this, e1);
				}
		}
		return rows;
	}
	/**
	 * Runs the filter over the rows in this log and writes the matching ids into a new log. That
	 * log is wrapped in the returned SdeSelectionSet. Returns an empty BaseSelectionSet when this
	 * set is empty, and null on failure.
	 */
	public SelectionSet select(QueryFilter arg0)
	{
		if (log == null)
			return new BaseSelectionSet(target);
		SeQuery query = null;
		SdeLogHandle targetLog = null;
		SdeSelectionSet selectedSubset = null;
		try
		{
			String whereClause = arg0.getWhereClause();
			Fields fields = arg0.getSubFields();
			String whereString = whereClause == null ? "" : target.toWhereClause(fields, whereClause);
			SeSqlConstruct constructor = new SeSqlConstruct(target.getQualifiedName(), whereString);
			String[] columns = target.getColumnNames(fields);
			query = new SeQuery (target.getConnection(), columns, constructor);
			if (arg0 instanceof SpatialFilter)
			{
				short method = 3;
				boolean not = false;
				query.setSpatialConstraints (method, not, target.toSeFilters((SpatialFilter)arg0));
			}
			query.prepareQueryLogfile(log.getName());
			targetLog = new SdeLogHandle(target.getConnection());
			targetLog.makeName();
			targetLog.setTargetAsLayer(target.getQualifiedName(), target.getSpatialColumnName());
			targetLog.openLog(3);
			// Rows produced by `execute` are recorded in `targetLog`, which was opened for writing
			// just before.
			query.setLogfile(targetLog.getLog(), true);
			query.execute();
			query.close();
			targetLog.close();
			
			// The transaction is committed before the new set is built on the filled log.
			target.getConnection().commitTransaction();
			selectedSubset = new SdeSelectionSet(target, targetLog);
		} catch (Exception e)
		{
			MessageCentre.get().log(this, e);
			if (query != null)
				try
				{
					query.close();
					// On failure the half-filled new log is closed and deleted so that no orphan
					// is left; this cleanup runs only when a query was created.
					if (targetLog != null)
					{
						targetLog.close();
						targetLog.delete();
					}
				} catch (Exception e1) 
				{
					MessageCentre.get().log(this, e1);
				}
		}
		return selectedSubset;
	}
	
	/**
	 * Returns the full feature row for this id only if the id is in the log. Returns null when the
	 * id is absent, when the row cannot be built (BadRowException), or on any failure.
	 */
	public Identifiable getData (Comparable id)
	{
		if (log == null)
			return null;
		FeatureRow row = null;
		SeQuery query = null;
		try
		{
			String whereClause = "( " + target.getRowIdColumnName() + " = " + ((DataID) id).getID() + " )";
			Fields fields = target.getFields();
			SeSqlConstruct constructor = new SeSqlConstruct(target.getQualifiedName(), whereClause);
			String[] columns = target.getColumnNames(fields);
			query = new SeQuery (target.getConnection(), columns, constructor);
			query.prepareQueryLogfile(log.getName());
			query.execute();
			SeRow seRow = query.fetch();
			if (seRow != null)
			{
				SeColumnDefinition[] colDefns = target.describeColumns(query);
				try
				{
					row = new FeatureRow (GeometryBuilder.createBuilder(target.getFeatureType()), target, seRow, colDefns, fields);
				} catch (BadRowException e)
				{
				}
			}
			query.close();
		} catch (Exception e)
		{
			MessageCentre.get().log(this, e);
			if (query != null)
				try
				{
					query.close();
				} catch (Exception ex) 
				{
					MessageCentre.get().log(this, ex);
				}
		}
		return row;
	}
	/**
	 * Returns a cursor over the rows selected in both sets. An EmptyCursor is returned when this
	 * set is empty, the tables differ, or the other SdeSelectionSet has no log.
	 */
	public Cursor getSelectedData(SelectionSet arg0)
	{
		int enabled = SDE.enabled;
		BaseCursor cursor = new EmptyCursor();
		if (log == null)
			return cursor;
		
		String name0 =  ((SdeFeatureClass)arg0.getTarget()).getTableName();
		String name1 =  ((SdeFeatureClass)getTarget()).getTableName();
		if (!name0.equals(name1))
			return cursor;
		if (arg0 instanceof SdeSelectionSet && ((SdeSelectionSet)arg0).log == null)
			return cursor;
		SeQuery query = null;
		try
		{
			SeLog seLog = null;
			SdeLogHandle joinedLog = null;
			if (arg0 instanceof SdeSelectionSet)
			{
				seLog = new SeLog(target.getConnection());
				seLog.makeName();
				// The server combine writes into a newly named log. That name differs from this
				// log's, so this handle keeps its own `_fin` setting.
				joinedLog = log.combine(((SdeSelectionSet)arg0).getLog().getName(), seLog.getName(), 1);
			}
			else
			{
				// Other kinds of set are intersected on the client in the same way as in
				// `intersect`, but the matches go into a new log and this set is left unchanged.
				ArrayList list = new ArrayList();
				log.openLog(0);
				SeObjectId[] ids = fetchIds();
				log.close();
				int index=0;
				boolean checkIndex = enabled == 0;
				while (true)
				{
					if (checkIndex)
					{
						if (index >= ids.length)
							break;
						checkIndex = false;
					}
					else
					{
						Iterator iter = arg0.iterator();
						boolean checkNext = enabled == 0;
						while (true)
						{
							if (checkNext)
							{
								if (!iter.hasNext())
									break;
								checkNext = false;
							}
							else
							{
								if (((DataID)iter.next()).getID() == ids[index].longValue())
									list.add(ids[index]);
								checkNext = true;
							}
						}
						index++;
						checkIndex = true;
					}
				}
				
				joinedLog = new SdeLogHandle(target.getConnection());
				joinedLog.makeName();
				joinedLog.setTargetAsLayer(target.getQualifiedName(), target.getSpatialColumnName());
				joinedLog.openLog(3);
				SeObjectId[] seObjects = new SeObjectId[list.size()];
				list.toArray(seObjects);
				joinedLog.addIds(seObjects);
				joinedLog.close();
			}

			Fields fields = target.getFields();
			SeSqlConstruct constructor = new SeSqlConstruct(target.getQualifiedName(), "");
			String[] columns = target.getColumnNames(fields);
			// The empty where clause means the cursor returns every row of the joined log, with
			// all of the target's fields.
			query = new LoggedSeQuery(target.getConnection(), columns, constructor, joinedLog);
			query.prepareQuery();
			query.execute();
			SeColumnDefinition[] defns = target.describeColumns(query);
			BaseFields requestedFields = target.toFields(defns);
			cursor = new FeatureCursor(target, query, defns, requestedFields);
		} catch (SeException e)
		{
			e.printStackTrace();
			if (query != null)
				try
				{
					query.close();
				} catch (SeException e1)
				{
					e1.printStackTrace();
				}
		}
		return cursor;
	}

	/**
	 * Turns the row-id column of each query row into a BaseDataID under the target's alias.
	 * `hasNext` fetches one row ahead and marks it pending; `next` consumes the pending row or
	 * fetches one itself. The query is closed when the rows run out.
	 */
	private final class RowIterator implements Iterator
	{
		private SeQuery query = null;
		private SeRow row = null;
		private boolean needFetch = true;
		private boolean rowPending = false;
		public RowIterator(SeQuery query)
		{
			this.query = query;
		}
		public boolean hasNext()
		{
			try
			{
				// Only one row is fetched ahead; repeated `hasNext` calls without `next` return
				// the same answer.
				if (needFetch)
				{
					row = query.fetch();
					if (row == null)
					{
						try
						{
							query.close();
						} catch (SeException e)
						{
							e.printStackTrace();
						}
					}
					rowPending = row != null ? true : false;
					needFetch = false;
				} 
			} catch (SeException e)
			{
				try
				{
					query.close();
				} catch (SeException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			return row != null ? true : false;
		}
		public Object next()
		{
			BaseDataID id = null;
			try
			{
				fetchRow:
				{
					// a row already fetched by hasNext() is used as it is
					if (rowPending)
					{
						needFetch = true;
						rowPending = false;
						// For example, `hasNext` fetches row A and marks it pending. `next`
						// returns A and sets `needFetch`, so the following `hasNext` fetches row
						// B.
						if (SDE.enabled == 0)
							break fetchRow;
					}
					row = query.fetch();
					if (row == null)
					{
						try
						{
							query.close();
						} catch (SeException e)
						{
							e.printStackTrace();
						}
						// Calling `next` past the end returns null instead of throwing.
						return null;
					}
					needFetch = true;
				}
				
				Integer i = row.getInteger(0);
				id = new BaseDataID(target.getAlias(), i.intValue());
			} catch (SeException e)
			{
				try
				{
					query.close();
				} catch (SeException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			return id;
		}
		/**
		 * Removes the current row's id from the enclosing set's log, not from the query. It does
		 * nothing before the first fetch or after the last row.
		 */
		public void remove()
		{
			if (row == null)
				return;
			Integer i = row.getInteger(0);
			SeObjectId[] oids = new SeObjectId[1];
			oids[0] = new SeObjectId(i.intValue());
			try
			{
				log.deleteIds(oids);
			} catch (SeException e)
			{
				try
				{
					query.close();
				} catch (SeException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		/**
		 * Closes a query the caller never walked to the end, and ignores close errors.
		 */
		protected void finalize()
		{
			if (query != null)
			{
				try
				{
					query.close();
				} catch (SeException e)
				{
				}
				query = null;
			}
		}
	}
}
