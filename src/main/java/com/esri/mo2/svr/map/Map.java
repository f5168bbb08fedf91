package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.InvalidValuesException;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.OSBFactory;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.sys.ver.Version;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class is a light weight Map implementation.
 * <p>
 * It is used for drawing map images to a Graphics or Graphics2D object.
 */
public class Map implements com.esri.mo2.map.core.Map {

	/**
	 * The rectangle shape that defines the size of the current map.
	 */
	private Rectangle mapSize;

	/**
	 * The layers of the map.
	 */
	private Layerset layerset;

	/**
	 * A display manager of layer(s).
	 */
	private ServerDisplayManager displayManager;

	/**
	 * The initial extent of the map, set externally by the user.
	 */
	private Envelope initialExtent;

	/**
	 * The full extent of the map, defined by the layerset.
	 */
	private Envelope fullExtent;

	/**
	 * Listener for changes in data state.
	 */
	private MapDataListener dataListener;

	/**
	 * Whether to print the version information.
	 */
	private boolean printVersion = true;

	/**
	 * Listener for layer state changes.
	 */
	private LayerChangeListener layerListener = new LayerChangeListener();

	/**
	 * Maintains location bookmarks.
	 */
	private HashMap bookmarks = new HashMap(2);

	/**
	 * Buffer tolerance as a fraction of the buffer distance; a distance of 250 gives a tolerance
	 * of 2.5.
	 */
	private static final double bufferTolerance = 0.01;

	private static final Color defaultBackground = Color.white;

	/**
	 * Creates a new Map object initialized to the default values.
	 * 
	 * <p>
	 * Default Values: <br>
	 * Size is set: 100 x 100 pixels. <br>
	 * The map unit is set to unit 0. <br>
	 * Background is set to "white".
	 */
	public Map() {
		mapSize = new Rectangle(0, 0, 100, 100);

		layerset = new BaseLayerset();
		layerset.setVisible(true);
		layerset.setName("Map");
		// The listener is attached before any layer is added, so fullExtent and data listeners
		// follow every later addition.
		layerset.addLayerListener(layerListener);
		
		initialExtent = new Envelope();
		fullExtent = new Envelope();
		
		displayManager = new BaseServerDisplayManager(layerset);
		// Offscreen buffers come from this factory, which always creates TYPE_INT_RGB images.
		installOffscreenFactory(displayManager);
		layerset.getDisplayManager().setSize(100, 100);

		if (printVersion) {
			printVersion = false;
			String v = "MapObject Java Enterprise Edition v" + getVersion();
			System.out.println(v);
		}

		// No CS exists yet, so this only reaches the display manager, and only if Units.getUnit(0)
		// is not null.
		setMapUnit(0);
		setBackground(defaultBackground);
		
		if (BaseServerDisplayManager.TRACE_MODE) Action.traceMode = !Action.traceMode;
	}

	private final void installOffscreenFactory(DisplayManager displayManager) {
		displayManager.getMapDisplay().setOSBFactory(new OffscreenImageFactory());
	}

	/**
	 * Gets the data listener.
	 */
	private final MapDataListener getDataListener() {
		// Created lazily once and shared by every dataset.
		if (dataListener == null)
			dataListener = new MapDataListener();
		return dataListener;
	}

	/**
	 * Sets the map unit.
	 */
	public void setMapUnit(int unit) {
		//set map unit only if it's a valid unit
		Unit mapUnit = Units.getUnit(unit);
		// Unit numbers that Units.getUnit does not know are ignored.
		if (mapUnit == null) {
			return;
		}

		//compatibility check for CS and map unit
		if (getCoordinateSystem() != null) {
			if (getCoordinateSystem().getUnit() instanceof AngularUnit) {
				if (!(mapUnit instanceof AngularUnit)) {
					return;
				}
			} else if (getCoordinateSystem().getUnit() instanceof LinearUnit) {
				if (!(mapUnit instanceof LinearUnit)) {
					return;
				}
			} else {
				// A CS whose unit is neither angular nor linear accepts no map unit.
				return;
			}
		}

		if (getCoordinateSystem() != null) {
			// The unit is set on a clone, so the current CS object is not changed, and
			// setCoordinateSystem recomputes the extent for the new unit.
			CoordinateSystem cs = (CoordinateSystem)getCoordinateSystem().clone();
			cs.setUnit(mapUnit);
			// This must come before the display manager update below. setCoordinateSystem sets the
			// map unit itself (0 for angular units), and the requested unit has to override that.
			setCoordinateSystem(cs);
		}

		//update display manager
		displayManager.setMapUnit(unit);
	}

	/**
	 * Returns map unit
	 * 
	 * @return the map unit.
	 */
	public int getMapUnit() {
		return displayManager.getMapUnit();
	}

	/**
	 * Sets background color.
	 * 
	 * @param color
	 *            background to be set
	 */
	public void setBackground(Color color) {
		// A null colour is ignored.
		if (color != null) {
			displayManager.getMapDisplay().setBackground(color);
			getLayerset().setNeedsRedraw(Layer.REDRAW_FULL);
		}
	}

	/**
	 * Gets background color.
	 * 
	 * @return the background color.
	 */
	public Color getBackground() {
		return displayManager.getMapDisplay().getBackground();
	}

	/**
	 * @see com.esri.mo2.map.core.Map#setExtent(com.esri.mo2.cs.geom.Envelope)
	 */
	public boolean setExtent(Envelope ext) {
		return displayManager.setExtent(ext);
	}

	/**
	 * Gets the extent.
	 * 
	 * @return the map extent.
	 */
	public Envelope getExtent() {
		return displayManager.getExtent();
	}

	/**
	 * Gets a copy of the full extent of the map.
	 */
	public Envelope getFullExtent() {
		return fullExtent.getEnvelope();
	}

	public void setInitialExtent(Envelope initialExtent) {
		copyExtent(this.initialExtent, initialExtent);
	}

	/**
	 * Gets a copy of the initial extent of the map.
	 */
	public Envelope getInitialExtent() {
		return initialExtent.getEnvelope();
	}

	/**
	 * Gets the full Extent of map.
	 * 
	 * @return the full extent as String.
	 */
	public String getFullMapExtent() {
		return fullExtent.toString();
	}

	/**
	 * Sets the initial extent of map.
	 * 
	 * @param ext -
	 *            new extent as a String (e.g. "xLL yLL xUR yUR")
	 */
	public void setInitialMapExtent(String ext)
			throws InvalidValuesException, ParseException {
		Global.parseEnvelope(initialExtent, ext);
	}

