/*
 * Ties an SdeLogHandle to the lifetime of an SeQuery. Each constructor and setLogfile call
 * dont_finalize on the handle. close closes the query and then deletes the log, and finalize runs
 * close and then releases the handle.
 */
package com.esri.mo2.client.sde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeInvalidValueException;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeSqlConstruct;

/**
 * Query that owns an SdeLogHandle. It calls dont_finalize on the log at construction, deletes the
 * log on close and releases it on finalize.
 */
final class LoggedSeQuery extends SeQuery {

	private SdeLogHandle logFile = null;
	
	public LoggedSeQuery(SeConnection connection,
			SdeLogHandle logFile) throws SeException {
		super(connection);
		this.logFile = logFile;
		logFile.dont_finalize();
	}

	public LoggedSeQuery(SeConnection connection, String[] tables,
			SeSqlConstruct sqlConstruct, SdeLogHandle l) throws SeException {
		super(connection, tables, sqlConstruct);
		this.logFile = l;
		l.dont_finalize();
	}
	
	public void prepareQueryLogfile(String logfile) throws SeException{
		// Only the log this query holds is accepted; any other name is rejected before the base
		// call.
		if (logFile.getName().equals(logfile) == false)
			throw new SeInvalidValueException("The name of the given log does not correspond with the original one");
		super.prepareQueryLogfile(logfile);
	}

	public void prepareQuery() throws SeException {
		// Prepares against the held log by its name instead of the base behaviour.
		super.prepareQueryLogfile(logFile.getName());
	}
	
	public void setLogfile(SdeLogHandle logfile, boolean recreate) throws SeException {
		super.setLogfile(logfile.getLog(), recreate);
		this.logFile = logfile;
		logfile.dont_finalize();
	}
	
	public void close() throws SeException {
		super.close();
		// A failure closing the log is ignored so that delete still runs.
		try{
			logFile.close();
		}catch(SeException e){
			
		}
		logFile.delete();
	}

	protected void finalize(){
		try{
			close();
		}catch(SeException e){
			
		}
		logFile.release();
		logFile = null;
	}
	
}
