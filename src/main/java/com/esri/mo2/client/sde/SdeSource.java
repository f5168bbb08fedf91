/*
 * Connects to an SDE server with fixed credentials and lists its tables and layers as browsable
 * Content. connect opens the SeConnection and calls refresh. refresh rebuilds a name-sorted map of
 * DatasetFolder and TableContent entries. getRoots returns that map's values, and disconnect drops
 * the connection. The connection and the map are shared state, and the public methods that use
 * them are synchronized on the instance.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeError;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeTable;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class SdeSource extends BaseSource implements Source {

	private int port = 0;

	private SeConnection connection = null;

	private String server = null;

	private String database = null;

	private String user = null;

	private String password = null;

	private String version = null;

	/**
	 * Keyed by dataset name; null before the first refresh.
	 */
	private SortedMap datasets;

	/**
	 * Class objects for the list queries, loaded on first use and shared by all instances.
	 */
	static Class tableClass;

	static Class layerClass;

	public SdeSource(String server, int port, String database, String user,
			String password) {
		if (server == null || database == null || user == null
				|| password == null)
			throw new IllegalArgumentException();

		try {
			// Fails early with SdeClientApiNotFoundException when the SDE client classes are not
			// on the classpath.
			Class.forName("com.esri.sde.sdk.client.SeConnection");
		} catch (Exception e) {
			throw new SdeClientApiNotFoundException();
		}

		this.server = server.trim();
		this.port = port;
		this.database = database.trim();
		this.user = user.trim();
		this.password = password.trim();
	}
	
	
	void setVersion(String version) {
		this.version = version;
	}

	public synchronized Content[] getRoots() throws IOException {
		// Returns null, not an empty array, when not connected.
		Content[] result = null;
		if (isConnected()){
			Collection values = datasets.values();
			result = new Content[values.size()];
			values.toArray(result);
		}
		return result;

	}

	public SeConnection getSeConnection() {
		return connection;
	}

	/**
	 * Clients call this method to be attached to a source of data.
	 * 
	 * @throws IOException
	 *             if it cannot connect.
	 */
	public synchronized void connect() throws IOException {
		// A second connect while connected does nothing; an SeException becomes an IOException
		// carrying the SDE error text.
		if (false == hasConnection())
			try {
				connection = new SeConnection(server, port, database, user, password);
				connection.setConcurrency(3);
				refresh();
			} catch (SeException ex) {
				throw new IOException(ex.getSeError().getErrDesc());
			}
	}

	/**
	 * Clients call this method to indicate that they no longer need a
	 * connection to a source of data.
	 * 
	 * @throws IOException
	 */
	public synchronized void disconnect() throws IOException {
		// The connection is cleared even when close fails, so the source counts as disconnected
		// afterwards.
		if (hasConnection())
			try {
				connection.close();
				connection = null;
			} catch (SeException ex) {
				connection = null;
				SeError error = ex.getSeError();
				throw new IOException(error.getErrDesc());
			}
	}

	/**
	 * Clients call this method to find out whether they have a connection.
	 */
	public synchronized boolean isConnected() {
		return hasConnection();
	}

	/**
	 * Whether a connection is open.
	 */
	private final boolean hasConnection() {
		return null != connection;
	}

	public synchronized void refresh() throws IOException {
		clearDatasets();
		loadDatasets();
	}

	private final void clearDatasets() {
		if (datasets != null) {
			datasets.clear();
			datasets = null;
		}
	}

	private final String getConnectionString() {
		return newConnectionInfo().toStringWithoutPassword();
	}

	private final SdeConnection newConnectionInfo() {
		return new SdeConnection(server, port, database, user, password);
	}

	private final void loadDatasets() {

		SdeConnection cinfo = newConnectionInfo();

		try {
			Vector tabs = connection.getList(
					tableClass == null ? tableClass = loadClass("com.esri.sde.sdk.client.SeTable")
							: tableClass);
			Vector lays = connection
					.getList(layerClass == null ? layerClass = loadClass("com.esri.sde.sdk.client.SeLayer")
							: layerClass);

			// tables that back a layer are listed only as layers
			for (Iterator lit = lays.iterator(); lit.hasNext();) {
				// Removes from tabs each table whose qualified name matches case-insensitively and
				// whose plain name matches exactly, so it is listed once, as a layer.
				SeLayer lay = (SeLayer) lit.next();
				String lq = lay.getQualifiedName();
				String ln = lay.getName();
				for (Iterator tit = tabs.iterator(); tit.hasNext();) {
					SeTable tab = (SeTable) tit.next();
					String tq = tab.getQualifiedName();
					String tn = tab.getName();
					if (lq.equalsIgnoreCase(tq) && ln.equals(tn))
						tit.remove();
				}
			}

			// Layers go in before tables; an entry with an equal name replaces the earlier one,
			// since put overwrites.
			datasets = new TreeMap();

			if (lays != null)
				for (int i = 0; i < lays.size(); i++) {
					SeLayer lay = (SeLayer) lays.elementAt(i);
					DatasetFolder dataset = new DatasetFolder(connection, lay,
							getConnectionString(), version);
					datasets.put(dataset.getName(), dataset);
				}

			if (tabs != null)
				for (int i = 0; i < tabs.size(); i++) {
					SeTable tab = (SeTable) tabs.elementAt(i);
					TableContent dataset = new TableContent(tab, connection,
							cinfo.toStringWithoutPassword(), version);
					datasets.put(dataset.getName(), dataset);
				}
		} catch (SeException ex) {
			// A failed load keeps whatever was added so far, or an empty map, rather than leaving
			// datasets null.
			handleError(this, ex);
			if (datasets == null)
				datasets = new TreeMap();
		}
	}

	static void handleError(Object source, SeException ex) {
		switch (ex.getSeError().getSdeError()) {
		// Error codes -37 and -25 are logged at level 0 with a short prefix; any other code goes
		// through logError.
		case -37:
		case -25:
			MessageCentre.get().log(source,
					"SDE getDatasets: " + ex, 0);
			break;

		default:
			logError(source, ex);
		}
	}

	static void logError(Object source, SeException ex) {
		// Logs the exception, then its extended SDE message at level 2.
		MessageCentre.get().log(source, ex);
		MessageCentre.get().log(source, ex.getSeError().getExtErrMsg(),
				2);
	}

	static Class loadClass(String name) {
		Class result = null;

		try {
			result = Class.forName(name);
		} catch (ClassNotFoundException classNotFoundException) {
			// A missing class becomes NoClassDefFoundError, an Error that callers catching
			// SeException do not trap.
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}

		return result;
	}

}
