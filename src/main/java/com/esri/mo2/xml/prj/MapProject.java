package com.esri.mo2.xml.prj;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.prj.FileAccess;
import com.esri.mo2.map.prj.LocalFileAccess;
import com.esri.mo2.map.prj.Project;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.ConfigElement;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.L10NHelper;
import com.esri.mo2.xml.aims.conf.LayerFromDataSet;
import com.esri.mo2.xml.aims.conf.LayerModel;
import com.esri.mo2.xml.aims.conf.MapElement;
import com.esri.mo2.xml.aims.conf.MapProperties;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.ProjectHelper;
import com.esri.mo2.xml.aims.conf.ProjectTreeLoader;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.conf.RendererHelper;
import com.esri.mo2.xml.aims.conf.WorkspacesElement;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * This class handles Map Project files. It can read and write a Map Project with ArcXML.
 */

public final class MapProject implements Project {
	public MapProject() {
	}

	/**
	 * Creates a MapProject instance.
	 * 
	 * @param fileName
	 *            The fully qualified java.lang.String file name of the project XML file.
	 */
	public MapProject(String fileName) {
		setFile(fileName);
	}

	/**
	 * Creates a MapProject instance.
	 * 
	 * @param f
	 *            The fully qualified java.io.File of the project XML file.
	 */
	public MapProject(File f) {
		setFile(f);
	}

	/**
	 * Assigns the FileAccess based on which the project is created
	 * 
	 * @param newFileAccess
	 *            the file access
	 */
	public void setFileAccess(FileAccess newFileAccess) {
		this.fileAccess = newFileAccess;
	}

	/** Get the successfully assigned FileAccess */
	public FileAccess getFileAccess() {
		return this.fileAccess;
	}

	/**
	 * Loads the properties and Layers from the MapProject to the registered Map.
	 * 
	 * @throws IOException
	 */
	public void load() throws IOException {
		this.load(null);
	}

