package com.esri.mo2.map.img;

import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.util.HashMap;

/**
 * ImageDirectoryFolder is a layer source for images that are contained in a
 * directory.
 */
public class ImageDirectoryFolder extends BaseWorkspaceLayerSource {
	public static final String FOLDER_TYPE = "Imagefile";

	private static final String[] attributeKeys = { "directory", "type" };

	static {
		// A project names an image folder by this type; its loader builds the folder through
		// the factory registered for it.
		LayerSourceRegistry.addFactory(FOLDER_TYPE, new LayerSourceFactory() {
			public LayerSource constructLayerSource(HashMap props) throws IOException {
				BaseLayerSource result = getLayerSource((String) props.get(attributeKeys[0]));
				result.setWsName((String) props.get("name"));
				return result;
			}
		});
	}

	private Workspace workspace = null;

	private BaseImageDirectory directory;

	/**
	 * Returns one shared instance per connection string. The lookup key is the class name, a
	 * colon, and the connection.
	 */
	public static ImageDirectoryFolder getLayerSource(String aConnection)
			throws IOException {
		if (aConnection == null) {
			throw new IllegalArgumentException();
		}

		Class cl = loadClass("com.esri.mo2.map.img.ImageDirectoryFolder");

		String str = new StringBuffer().append(cl.getName()).append(":").append(
				aConnection).toString();

		ImageDirectoryFolder fls = (ImageDirectoryFolder) BaseLayerSource
				.findLayerSource(str);
				
		if (fls == null) {
			//note: this will create the datasource.

			fls = new ImageDirectoryFolder();

			// The connection is set first, which also reads the directory, before the source is
			// registered.
			try {
				fls.setConnection(aConnection);
			} catch (RuntimeException ex) {
				if (ex.getCause() instanceof IOException) {
					throw (IOException) ex.getCause();
				}
				throw ex;
			}
			BaseLayerSource.insertLayerSource(fls);
		}

		return fls;
	}

	public HashMap getAttributes() {
		HashMap map = super.getAttributes();

		map.put(attributeKeys[0], directory.getPath());
		map.put(attributeKeys[1], FOLDER_TYPE);

		return map;
	}

	public void setConnection(Object aConnection) {
		super.setConnection(aConnection);

		// If the directory cannot be read, the exception is rethrown unchecked. If the
		// BaseImageDirectory constructor itself throws, directory keeps its earlier value.
		try {
			directory = new BaseImageDirectory((String) aConnection);
			refresh();
		} catch (IOException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public String getPath() {
		return directory.getPath();
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void refresh() throws IOException {
		// Clears first so that layer infos from an earlier refresh do not remain.
		clearLayerInfo();

		directory.refresh();

		if (directory.size() > 0) {
			String[] names = directory.getDatasetNames();

			if (names.length > 1) {
				// add catalog, but only when more than one dataset.
				BaseImageDirectoryCatalog catalog = new BaseImageDirectoryCatalog(
						directory);

				BaseLayerInfo layerInfo = new BaseLayerInfo(catalog);
				// The catalog is added before any dataset, so it sits at index 0, which getLayer
				// relies on.
				addLayerInfo(layerInfo);
			}

			for (int i = 0; i < names.length; i++) {
				try {
					ImageClass ic = (ImageClass) directory
							.getDataset(names[i]);

					BaseLayerInfo layerInfo = new BaseLayerInfo(ic);
					addLayerInfo(layerInfo);
				} catch (Exception ex) {
					// A dataset that fails to load is logged and skipped. The remaining datasets
					// are still added.
					MessageCentre.get().log(this, ex);
				}
			}

			// The full extent is only computed when the directory holds datasets.
			setFullExtent(calcFullExtent());
		}
	}

	protected Layer createLayer(LayerInfo layerInfo) {
		if (layerInfo == null) {
			throw new IllegalArgumentException();
		}

		ImageClass imageClass = (ImageClass) layerInfo.getDataset();
		Layer layer = new BaseImageLayer(imageClass);

		// Layers representing an ImageCatalog need to be renamed.
		if (imageClass instanceof ImageCatalog) {
			ImageCatalog catalog = (ImageCatalog) imageClass;
			layer.setName(catalog.getPreferredName());
		}

		return layer;
	}

	/**
	 * Override getLayer to allow getting the ImageCatalog by its preferred name.
	 * Note that getLayerInfo(0) will return the LayerInfo of the first (the
	 * ImageCatalog in case of such), so <code>layerInfo.getDataset()</code> has
	 * to be checked.
	 */
	public Layer getLayer(String aName, int aType) {
		if (size() > 0) {
			// catalog is the first if it is to be included
			LayerInfo info = getLayerInfo(0);

			if (info.getDataset() instanceof ImageCatalog) {
				ImageCatalog catalog = (ImageCatalog) info.getDataset();
				String preferedName = catalog.getPreferredName();
				// Maps the catalog's preferred name, ignoring case, to its layer info name before
				// the normal lookup.
				if (preferedName.equalsIgnoreCase(aName)) {
					aName = info.getName();
				}
			}
		}
		return super.getLayer(aName, aType);
	}

	// resolves a class by name
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error so callers need no checked handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