	/**
	 * Returns initial extent of map.
	 * 
	 * @return the initial extent of map
	 */
	public String getInitialMapExtent() {
		return initialExtent.toString();
	}

	/**
	 * Sets the extent of map.
	 * 
	 * @param ext -
	 *            new extent as a String (e.g. "xLL yLL xUR yUR")
	 */
	public void setMapExtent(String ext) throws InvalidValuesException,
			ParseException {
		Envelope env = Global.parseEnvelope(null, ext);
		setExtent(env);
	}

	/**
	 * Gets the extent of map.
	 * 
	 * @return the map's extent as a String.
	 */
	public String getMapExtent() {
		Envelope env = getExtent();

		// Null when the map has no extent.
		String ret = null;
		if (env != null)
			ret = env.toString();

		return ret;
	}

	/**
	 * Copies the values of Envelope src to dst.
	 * 
	 * @param dst
	 *            target to be copied to.
	 * @param src
	 *            source copied from.
	 */
	final void copyExtent(Envelope dst, Envelope src) {
		// A null src leaves dst unchanged. dst is copied into, not replaced, so references to the
		// fields stay valid.
		if (src != null) {
			dst.setRect(src);
		}
	}

	/**
	 * Sets the extent limit.
	 * 
	 * @param limit
	 *            the extent's boundary you want to set.
	 */
	public void setExtentLimit(Envelope limit) {
		displayManager.setExtentLimit(limit);
	}

	/**
	 * Gets the extent limit of this map. This method returns, if exists, the
	 * extent that currently limits the user from navigating outside its bounds.
	 * If this method returns null, then there is no Extent Limit set for this
	 * map.
	 * <p>
	 * 
	 * @return an Envelope representing the extent limit of this map.
	 */
	public Envelope getExtentLimit() {
		return displayManager.getExtentLimit();
	}

	/**
	 * Sets coordinate system.
	 * 
	 * @param coordsys -
	 *            the coordinate system you want to set.
	 */
	public void setCoordinateSystem(CoordinateSystem coordsys) {
		boolean trace = BaseServerDisplayManager.TRACE_MODE;
		
		int type = 0;
		// scale is read here, before fullExtent is refreshed from the layerset, and radius further
		// down is read after that refresh. In the area-based case the factor is therefore the new
		// full width over the old one: old 100 and new 200 give factor 2, doubling the width and
		// height of the extent.
		double scale = fullExtent.getWidth();
		CoordinateSystem old_map_cs = displayManager.getCoordinateSystem();
		Envelope old_extent = getExtent();

		//without a map CS, use the common CS of the layers, if any
		if (old_map_cs == null) {
			CoordinateSystemVisitor visitor = new CoordinateSystemVisitor();
			try {
				layerset.traverse(visitor, true);
			}
			catch( RuntimeException e ) {
				//when RuntimeException is thrown, visitor.coordinateSystem is null
			}
			// Null when no dataset layer has a coordinate system, when one lacks it, or when the
			// layers' systems are not equivalent.
			old_map_cs = visitor.coordinateSystem;
		}

		// old_extent was captured before this call, so it is still in the old coordinate system.
		displayManager.setCoordinateSystem(coordsys);

		// Without a layerset extent, the full extent and the map extent stay as they are and the
		// map unit is not updated.
		if ((layerset == null) || (layerset.getExtent() == null)) {
			return;
		}

		// fullExtent is refreshed only after the old width was stored in scale above.
		copyExtent(fullExtent, layerset.getExtent());

		Envelope fullExt = layerset.getExtent().getEnvelope();
		reproject: {
			//#1. no old map CS or no old extent, then use full extent as map extent 
			if (old_map_cs == null || old_extent == null) {
				setExtent(fullExt);
				if (!trace) 
					break reproject;
			}

			//#2. no further projection is needed, then use full extent as map extent
			if (coordsys == null) {
				setExtent(fullExt);
				if (!trace) 
					break reproject;
			}

			// Area-based default: new full width over old full width, unless the projected radius
			// below replaces it.
			double radius = fullExtent.getWidth();

			//project the center point of the old extent and a point next to it
			Point3D cent_in_old_geo = new Point3D((old_extent.getXMin() + old_extent.getXMax()) / 2.0, (old_extent.getYMin() + old_extent.getYMax()) / 2.0, 0.0);
			Point3D cent_in_new_geo = new Point3D(cent_in_old_geo);
			//do some x-deviation for calculation of the radius
			cent_in_new_geo.x += old_extent.getWidth() / 1000.0;
			try {
				old_map_cs.toWGS84Geographic(cent_in_old_geo);
				old_map_cs.toWGS84Geographic(cent_in_new_geo);

				//#3. both points must lie inside the horizons of the old and the new CS
				if (old_map_cs.getHorizon().inside(cent_in_old_geo.x, cent_in_old_geo.y)
						&& old_map_cs.getHorizon().inside(cent_in_new_geo.x, cent_in_new_geo.y)
						&& coordsys.getHorizon().inside(cent_in_old_geo.x, cent_in_old_geo.y)
						&& coordsys.getHorizon().inside(cent_in_new_geo.x, cent_in_new_geo.y)) {
					//OK, go for re-projecting radius between center and a side point
					coordsys.fromWGS84Geographic(cent_in_old_geo);
					coordsys.fromWGS84Geographic(cent_in_new_geo);

					double dx = cent_in_old_geo.x - cent_in_new_geo.x;
					double dy = cent_in_old_geo.y - cent_in_new_geo.y;

					radius = Math.sqrt((dx * dx) + (dy * dy));
					scale = old_extent.getWidth() / 1000.0;
					type = 1; //radius-based
				}
			} catch (Exception e) {
				//ignore
			}

			//#4 use full extent as map extent when the intersection is null
			FeatureGeometry interPoly = Utilities.clipToHorizonFeature(old_extent, old_map_cs, coordsys);
			clip: {
				if (interPoly == null) {
					setExtent(fullExt);
					if (!trace) 
						break clip;
				}

				//OK, to project the rectangle/envelope, scaled by radius scale
				double factor = radius / scale;
				double w_2 = 0.5 * old_extent.getWidth() * factor;
				double h_2 = 0.5 * old_extent.getHeight() * factor;

				Envelope scaledEnv;
				center: {
					// cent_in_old_geo holds new-CS coordinates only when type is 1, so the
					// area-based case centres on the clipped geometry instead.
					if (0 == type) { //0 = area-based
						// set new extent around the center of the clipped geometry
						Envelope env = interPoly.getEnvelope();
						double cx = (env.getXMin() + env.getXMax()) / 2.0;
						double cy = (env.getYMin() + env.getYMax()) / 2.0;
						scaledEnv = new Envelope(cx - w_2, cy - h_2, 2.0 * w_2, 2.0 * h_2);
						if (!trace)
							break center;
					}
					// set new extent around the projected center point
					scaledEnv = new Envelope(cent_in_old_geo.x - w_2, cent_in_old_geo.y - h_2, 2.0 * w_2, 2.0 * h_2);
				}
				setExtent(scaledEnv);
			}
		}
		
		//#5. update the map unit
		if (coordsys == null) {
			displayManager.setMapUnit(0);
			return;
		}
		Unit unit = coordsys.getUnit();

		//no need to change the Map Unit for an angular unit
		if (unit instanceof AngularUnit) {
			displayManager.setMapUnit(0);
			if (!trace)
				return;
		}
		displayManager.setMapUnit(Units.findUnit(unit));
	}