	/**
	 * Loads the properties and Layers from the MapProject to the registered Map.
	 * 
	 * @param credHandler
	 *            the handler object that gets executed when user credentials are asked for in some of the ArcIMS
	 *            programs
	 * @throws IOException
	 */
	public void load(UserCredentialsHandler credHandler) throws IOException {
		// A missing file access is reported as an IOException before anything is read.
		if (this.fileAccess == null) {
			throw new IOException(L10NHelper.getResourceText("MapProjectFAccess"));
		}

		// With neither a map nor an environment registered, load returns without opening the file.
		if ((this.registeredMap == null) && (this.registeredEnvironment == null)) {
			return;
		}

		MapProperties props = new MapProperties();
		Layerset layerset = new BaseLayerset();

		// The loader parses the whole stream here. The encoding it detects is kept so that save()
		// writes the file back in the same encoding.
		ProjectTreeLoader loader = new ProjectTreeLoader(this.fileAccess.getInputStream(), credHandler,
				this.registeredEnvironment);

		this.encoding = loader.getEncoding();
		// The parsed tree is kept so that a later save() updates it instead of building a new
		// tree.
		this.projectRoot = loader.getProjectTreeRoot();

		if (layerset != null) {
			layerset.clear();

			LayerModel[] layerArray = this.projectRoot.getConfig().getMap().getLayers();

			for (int i = 0; i < layerArray.length; i++) {
				// A model with nested layers becomes one group layer. It holds only the nested
				// layers that resolved to a layer; the others are skipped without error.
				if (layerArray[i].getLayersIn() != null) {
					BaseGroupLayer gLayer = new BaseGroupLayer();
					LayerModel[] layersIn = layerArray[i].getLayersIn();

					for (int k = 0; k < layersIn.length; k++) {
						if (layersIn[k].getLayer().getLayer() != null) {
							gLayer.addLayer(layersIn[k].getLayer().getLayer());
						}
					}

					gLayer.setVisible(layerArray[i].getVisible());

					if (layerArray[i].getName() != null) {
						gLayer.setName(layerArray[i].getName());
					}

					layerset.addLayer(gLayer);

					// When enabled is false, the group entry is complete. When it is true, the
					// model's own layer is also added after the group.
					if (!UnMarshallingException.enabled) {
						continue;
					}
				}

				// Models whose layer did not resolve are dropped.
				if (layerArray[i].getLayer().getLayer() != null) {
					layerset.addLayer(layerArray[i].getLayer().getLayer());
				}
			}
		}

		if (props != null) {
			PropertiesElement proprs = this.projectRoot.getConfig().getMap().getProperties();
			EnvelopeElement[] extents = proprs.getExtents();
			MapUnitsElement mapUnits = proprs.getMapUnitsElement();
			// The extents are reset first, so an extent that is absent from the file stays null.
			props.setExtentLimit(null);
			props.setExtent(null);
			props.setInitialExtent(null);

			for (int i = 0; i < extents.length; i++) {
				// Names match case-insensitively, and the initial extent also becomes the current
				// extent. If a name repeats, the last envelope wins.
				if (extents[i].getName().equalsIgnoreCase("Initial_Extent") == true) {
					Envelope tempEnv = extents[i].createEnvelope();
					props.setInitialExtent(tempEnv);
					props.setExtent(tempEnv);
				}

				if (extents[i].getName().equalsIgnoreCase("Extent_Limit") == true) {
					props.setExtentLimit(extents[i].createEnvelope());
				}
			}

			props.setUnits(Units.stringUnitToInt(mapUnits.getMapUnits()));

			// Feature and filter coordinate systems must appear together. Either one alone fails
			// the load.
			if ((proprs.getFeatureCoordSysElement() != null) && (proprs.getFilterCoordSysElement() == null)) {
				throw (new IOException(L10NHelper.getResourceText("FilterCoordSysTag")));
			}

			if ((proprs.getFilterCoordSysElement() != null) && (proprs.getFeatureCoordSysElement() == null)) {
				throw (new IOException(L10NHelper.getResourceText("FeatureCoordSysTag")));
			}

			if (proprs.getFeatureCoordSysElement() != null) {
				ReferencedCoordinateSystem tempRefedCoordSys = null;
				FeatureCoordSysElement fCoordSysEl = proprs.getFeatureCoordSysElement();

				// A datum transform string takes precedence and is passed together with the
				// coordinate system string. With neither string set, the coordinate system stays
				// null.
				if (fCoordSysEl.getDatumTransformString() != null) {
					tempRefedCoordSys = PEFactory.createCoordSys(fCoordSysEl.getCoordinateSystemString(),
							fCoordSysEl.getDatumTransformString());
				} else if (fCoordSysEl.getCoordinateSystemString() != null) {
					tempRefedCoordSys = PEFactory.createCoordSys(fCoordSysEl.getCoordinateSystemString());
				}

				props.setCoordinateSystem(tempRefedCoordSys);
			}
		}

		if (this.registeredMap == null) {
			return;
		}

		// Map settings are applied only after parsing and coordinate system checks succeed, so an
		// exception above leaves the map unchanged.
		this.registeredMap.setMapUnit(props.getUnits());

		// A null coordinate system leaves the map's current one in place.
		if (props.getCoordinateSystem() != null) {
			this.registeredMap.setCoordinateSystem(props.getCoordinateSystem());
		}

		this.registeredMap.setExtent(props.getExtent());
		this.registeredMap.setInitialExtent(props.getInitialExtent());
		this.registeredMap.setExtentLimit(props.getExtentLimit());

		// Layers are appended to the map's existing layerset, so loading twice adds them twice.
		for (int i = 0; i < layerset.size(); i++) {
			this.registeredMap.getLayerset().addLayer(layerset.layerAt(i));
		}
		// The scales in the file belong to the coordinate system it records, which the map now has.
		if (props.getCoordinateSystem() != null) {
			LayerModel.setScales(this.projectRoot.getConfig().getMap().getLayers());
		}
	}

