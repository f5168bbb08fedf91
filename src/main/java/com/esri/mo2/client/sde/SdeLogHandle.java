/*
 * Wraps an SDE log file (SeLog), a server-side list of object ids, and passes most calls straight
 * through to it. The handle also decides whether the log is destroyed when the handle is
 * garbage-collected. While `_fin` is true and `log` is non-null, `finalize` calls `release`, which
 * closes and deletes the log. `dont_finalize`, or a `combine` whose result keeps this log's own
 * name, clears `_fin` so the log outlives the handle.
 */
package com.esri.mo2.client.sde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;

final class SdeLogHandle
{
	private SeLog log = null;
	/**
	 * When true, finalization deletes the wrapped log; set to false once another handle or owner
	 * keeps the log.
	 */
	public boolean _fin = true;
	
	public SdeLogHandle(SeLog log)
	{
		this.log = log;
	}
	public SdeLogHandle(SeConnection sdeConn) 
	{
		log = new SeLog(sdeConn);
	}
	
	public SdeLogHandle(SeConnection sdeConn, String name) throws SeException 
	{
		log = new SeLog(sdeConn, name);
	}
	public void dont_finalize()
	{
		_fin = false;
	}
	public String getName() 
	{
		return log.getName();
	}
	public int count() throws SeException 
	{
		return log.count();
	}
	public void clear() throws SeException
	{
		// Close failures are ignored because the log need not be open; only the delete is allowed
		// to throw.
		try { log.close(); } catch (SeException e) { }
		log.delete();
	}
	public SeObjectId[] getRowIds(int arg0) throws SeException
	{
		return log.getRowIds(arg0);
	}
	public void create() throws SeException
	{
		log.create();
	}
	public void close() throws SeException
	{
		log.close();
	}
	public void openLog(int arg0) throws SeException
	{
		log.openLog(arg0);
	}
	public void addId(SeObjectId arg0) throws SeException
	{
		log.addId(arg0);
	}
	public void deleteIds(SeObjectId[] arg0) throws SeException
	{
		log.deleteIds(arg0);
	}
	/**
	 * The returned handle finalizes independently. Where it holds this handle's own log (arg1 is
	 * its name), this handle no longer deletes it.
	 */
	public SdeLogHandle combine(String arg0, String arg1, int arg2) throws SeException
	{
		SdeLogHandle result = new SdeLogHandle(log.combine(arg0, arg1, arg2));
		if (arg1.equals(log.getName())) _fin = false;
		return result;
	}
	public void delete() throws SeException
	{
		log.delete();
	}
	public void addIds(SeObjectId[] arg0) throws SeException
	{

		log.addIds(arg0);
	}
	public SdeLogHandle copy(String arg0) throws SeException
	{

		return new SdeLogHandle(log.copy(arg0));
	}
	public void makeName() throws SeException
	{
		log.makeName();
	}
	public void setTargetAsLayer(String arg0, String arg1) throws SeException
	{
		
		log.setTargetAsLayer(arg0, arg1);
	}
		  
	public SeLog getLog() 
	{
		return log;
	}

	/**
	 * Used only by finalization: it closes, then deletes, then drops the reference. A delete
	 * failure is printed, not thrown.
	 */
	void release()
	{
		try { log.getName(); log.close(); } catch (SeException e1) { }
		try 
		{
			log.delete();
		} catch (SeException e) 
		{
			e.printStackTrace();
		}
		// Clearing the field makes the `log != null` check in `finalize` fail, so the release runs
		// at most once.
		log = null;
	}
	protected void finalize()
	{
		if (_fin && log != null)
		{
			release();
		}
	}
}