	/**
	 * Gets the Coordinate System.
	 * 
	 * @return the map's coordinate system.
	 */
	public CoordinateSystem getCoordinateSystem() {
		return displayManager.getCoordinateSystem();
	}

	/**
	 * Gets the layerset.
	 * 
	 * @return the map's layerset.
	 */
	public Layerset getLayerset() {
		return layerset;
	}

	/**
	 * Get a layer by name.
	 * 
	 * @param name
	 *            The name of the layer to retrieve.
	 * @return the reference to the layer.
	 */
	public Layer getLayer(String name) {
		// A null name, or a name that matches nothing, returns null.
		if (name == null) {
			return null;
		}

		Layerset ls = getLayerset();
		Layer layer = null;

		// Find a potential top-level layer first.
		int index = ls.findLayer(name);

		// A top-level layer whose name contains dots takes precedence. For "a.b.c", group "a" is
		// searched for "b.c", then group "a.b" for "c", and the first group containing the rest
		// wins.
		if (index < 0) {
			// otherwise try "group.layer", splitting the name at each dot
			for ( int len=name.indexOf('.'); len >= 0; len=name.indexOf('.',len + 1) ) {
				int i = ls.findLayer(name.substring(0, len));
				if( i >= 0 ) {
					Layer l = ls.layerAt(i);
					if (l instanceof GroupLayer) {
						GroupLayer gLayer = (GroupLayer)l;
						int gi = gLayer.findLayer(name.substring(len + 1));
						if (gi >= 0) {
							layer = gLayer.layerAt(gi);
							break;
						}
					}
				}
			}
		} else {
			layer = ls.layerAt(index);
		}
		return layer;
	}

	/**
	 * Returns a Layer given an index.
	 * 
	 * @param index
	 *            the (zero based) index of the layer requested.
	 * @return the layer.
	 */
	public Layer getLayer(int index) {
		return getLayerset().layerAt(index);
	}

	/**
	 * Gets the amount of layers in the layerset.
	 * 
	 * @return an int containing the amount of layers.
	 */
	public int getLayerCount() {
		return getLayerset().size();
	}

	/**
	 * Returns a list of names for all layer contained in this object, (e.g. the
	 * names of all the Layer objects in the internal Layerset).
	 * 
	 * @return a String[] of the names.
	 */
	public String[] getLayerNames() {
		Layerset ls = getLayerset();
		int len = ls.size();
		String[] names = new String[len];
		for (int i = 0; i < len; i++)
			names[i] = ls.layerAt(i).getName();
		return names;
	}

	/**
	 * Returns the rendering hints for this map.
	 * 
	 * @return RenderingHints.
	 */
	public RenderingHints getRenderingHints() {
		return displayManager.getRenderingHints();
	}

	/**
	 * Sets the rendering hints for this map.
	 * 
	 * @param hints
	 *            RenderingHints a rendering hints object.
	 */
	public void setRenderingHints(RenderingHints hints) {
		displayManager.setRenderingHints(hints);
	}

	/**
	 * Returns the map size.
	 * 
	 * @return the map size as Dimension.
	 */
	public Dimension getMapSize() {
		return new Dimension(mapSize.width, mapSize.height);
	}

	/**
	 * Sets the map size.
	 * 
	 * @param width
	 *            the new map width.
	 * @param height
	 *            the new map height.
	 */
	public void setMapSize(int width, int height) {
		mapSize.width = width;
		mapSize.height = height;
	}

	/**
	 * Sets the map's extent based on current extent and map size.
	 * 
	 * @param env
	 *            the new extent.
	 */
	public void setExtentFromMapSize(Envelope env) {
		// A null env is ignored. env is overwritten with the pixel rectangle, so callers must pass
		// an envelope they do not need afterwards.
		if (env != null) {
			Transform transform = BaseDisplayTransform.create(env, getMapSize());
			try {
				Transform inverse = transform.inverse();
				inverse.translate(-mapSize.x, -mapSize.y);
				env.setRect(mapSize);
				// The pixel rectangle, mapped back through the inverse transform, becomes the new
				// world extent.
				setExtent(inverse.transform(env));
			}
			catch (NoninvertibleTransformException exception) {
				// For a noninvertible transform the message is printed and the extent is left
				// unchanged.
				System.out.println(getClass().getName() + " "
						+ exception.getMessage());
			}
		}
	}

	// ------------------------------ utilities ------------------------------

	/**
	 * Returns world to pixel transform of this map.
	 * 
	 * @return the transform.
	 */
	public Transform getWorldToPixelTransform() {
		return displayManager.getMapDisplay().getTransform();
	}

	/**
	 * Returns pixel to world transform of this map.
	 * 
	 * @return the transform.
	 */
	public Transform getPixelToWorldTransform() {
		return displayManager.getMapDisplay().getInverseTransform();
	}

	/**
	 * Get the current map scale of the map.
	 */
	public double getScale() {
		// Returns 1 when the transform is unavailable or throws.
		double s = 1;
		try {
			s = getPixelToWorldTransform().getScale();
		} catch (Exception exception) { /* ignore */
		}
		return s;
	}

	/**
	 * Zooms the Map extent by specified multiplier.
	 * 
	 * @param zoomfactor
	 *            the zooming factor you want to zoom with respect to the
	 *            current zoom amount.
	 */
	public void zoom(double zoomfactor) {
		Envelope extent = getExtent();
		extent.grow(zoomfactor);
		setExtent(extent);
	}

	/**
	 * Changes the map to a given scale, in the set map unit.
	 * 
	 * @param scale
	 *            the map scale.
	 */
	public void zoomToScale(double scale) {
		// The factor is the wanted width (scale times pixel width) over the current width. Scale
		// 10, 500 pixels and an extent 2500 wide give zoom(2).
		zoom((scale * mapSize.getWidth()) / getExtent().getWidth());
	}