	/**
	 * Saves the properties and Layers from the registered Map to the MapProject.
	 * 
	 * @throws IOException
	 */
	public void save() throws IOException {
		// Same precondition as load(): without a file access nothing is written.
		if (this.fileAccess == null) {
			throw new IOException(L10NHelper.getResourceText("MapProjectFAccess"));
		}

		if ((this.registeredMap == null) && (this.registeredEnvironment == null)) {
			return;
		}

		MapProperties props = null;
		Layerset layerset = null;

		if (this.registeredMap != null) {
			props = new MapProperties();
			props.setExtent(this.registeredMap.getExtent());
			props.setExtentLimit(this.registeredMap.getExtentLimit());
			// The full extent is written from the current extent.
			props.setFullExtent(this.registeredMap.getExtent());
			props.setInitialExtent(this.registeredMap.getInitialExtent());
			props.setUnits(this.registeredMap.getMapUnit());
			props.setCoordinateSystem(this.registeredMap.getCoordinateSystem());
			layerset = this.registeredMap.getLayerset();
		}

		// With no tree from an earlier load, a new one is built. This needs a map, an environment
		// and at least one layer; otherwise ArcXMLError is thrown.
		if (this.projectRoot == null) {
			if ((layerset == null) || (this.registeredEnvironment == null) || (props == null)) {
				throw new IOException(L10NHelper.getResourceText("ArcXMLError"));
			}

			if (layerset.size() <= 0) {
				throw new IOException(L10NHelper.getResourceText("ArcXMLError"));
			}

			this.projectRoot = new ArcXmlElement();

			ConfigElement config = new ConfigElement();
			this.projectRoot.setConfig(config);

			MapElement mapEl = new MapElement();
			config.setEnvironment(this.registeredEnvironment);
			config.setMap(mapEl);
			fillMapElement(mapEl, props, layerset);

			// When enabled is set, the same map element is filled a second time, replacing the
			// values from the first call.
			if (UnMarshallingException.enabled) {
				fillMapElement(this.projectRoot.getConfig().getMap(), props, layerset);
			}
		} else if (props != null) {
			// A tree from load() keeps its other content; only its map element is refilled, and
			// only when a map is registered.
			fillMapElement(this.projectRoot.getConfig().getMap(), props, layerset);
		}

		// The encoding is null unless load() ran earlier on this instance. A tree from load() may be
		// saved without a registered environment; a default environment then gives the locale.
		ProjectHelper.saveProjectTree(this.projectRoot, this.fileAccess.getOutputStream(), this.encoding,
				ProjectHelper.createEnvironment(this.registeredEnvironment).getLocale());
	}

	/**
	 * Assigns the fully qualified file-name for the Map object to which document refers.
	 * 
	 * @param fileName
	 *            The fully qualified java.lang.String file name of the project xml file.
	 */
	public void setFile(String fileName) {
		setFileAccess(new LocalFileAccess(fileName));
	}

	/**
	 * Assigns the file for the Map object to which document refers.
	 * 
	 * @param f
	 *            The fully qualified java.io.File of the project xml file.
	 */
	public void setFile(File f) {
		setFileAccess(new LocalFileAccess(f));
	}

	/** Returns the registered environment */
	public Environment getRegisteredEnvironment() {
		return this.registeredEnvironment;
	}

	/** Registers an environment to the MapProject. */
	public void setRegisteredEnvironment(Environment environment) {
		this.registeredEnvironment = environment;
	}

	/** Returns the registered map. */
	public Map getRegisteredMap() {
		return this.registeredMap;
	}

	/** Registers a map to the MapProject. */
	public void setRegisteredMap(Map newRegisteredMap) {
		this.registeredMap = newRegisteredMap;
	}

