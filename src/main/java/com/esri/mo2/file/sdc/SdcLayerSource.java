/*
 * Exposes a directory as a layer source whose workspace lists the directory's .sdc files as
 * datasets. getLayerSource reuses a registered source for the same directory, or creates and
 * registers one, and then refreshes it. The inner workspace reads the folder set by setConnection
 * on every call, so setConnection must run before any workspace or attribute method.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
* SdcLayerSource exposes a folder of SDC files as a workspace layer source.
*/
class SdcLayerSource extends BaseWorkspaceLayerSource {

	public static final String FOLDER_TYPE = "SDCfile";
	private static final String[] attributeKeys = {"directory", "type"
		};
	private File folder;
	private SdcWorkspace workspace = new SdcWorkspace();

	private SdcLayerSource() {
	}

	public static SdcLayerSource getLayerSource(String path)
		throws IOException {
		SdcLayerSource ls;
		// A null path throws IllegalArgumentException, while a path that is missing or is not a
		// directory throws an IOException carrying the path.
		if (path == null) {
			throw new IllegalArgumentException();
		}
		File f = new File(path);
		if (!f.exists() || !f.isDirectory()) {
			throw new java.io.IOException(path);
		}
		// Looks up a source already registered for this directory, so repeated calls share one
		// instance.
		BaseLayerSource bls = BaseLayerSource.findLayerSource(f, SdcLayerSource.class);
		if (bls != null && (bls instanceof com.esri.mo2.file.sdc.SdcLayerSource)) {
			ls = (SdcLayerSource)bls;
		} else {
			ls = new SdcLayerSource();
			ls.setConnection(f);
			BaseLayerSource.insertLayerSource(ls);
		}
		// Refresh failures are swallowed, so the source is returned even when its contents could
		// not be read.
		try {
			ls.refresh();
		} catch (java.io.IOException e) {
		}
		return ls;
	}

	public HashMap getAttributes() {
		HashMap ret = super.getAttributes();
		// folder is null until setConnection runs, so this needs a connection first.
		ret.put(attributeKeys[0], folder.getAbsolutePath());
		ret.put(attributeKeys[1], FOLDER_TYPE);
		return ret;
	}

	public void setConnection(Object c) {
		super.setConnection(c);
		folder = (File)c;
	}

	public String getPath() {
		return folder.getPath();
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	private class SdcWorkspace implements Workspace {
		private SdcWorkspace() {
		}

		public String getName() {
			return folder.getName();
		}

		public Dataset[] getDatasets() {
			String[] names = getDatasetNames();
			if (names == null) {
				return new Dataset[0];
			}
			ArrayList result = new ArrayList(names.length);
			for (int i = 0; i < names.length; i++) {
				// strip the ".sdc" extension
				Dataset dataset =
					getDataset(names[i].substring(0, names[i].length() - 4));
				// A file that fails to open yields null from getDataset and is left out, so the
				// result can be shorter than the name list.
				if (dataset != null) {
					result.add(dataset);
				} //if (dataset != null) then ...
			} //for (int i = 0; i < names.length; i++)
			return
				(Dataset[])result.toArray(new Dataset[result.size()]);
		}

		// returns the sorted names of the .sdc files in the folder, or null if there are none
		public String[] getDatasetNames() {
			String[] solution = folder.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					File f = new File(dir, name);
					return f.getName().toLowerCase().endsWith(".sdc");
				}
			});
			if (solution != null && solution.length > 0) {
				// The sort ignores case, so ROADS.sdc and lakes.sdc come out as lakes.sdc then
				// ROADS.sdc; a null name sorts first.
				Arrays.sort(solution, new Comparator() {

					public int compare(Object o1, Object o2) {
						if (o1 == null) {
							if (o2 == null) {
								return 0;
							} else {
								return -1;
							}
						} else if (o2 == null) {
							return 1;
						}
						return ((String)o1).toLowerCase().compareTo(((String)o2).toLowerCase());
					}
				});
				return solution;
			} //if (solution != null && solution.length > 0) then ...
			return null;
		}

		public Dataset getDataset(String name) {
			try {
				SdcDataset featReader =
						new SdcDataset(this, folder.getPath(), name);
				// Only the first feature class of the file is exposed as its dataset; any
				// exception, including an empty array, is logged and turned into null.
				return featReader.getFeatureClasses()[0];
			} catch (Exception ex) {
				MessageCentre.get().log(this,
									"Warninig: the file " + name +
									" can't be read.",
									1);
				return null;
			} //catch (Exception ex)
		}
	} //private class SdcWorkspace implements Workspace
} //class SdcLayerSource extends BaseWorkspaceLayerSource