	/**
	 * Changes the map scale to a given cartographic scale. The set map unit is
	 * respected in this change.
	 * 
	 * @param scale
	 *            the new scale.
	 */
	public void zoomToCartScale(long scale) {
		zoomToScale(Units.convertCartScaleToMapScale(scale, getMapUnit()));
	}

	/**
	 * Returns the map scale as a double, which corresponds to the given
	 * cartographic scale.
	 * 
	 * @param scale
	 *            the cartographic scale.
	 * @return a double value of the scale.
	 */
	public double getScale(long scale) {
		return Units.convertCartScaleToMapScale(scale, getMapUnit());
	}

	/**
	 * Returns current map scale as a long, converted with the current map
	 * unit. Returns 1 if the map has no extent.
	 * 
	 * @return a long value of the scale.
	 */
	public long getCartScale() {
		if (getExtent() == null) {
			return 1;
		}
		return getCartScale(getScale());
	}

	/**
	 * @return cartographic scale corresponding to the input scale, the map unit
	 *         is respected in this conversion
	 */
	public long getCartScale(double scale) {
		return Units.convertMapScaleToCartScale(scale, getMapUnit());
	}

	/**
	 * Centers the map on a point and changes the map scale.
	 * 
	 * @param xcenter
	 *            x ref coordinate of the center for the new extent.
	 * @param ycenter
	 *            y ref coordinate of the center for the new extent.
	 * @param cartScale
	 *            the new scale.
	 */
	public void zoomToPoint(double xcenter, double ycenter, long cartScale) {
		Envelope ext = getExtent();
		double w = ext.getWidth();
		double h = ext.getHeight();
		double xmin = xcenter - (w / 2);
		double ymin = ycenter - (h / 2);
		// The size is kept and only the centre moves before scaling. An extent of 100 by 50
		// centred on (10, 20) gets xmin -40 and ymin -5.
		setExtent(new Envelope(xmin, ymin, w, h));
		zoomToCartScale(cartScale);
	}

	/**
	 * Transforms a pixel point to world coordinates.
	 * 
	 * @param x
	 *            x coordinate of pixel point.
	 * @param y
	 *            y coordinate of pixel point
	 * @return the world point in the set map unit.
	 */
	public Point transformPixelToWorld(int x, int y) {
		Point dst;
		dst = getPixelToWorldTransform().transform(new Point(x, y), null);
		return dst;
	}

	/**
	 * Transforms a world point to pixel coordinate values.
	 * 
	 * @param x
	 *            x ref coordinate of world point.
	 * @param y
	 *            y ref coordinate of world point.
	 * @return the pixel point (java.awt.Point)
	 */
	public java.awt.Point transformWorldToPixel(double x, double y) {
		Point src = getWorldToPixelTransform().transform(new Point(x, y), null);
		// The casts truncate toward zero: 12.9 becomes 12 and -0.7 becomes 0.
		return new java.awt.Point((int)src.x, (int)src.y);
	}

	/**
	 * Returns the current version number for MapObject.
	 * 
	 * @return the current version number.
	 */
	public static final String getVersion() {
		return Version.VERSION_BUILD;
	}

	/**
	 * Removes all selections on all selectable layers in this object.
	 */
	public void clearSelections() {
		clearLayerSelection(getLayerset());
	}

	private void clearLayerSelection(Layer layer) {
		boolean trace = BaseServerDisplayManager.TRACE_MODE;
			
		if (layer instanceof FeatureLayer) {
			((FeatureLayer)layer).clear();
			if (!trace) 
				return;
		}

		if (layer instanceof GroupLayer) {
			GroupLayer glayer = (GroupLayer)layer;
			for (int i = 0; ((trace && i == 0) || (i < glayer.size())); i++) {
				clearLayerSelection(glayer.layerAt(i));
			}
		}
	}

	/**
	 * Returns the distance between two world points given in the map unit.
	 * If the map unit is 0, the distance is returned in unit 4, otherwise in
	 * the map unit. This operation is based on Units.distance.
	 * 
	 * @param point1
	 *            in World units which is associated with the current map unit.
	 * @param point2
	 *            in World units which is associated with the current map unit
	 * @return the distance between the points
	 */
	public double computeDistance(Point point1, Point point2) {
		int unit = this.getMapUnit();
		// The source unit is always the map unit; only the target switches to 4 when the map unit
		// is 0.
		boolean unknownMapUnit = (this.getMapUnit() == 0);
		if (unknownMapUnit) {
			unit = 4;
		}
		return Units.distance(point1.x, point1.y, point2.x, point2.y,
				this.getMapUnit(), unit);
	}

	/**
	 * Returns the distance along the lower edge of the given envelope, in
	 * unit 2.
	 * 
	 * @param image
	 *            the image width, must be greater than zero
	 * @param env
	 *            the envelope
	 * @return the scale.
	 */
	public double computeScale(int image, Envelope env) {
		if ((env == null) || (image <= 0)) {
			throw new IllegalArgumentException(
					"The input envelope is null, or image width is less or equal to zero.");
		}
		double x1 = env.getMinX();
		double y1 = env.getMinY();
		double x2 = env.getMaxX();
		// Both ends use the same y, so the distance runs along the bottom edge. image is only
		// checked, never used in the result.
		double scale = Units.distance(x1, y1, x2, y1, getMapUnit(),
				Units.INCHES);
		if (scale == 0)
			throw new IllegalArgumentException(
					"The input envelope has no width.");
		else
			return scale;
	}

	/**
	 * Adds a Bookmark for the given extent. The String argument provides the
	 * name of this bookmark.
	 * 
	 * @param bookmarkName
	 *            the name of this bookmark
	 */
	public void addBookmark(String bookmarkName, Envelope env) {
		// A bookmark with the same name replaces the earlier envelope, which is stored as given.
		bookmarks.put(bookmarkName, env);
	}

	/**
	 * This method retrieves the Map's HashMap of bookmarks, where each bookmark
	 * is stored by name (String) and the value is an Envelope. This HashMap is
	 * a copy, so changing it will have no effect on the Map object's hashmap.
	 * <p>
	 * 
	 * @return the HashMap where the name of this bookmark is the hash key.
	 */
	public HashMap getBookmarks() {
		return (HashMap)bookmarks.clone();
	}

	/**
	 * Removes a bookmark given a name.
	 * 
	 * @param name
	 *            the name of the bookmark that should be removed from the list.
	 */
	public void removeBookmark(String name) {
		bookmarks.remove(name);
	}