	/**
	 * Turns each layer of the group into a LayerModel numbered by numerator. Any nested GroupLayer
	 * other than an ImageServerLayer fails the save, so only one level is written.
	 */
	private LayerModel[] buildLayerModels(GroupLayer layers, Numerator numerator) throws IOException {
		ArrayList tempArray = new ArrayList();

		for (int i = 0; i < layers.size(); i++) {
			LayerModel model = new LayerModel(numerator);

			if ((layers.layerAt(i) instanceof GroupLayer) && !(layers.layerAt(i) instanceof ImageServerLayer)) {
				throw new IOException(L10NHelper.getResourceText("GroupLayerError"));
			}

			LayerFromDataSet lfds = new LayerFromDataSet();
			lfds.setLayer(layers.layerAt(i));
			model.setLayer(lfds);

			if (layers.layerAt(i) instanceof FeatureLayer) {
				BaseFeatureLayer feature = (BaseFeatureLayer) layers.layerAt(i);
				model.setType("featureclass");
				model.setRenderer(RendererHelper.marshalFeatureLayer(feature));

				// When enabled is set, feature layers are written with type "image", although
				// their renderer is still marshalled.
				if (UnMarshallingException.enabled == true) {
					model.setType("image");
				}
			} else {
				model.setType("image");
			}

			// The layer's ID is overwritten with the model's ID, so the layer and the written file
			// carry the same value.
			layers.layerAt(i).setId(model.getID());
			model.setName(layers.layerAt(i).getName());
			model.setVisible(layers.layerAt(i).isVisible());
			lfds.marshal(layers.layerAt(i));
			tempArray.add(model);
		}

		LayerModel[] layerArray = null;

		try {
			// The typed array is sized to the collected models, so an empty group gives a
			// zero-length array.
			layerArray = (LayerModel[]) Array.newInstance(Class.forName("com.esri.mo2.xml.aims.conf.LayerModel"),
					tempArray.size());
		} catch (Exception e1) {
			e1.printStackTrace(System.out);
		}

		for (int i = 0; i < tempArray.size(); i++) {
			layerArray[i] = (LayerModel) tempArray.get(i);
		}

		return layerArray;
	}

	private void fillMapElement(MapElement m, MapProperties props, Layerset layerset) throws IOException {
		// Workspaces and layers use separate counters, and both restart on every call.
		Numerator numerator = new Numerator();
		Numerator layerNumerator = new Numerator();

		PropertiesElement pElement = new PropertiesElement();
		MapUnitsElement mapUnits = new MapUnitsElement();

		// Unit code 7 is written as code 0 unless enabled is set.
		if (props.getUnits() == 7) {
			mapUnits.setMapUnits(Units.intUnitToString(0));

			if (UnMarshallingException.enabled) {
				mapUnits.setMapUnits(Units.intUnitToString(props.getUnits()));
			}
		} else {
			mapUnits.setMapUnits(Units.intUnitToString(props.getUnits()));
		}

		pElement.setMapUnitsElement(mapUnits);
		pElement.marshal(props);

		// Feature and filter coordinate systems are always written as a pair from the same
		// coordinate system, matching the pairing that load() requires.
		if (props.getCoordinateSystem() != null) {
			FeatureCoordSysElement fCoordSysEl = new FeatureCoordSysElement();
			fCoordSysEl.setCoordinateSystemString(props.getCoordinateSystem().getPECoordSysString());

			// An empty datum string means no datum transform is written.
			if (props.getCoordinateSystem().getPEDatumString().length() != 0) {
				fCoordSysEl.setDatumTransformString(props.getCoordinateSystem().getPEDatumString());
			}

			pElement.setFeatureCoordSysElement(fCoordSysEl);

			FilterCoordSysElement filterCoordSysEl = new FilterCoordSysElement();
			filterCoordSysEl.setCoordinateSystemString(props.getCoordinateSystem().getPECoordSysString());

			if (props.getCoordinateSystem().getPEDatumString().length() != 0) {
				filterCoordSysEl.setDatumTransformString(props.getCoordinateSystem().getPEDatumString());
			}

			pElement.setFilterCoordSysElement(filterCoordSysEl);
		}

		m.setProperties(pElement);

		WorkspacesElement workspacesElement = new WorkspacesElement();
		workspacesElement.marshal(layerset, numerator);

		m.setWorkspaces(workspacesElement);

		Object userLayerNumerator = null;
		m.setLayers(buildLayerModels(layerset, layerNumerator));
	}

	private Environment registeredEnvironment;
	private Map registeredMap = null;
	private ArcXmlElement projectRoot = null;
	private FileAccess fileAccess;
	private String encoding = null;

	static {
		// Runs once when the class is initialized. The instance is not kept, so only its
		// constructor's side effects take effect.
		new CatalogModel();
	}
}