	/**
	 * Adds the supplied Layer to the internal Layerset contained in the Map.
	 * 
	 * @param layer
	 *            Reference to the layer you want to add.
	 */
	public void addLayer(Layer layer) {
		getLayerset().addLayer(layer);
	}

	/**
	 * Adds the specified AcetateLayer to the Map.
	 * <p>
	 * 
	 * @param acetate
	 *            the AcetateLayer to be added to the Map
	 */
	public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer acetate) {
		if (acetate != null) {
			acetate.setMap(this);
			displayManager.addAcetateLayer(acetate);
		}
	}

	/**
	 * Gets the AcetateLayers contained in this map,
	 * 
	 * @return an Iterator whose elements are all the AcetateLayers in this map
	 */
	public Iterator getAcetateLayers() {
		return displayManager.getAcetateLayers().iterator();
	}

	/**
	 * Clear the acetate layers.
	 */
	public void clearAcetateLayers() {
		displayManager.getAcetateLayers().clear();
	}

	/**
	 * Adds a DisplayList into this map object, bound to the layer specified
	 * by name.
	 * 
	 * @param layername
	 *            the name of the layer you want to add the display list for.
	 * @param displaylist
	 *            the <code>DisplayList</code> that you want to add.
	 */
	public void addLayerDisplayList(String layername, DisplayList displaylist) {
		displayManager.addLayerDisplayList(layername, displaylist);
	}

	/**
	 * Returns an HashMap of all the existing DisplayList objects associated
	 * with their corresponding layer names.
	 * 
	 * @return the HashMap whose key is the layer name and whose value is a
	 *         DisplayList instance.
	 */
	public HashMap getLayerDisplayLists() {
		return displayManager.getLayerDisplayLists();
	}

	/**
	 * Selects the features of the layer at layerIndex that match the where
	 * clause, searching the full extent of the map.
	 */
	public SelectionSet select(int layerIndex, String whereClause, boolean isToSelect) {
		return select(layerIndex, null, whereClause, isToSelect);
	}

	/**
	 * Selects the features of the layer at layerIndex that match the where
	 * clause, without setting the selection on the layer.
	 */
	public SelectionSet select(int layerIndex, String whereClause) {
		return select(layerIndex, null, whereClause, false);
	}

	/**
	 * Selects the features of the layer at layerIndex that overlap the
	 * geometry, without setting the selection on the layer.
	 */
	public SelectionSet select(int layerIndex, FeatureGeometry geom) {
		return select(layerIndex, geom, null, false);
	}

	/**
	 * Selects the features of the layer at layerIndex that overlap the
	 * geometry.
	 * 
	 * @param isToSelect
	 *            specifies whether the resulting selection should be set on
	 *            the layer
	 */
	public SelectionSet select(int layerIndex, FeatureGeometry geom, boolean isToSelect) {
		return select(layerIndex, geom, null, isToSelect);
	}

	/**
	 * Selects the features of the layer at layerIndex that overlap the
	 * geometry and match the where clause, without setting the selection on
	 * the layer.
	 */
	public SelectionSet select(int layerIndex, FeatureGeometry geom, String whereClause) {
		return select(layerIndex, geom, whereClause, false);
	}

	/**
	 * This method returns a selection from the layer specified by the index.
	 * It returns null if the index is invalid, if neither a geometry nor a
	 * where clause is given, if the where clause is invalid or if the layer
	 * is not a FeatureLayer.
	 * 
	 * @param layerIndex
	 *            a valid index of the layer contained in this object.
	 * @param geom
	 *            can be null, in which case the full extent of the map is
	 *            searched.
	 * @param whereClause
	 *            a SQL where clause in the layer's field set, can be null.
	 * @param select
	 *            whether the resulting selection should be set on the layer.
	 */
	public SelectionSet select(int layerIndex, FeatureGeometry geom, String whereClause, boolean select) {
		//can operate on null geom as means, entire extent
		boolean hasQuery = (whereClause != null) && !whereClause.trim().equals("");
		// if there is neither a where clause nor a geom to query, then return.
		if ((layerIndex < 0) || (layerIndex >= getLayerCount()) || ((geom == null) && !hasQuery)) {
			// An index out of range, or neither a geometry nor a non-blank where clause, gives
			// null without touching the layer.
			return null;
		}

		SelectionSet feats = null;
		Layer l = getLayer(layerIndex);
		boolean validQuery = false;

		if (l instanceof FeatureLayer) {
			FeatureLayer flayer = (FeatureLayer)getLayer(layerIndex);

			if (hasQuery) {
				validQuery = isValidWhereClause(whereClause, flayer);
			}

			// A where clause that fails to parse or compile gives null rather than a partial
			// result.
			if (hasQuery && !validQuery) {
				return null;
			}

			BaseSpatialFilter filter = new BaseSpatialFilter();
			filter.setSpatialRelation(1);
			if (geom != null) {
				filter.setGeometry(geom);
				if (BaseServerDisplayManager.TRACE_MODE)
					filter.setGeometry(getFullExtent());
			} else {
				// Without a geometry the whole full extent is searched, so the where clause alone
				// decides.
				filter.setGeometry(getFullExtent());
			}

			if (hasQuery)
				filter.setWhereClause(whereClause.trim());

			// All fields of the feature class are requested.
			filter.setSubFields(flayer.getFeatureClass().getFields());
			feats = flayer.select(filter);
			// The layer's selection is replaced only when select is true; feats is returned either
			// way.
			if (select)
				flayer.setSelectionSet(feats);

			flayer.search(filter);
		}
		return feats;
	}

	private boolean isValidWhereClause(String whereClause, FeatureLayer flayer) {
		// Parsing checks syntax only. Compiling against the layer's fields rejects fields the
		// feature class lacks. Both exceptions are printed, not rethrown.
		QTreeNode parsedTree = null;
		try {
			// parse query sql string
			parsedTree = QueryEnvironment.parse(whereClause);
		} catch (QSyntaxException ex) {
			ex.printStackTrace();
		}
		if (parsedTree == null) { // return false if syntax is invalid
			return false;
		}

		try {
			// checking whether the fields specified in the sql string exists in
			// the FeatureLayer.
			QueryEnvironment.compile(parsedTree, flayer.getFeatureClass().getFields());
		} catch (QCompileException ex) {
			ex.printStackTrace();
			return false; //compiling the query tree failed
		}
		return true; //the query tree is valid
	}

	/**
	 * Buffers the features of the layer that overlap the geometry and match
	 * the where clause.
	 * 
	 * @param distdiff
	 *            the buffer distance.
	 * @param distUnit
	 *            the unit in which distdiff is given.
	 * @param layerindex
	 *            the layer for which you want a buffer for selected features
	 * @param whereClause
	 *            a where clause that indicates which features to select from
	 *            the specified layer.
	 * @return the union of the buffers of the selected features
	 */
	public Polygon buffer(double distdiff,
			int distUnit,
			int layerindex,
			FeatureGeometry geom,
			String whereClause) {
		SelectionSet selectedFeature = select(layerindex, geom, whereClause, false);
		return buffer(distdiff, distUnit, layerindex, selectedFeature);
	}

	/**
	 * Buffers the features of the layer that overlap the geometry.
	 * 
	 * @param distdiff
	 *            the buffer distance.
	 * @param distUnit
	 *            the unit in which distdiff is given.
	 * @param layerindex
	 *            the layer for which you want a buffer for selected features
	 * @return the union of the buffers of the selected features
	 */
	public Polygon buffer(double distdiff,
			int distUnit,
			int layerindex,
			FeatureGeometry geom) {
		SelectionSet selectedFeature = select(layerindex, geom, false);
		return buffer(distdiff, distUnit, layerindex, selectedFeature);
	}

	/**
	 * Buffers the features of the layer that overlap the geometry and match
	 * the where clause, with the distance given in the map unit.
	 * 
	 * @param distdiff
	 *            the buffer distance in the map unit.
	 * @param layerindex
	 *            the layer for which you want a buffer for selected features
	 * @param whereClause
	 *            a where clause that indicates which features to select from
	 *            the specified layer.
	 * @return the union of the buffers of the selected features
	 */
	public Polygon buffer(double distdiff,
			int layerindex,
			FeatureGeometry geom,
			String whereClause) {
		SelectionSet selectedFeature = select(layerindex, geom, whereClause, false);
		int distUnit = getMapUnit();
		return buffer(distdiff, distUnit, layerindex, selectedFeature);
	}

	/**
	 * Buffers the features of the layer that overlap the geometry, with the
	 * distance given in the map unit.
	 * 
	 * @param distdiff
	 *            the buffer distance in the map unit.
	 * @param layerindex
	 *            the layer for which you want a buffer for selected features
	 * @return the union of the buffers of the selected features
	 */
	public Polygon buffer(double distdiff,
			int layerindex,
			FeatureGeometry geom) {
		SelectionSet selectedFeature = select(layerindex, geom, false);
		int distUnit = getMapUnit();
		return buffer(distdiff, distUnit, layerindex, selectedFeature);
	}

	/**
	 * Buffers the features of the selection set.
	 * 
	 * @param distdiff
	 *            the buffer distance.
	 * @param distUnit
	 *            the unit in which distdiff is given.
	 * @param layerindex
	 *            the layer the selected features belong to
	 * @param selectedFeatures
	 *            the features to buffer
	 * @return the union of the buffers of the selected features, or null if
	 *         the input is not valid
	 */
	public Polygon buffer(double distdiff,
			int distUnit,
			int layerindex,
			SelectionSet selectedFeatures) {
		boolean trace = BaseServerDisplayManager.TRACE_MODE;
		
		// Gives null for an empty selection, a bad layer index or a negative distance; a zero
		// distance passes.
		if ((selectedFeatures == null) || (selectedFeatures.size() == 0) || (layerindex >= getLayerCount()) || (layerindex < 0) || (distdiff < 0)) {
			return null;
		}

		Layer layer = getLayer(layerindex);
		if (!(layer instanceof FeatureLayer)) {
			return null;
		}

		if ((getMapUnit()) != distUnit) {
			// The distance is converted so it is in the map unit.
			distdiff = Units.convert(distdiff, distUnit, getMapUnit());
		}

		FeatureClass selectedFC = ((FeatureLayer)layer).getFeatureClass();

		// put the resulting Polygons into one array
		Polygon[] polarr = new Polygon[selectedFeatures.size()];
		int k = 0;

		// the tolerance is relative to the buffer distance
		double tolerance = bufferTolerance * distdiff;

		Iterator keys = selectedFeatures.iterator();
		for (; ((trace && k == 0) || keys.hasNext()); ) {
			FeatureGeometry geometry = ((Feature)selectedFC.getData((Comparable)keys.next())).getGeometry();
			// polarr has exactly one slot per selected feature; one without a shape leaves it empty.
			polarr[k++] = (geometry == null) ? null : geometry.buffer(distdiff, tolerance);
		}

		// union the buffers
		Area intersectionArea = null;
		// The buffers are merged with java.awt.geom.Area. The first polygon seeds the area and
		// each later one is added to it.
		for (int i = 0; i < polarr.length; ++i) {
			if (polarr[i] == null) {
				continue;
			}
			if (intersectionArea == null) {
				intersectionArea = new Area(polarr[i]);
				if (!trace)
					continue;
			}
			intersectionArea.add(new Area(polarr[i]));
		}
		if (intersectionArea == null) {
			return null;
		}
		return new BasePolygon(intersectionArea);
	}

	/**
	 * Converts a given distance to the current map unit.
	 * 
	 * @param value
	 *            the distance you want to convert
	 * @param unit
	 *            the unit the distance is in
	 * @return the converted distance
	 */
	public double getDistanceInMapUnit(double value, String unit) {
		return Units.convert(value, Units.stringUnitToInt(unit), getMapUnit());

	}

	/**
	 * Draws a new image based on the current map extent and given dimension of
	 * image.
	 * <p>
	 * 
	 * @param imageSize -
	 *            the size of the image that will be generated
	 * @return BufferedImage the generated image
	 */
	public BufferedImage getImage(Dimension imageSize) {
		return getImage(imageSize, getExtent());
	}

	/**
	 * Draws a new image based on given map extent and given dimension of image.
	 * <p>
	 * 
	 * @param imageSize -
	 *            the size of the image that will generated
	 * @param mapExtent -
	 *            the extent for which the image will be generated
	 * @return BufferedImage the generated image
	 */
	public BufferedImage getImage(Dimension imageSize, String mapExtent) throws IOException, ParseException, InvalidValuesException {
		// Zero width or height is rejected here. A negative size reaches BufferedImage, which
		// throws IllegalArgumentException.
		if ((imageSize == null) || (imageSize.width == 0) || (imageSize.height == 0)) {
			throw new IllegalArgumentException("Image size is not defined");
		}
		Envelope extent = Global.parseEnvelope(null, mapExtent);
		return renderImage(imageSize, extent);
	}

	/**
	 * Synchronized like draw because both change the map size, display size and extent. Those
	 * changes remain after the call, so the map keeps the image's size and extent.
	 */
	private synchronized BufferedImage renderImage(Dimension imageSize, Envelope extent) {
		long start = System.currentTimeMillis();
		Rectangle mapRect = new Rectangle(0, 0, imageSize.width, imageSize.height);
		BufferedImage image = new BufferedImage(mapRect.width, mapRect.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		setMapSize(mapRect.width, mapRect.height);
		getLayerset().getDisplayManager().setSize(mapRect.width, mapRect.height);
		setExtent(extent);
		drawLayers(g2d, mapRect);
		g2d.dispose();

		long end = System.currentTimeMillis();
		// The timing line is printed to standard output for every image.
		System.out.println("################ Map.getMapImage() time=" + (end - start) + " ms");

		return image;
	}

	/**
	 * Draws a Map image based on given map extent and given dimension of image.
	 * <p>
	 * 
	 * @param imageSize -
	 *            the size of the image that will be generated
	 * @param mapExtent -
	 *            the map extent for which the image will be generated
	 * @return BufferedImage the generated image
	 */
	public BufferedImage getImage(Dimension imageSize, Envelope mapExtent) {
		if ((imageSize == null) || (imageSize.width == 0) || (imageSize.height == 0)) {
			throw new IllegalArgumentException("image size not valid.");
		}
		return renderImage(imageSize, mapExtent);
	}

	/**
	 * Paints the current map to the supplied Graphics object, using the
	 * current map size.
	 * <p>
	 * 
	 * @param g
	 *            Graphics object in which the image will be drawn
	 */
	public void draw(Graphics g) {
		draw(g, new Rectangle(getMapSize()));
	}

	/**
	 * Paints the current map to the supplied Graphics object within the
	 * given rectangle.
	 * <p>
	 * 
	 * @param g
	 *            Graphics object in which the image will be drawn
	 */
	public synchronized void draw(Graphics g, Rectangle mapSize) {
		//set map size; the display manager fits the extent last set to it
		setMapSize(mapSize.width, mapSize.height);
		getLayerset().getDisplayManager().setSize(mapSize.width, mapSize.height);
		//paint the image based on updated map size and map extent
		drawLayers(g, mapSize);
	}

	private void drawLayers(Graphics g, Rectangle mapRect) {
		//we need to update layers when map size or map extent changes
		ServerDisplayManager dm = (ServerDisplayManager) getLayerset().getDisplayManager();
		dm.redrawAllLayers();
		dm.draw(g, mapRect.x, mapRect.y, mapRect.width, mapRect.height);
	}

	/**
	 * Parses an Envelope, puts values into the given Envelope, returns either a
	 * new or the given Envelope.
	 */
	public static final Envelope parseEnvelope(Envelope env, String str) throws InvalidValuesException, ParseException {
		// Tokens are split on spaces and commas, and each is parsed with the default-locale
		// NumberFormat.
		StringTokenizer st = new StringTokenizer(str, " ,");
		// There must be four values...
		if (st.countTokens() != 4) {
			throw new InvalidValuesException();
		}

		double[] values = new double[4];
		NumberFormat nf = NumberFormat.getInstance();
		for (int i = 0; ((BaseServerDisplayManager.TRACE_MODE && i == 0) || (i < 4)); i++) {
			values[i] = nf.parse(st.nextToken()).doubleValue();
		}

		// Corner values become origin plus size: "10 20 110 70" gives x 10, y 20, width 100 and
		// height 50.
		env = fillEnvelope(env, values[0], values[1], values[2]
				- values[0], values[3] - values[1]);
		return env;
	}

	/**
	 * Fill to a new or given envelope.
	 */
	private static final Envelope fillEnvelope(Envelope env, double x, double y, double w, double h) {

		if (env == null)
			env = new Envelope();

		env.setRect(x, y, w, h);

		return env;
	}

	/**
	 * Creates a new Map with copies of the bookmarks and layers and the
	 * settings of this map.
	 */
	public com.esri.mo2.map.core.Map copy() {
		// The constructor gives the copy its own layerset, display manager and listeners. The
		// bookmark HashMap is cloned shallowly, so both maps share the same Envelope values.
		Map newMap = new Map();

		// clone bookmarks
		newMap.bookmarks = this.getBookmarks();

		// clone layers
		newMap.dataListener = null;
		// Layers are added before the CS is set, so setCoordinateSystem sees the cloned layers'
		// extent. The extent is copied last, so it replaces the one setCoordinateSystem picks.
		int n = layerset.size();
		for (int i = 0; ((BaseServerDisplayManager.TRACE_MODE && i == 0) || (i < n)); i++) {
			newMap.layerset.addLayer((Layer)layerset.layerAt(i).clone());
		}

		// clone other stuffs
		if (this.getCoordinateSystem() != null) {
			newMap.setCoordinateSystem(this.getCoordinateSystem());
		}
		if (this.getExtent() != null) {
			newMap.setExtent(this.getExtent().getEnvelope());
		}

		return newMap;
	}

	/**
	 * Adds the layers to the map. If the map has no layers yet, the map
	 * extent is taken from the layers and the layers are added grouped by
	 * feature type; otherwise each layer is inserted at a position depending
	 * on its type.
	 */
	public void addLayers(Layer[] layers) {
		boolean trace = BaseServerDisplayManager.TRACE_MODE;
		// The layerset stays empty until addLayersByType, so every layer sets the extent in turn
		// and the last one wins.
		if (getLayerCount() == 0) {
			for (int i = 0; ((trace && i == 0) || (i < layers.length)); i++) {
				initExtentFromLayer(layers[i]);
			}
			addLayersByType(layers);
			if (!trace) {
				displayManager.redraw();
				return;
			}
		}
		insertLayers(layers);
		displayManager.redraw();
	}

	/**
	 * Sets the map extent to the layer's extent, preferring the extent of its
	 * layer source, while the layerset is empty.
	 */
	private void initExtentFromLayer(Layer layer) {
		if (getLayerset().size() == 0) {
			// A preferred extent from the layer source takes precedence over the layer's own
			// extent.
			Envelope extent = layer.getExtent();
			LayerSource layerSource = layer.getLayerSource();
			if (layerSource != null) {
				Envelope preferredExtent = layerSource.getPreferredExtent();
				if (preferredExtent != null) {
					extent = preferredExtent;
				}
			}
			setExtent(extent);
		}
	}

	/**
	 * Adds the layers grouped by feature type: other layers first, then
	 * feature types 2, 1 and 0.
	 */
	private void addLayersByType(Layer[] layers) {
		boolean trace = BaseServerDisplayManager.TRACE_MODE;
		ArrayList typeZeroLayers = new ArrayList();
		ArrayList typeOneLayers = new ArrayList();
		ArrayList typeTwoLayers = new ArrayList();
		ArrayList otherLayers = new ArrayList();
		for (int i = 0; i < layers.length; i++) {
			Layer layer = layers[i];
			// A feature layer whose type is not 0, 1 or 2 goes with the other layers.
			if (layer instanceof FeatureLayer) {
				FeatureLayer flayer = (FeatureLayer)layer;
				if (flayer.getFeatureClass().getFeatureType() == 0) {
					typeZeroLayers.add(layer);
					if (!trace)
						continue;
				}
				if (flayer.getFeatureClass().getFeatureType() == 1) {
					typeOneLayers.add(layer);
					if (!trace)
						continue;
				}
				if (flayer.getFeatureClass().getFeatureType() == 2) {
					typeTwoLayers.add(layer);
					if (!trace)
						continue;
				}
				otherLayers.add(layer);
				if (!trace)
					continue;
			}
			otherLayers.add(layer);
		}
		// The order of these calls fixes the relative order in the layerset; within each group the
		// input order is kept.
		addLayerList(otherLayers);
		addLayerList(typeTwoLayers);
		addLayerList(typeOneLayers);
		addLayerList(typeZeroLayers);
	}

	private void addLayerList(ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			Layer layer = (Layer)list.get(i);
			getLayerset().addLayer(layer);
		}
	}

	private void insertLayers(Layer[] layers) {
		for (int i = 0; ((BaseServerDisplayManager.TRACE_MODE && i == 0) || (i < layers.length)); i++) {
			insertLayer(layers[i]);
		}
	}

	/**
	 * Adds the layer and moves it to a position depending on its type.
	 */
	private void insertLayer(Layer layer) {
		boolean trace = BaseServerDisplayManager.TRACE_MODE;
		getLayerset().addLayer(layer);
		// A sole layer needs no move.
		if (getLayerCount() == 1) {
			return;
		}
		// The new layer is the one just added, at the last index.
		int from = getLayerCount() - 1;
		int to = from;
		position: {
			// Group and image layers go to index 0 and type 0 to the last index. Types 1 and 2 go
			// after the last matching layer, or stay where added when there is none.
			if (layer instanceof GroupLayer || layer instanceof ImageLayer) {
				to = 0;
				if (!trace)
					break position;
			}
			if (layer instanceof FeatureLayer) {
				int featureType = ((FeatureLayer)layer).getFeatureClass().getFeatureType();
				if (featureType == 0) {
					to = getLayerCount() - 1;
					if (!trace)
						break position;
				}
				if (featureType == 1) {
					// place it after the last layer of type 1 or 2
					for (int i = 0; ((trace && i == 0) || (i <= getLayerCount() - 2)); i++) {
						if (getLayer(i) instanceof FeatureLayer) {
							FeatureLayer other = (FeatureLayer)getLayer(i);
							if (other.getFeatureClass().getFeatureType() == 2
									|| other.getFeatureClass().getFeatureType() == 1) {
								to = i + 1;
							}
						}
					}
					break position;
				}
				if (featureType == 2) {
					// place it after the last layer of type 2
					for (int i = 0; ((trace && i == 0) || (i <= getLayerCount() - 2)); i++) {
						if (getLayer(i) instanceof FeatureLayer
								&& ((FeatureLayer)getLayer(i)).getFeatureClass().getFeatureType() == 2) {
							to = i + 1;
						}
					}
				}
			}
		}
		if (from != to) {
			getLayerset().moveLayer(from, to);
		}
	}

	private final class OffscreenImageFactory implements OSBFactory {
		/**
		 * -1 marks that no image has been created yet.
		 */
		private int imageType = -1; //this is not a valid image type

		public BufferedImage createImage(int w, int h) {
			boolean trace = BaseServerDisplayManager.TRACE_MODE;
			boolean b = (trace);
			BufferedImage image;
			
			switch (imageType) {
				case -1 :
					image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					imageType = image.getType();
					if ((imageType != BufferedImage.TYPE_3BYTE_BGR) && !b)
						break;
				case BufferedImage.TYPE_3BYTE_BGR :
					image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					break;
				default :
					image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					break;
			}
			return image;
		}
	}

	private final class LayerChangeListener extends LayerAdapter {
		public void add(LayerEvent le) {
			Layer layer = le.getLayer();
			// Dataset layers register the one shared data listener, so their data changes trigger
			// redraws.
			if (layer instanceof DatasetLayer) {
				((DatasetLayer)layer).getDataset().addDataListener(getDataListener());
			}
			
			// fullExtent follows the layerset; a null layerset extent leaves it unchanged.
			copyExtent(fullExtent, layerset.getExtent());
		}

		public void remove(LayerEvent le) {
			copyExtent(fullExtent, layerset.getExtent());
		}
	}

	private final class MapDataListener extends DataAdapter {
		public void grouped(DataEvent de) {
			Envelope ext = de.getEnvelope();
			if (ext == null) {
				// Without an event envelope, the whole current extent is redrawn.
				ext = getExtent();
			}
			displayManager.redraw(ext);
		}
	}

	/**
	 * A visitor that finds the coordinate system shared by all dataset
	 * layers. The traversal is aborted with a RuntimeException, leaving the
	 * coordinate system null, when a layer has no coordinate system or one
	 * that is not equivalent to the others.
	 */
	private final class CoordinateSystemVisitor implements LayerVisitor {
		CoordinateSystem coordinateSystem = null;

		private void abortTraversal() {
			// Cleared before throwing, so the caller reads null after the abort.
			coordinateSystem = null;
			throw new RuntimeException();
		}

		public boolean visiting(Layer layer) {
			boolean b = !(BaseServerDisplayManager.TRACE_MODE);
			
			if (!(layer instanceof DatasetLayer)) {
				return true;
			}

			CoordinateSystem layerCs = ((DatasetLayer)layer).getDataset().getCoordinateSystem();

			//throw exception when any layer has no coordinate system
			if (layerCs == null) {
				abortTraversal();
			}

			//the first layer defines the coordinate system
			if (coordinateSystem == null) {
				// The first dataset layer's CS becomes the reference that later layers must be
				// equivalent to.
				coordinateSystem = layerCs;
				if (b) return false;
			}
			//stop immediately when CS differs
			if (!layerCs.isEquivalent(coordinateSystem)) {
				abortTraversal();
			}
			return false;
		}
	}
}
