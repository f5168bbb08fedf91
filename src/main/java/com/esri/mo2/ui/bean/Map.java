package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.ServiceUser;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.InvalidValuesException;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.BaseDisplayManager;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.OSBFactory;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.prt.BaseMapPrinter;
import com.esri.mo2.map.prt.MapPrinter;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.dnd.ContentDndHandler;
import com.esri.mo2.ui.dnd.DndManager;
import com.esri.mo2.ui.dnd.FileDndHandler;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * The Map component displays a Layerset and is the container of its Tools and acetate layers.
 */
public class Map extends JLayeredPane implements com.esri.mo2.map.core.Map
{

private
int				refreshTime 		    = 800;
private
int				refreshInitialDelay 	= 400;
private
double			mapTipSensitivity		= 5.0;
private
RedrawScheduler redrawListener;
private
Rectangle		displayBounds;   // x,y,width,height
private
Layerset		layerset;
private
DisplayManager	displayManager;

private
Envelope    initialExtent;

private
Envelope    fullExtent;   // side effect from Layerset change

private
Tool selectedTool;

/**
 * All levels are offsets from the content level: canvas +100, acetate +300 to +500 (default +400),
 * tools +700, event pane +800, other components +900 and up, so input always reaches the event
 * pane first.
 */
private static final
Integer contentLayerLevel = new Integer( JLayeredPane.FRAME_CONTENT_LAYER.intValue() + 100 );

private static final
Integer	defaultAcetateLevel = new Integer( contentLayerLevel.intValue() + 400 );

private static final
Integer	toolLevel			= new Integer( contentLayerLevel.intValue() + 700 );

private static final
Integer eventLevel			= new Integer( contentLayerLevel.intValue() + 800 );

/**
 * The 'lowest' layer where an acetate layer can be added.
 */
public static final
Integer MINIMUM_ACETATE_LAYER = new Integer( contentLayerLevel.intValue() + 300 );

/**
 * The 'highest' layer where an acetate layer can be added.
 */
public static final
Integer MAXIMUM_ACETATE_LAYER = new Integer( contentLayerLevel.intValue() + 500 );

/**
 * The 'lowest' layer where a component can be added.
 */
public static final
Integer MINIMUM_COMPONENT_LAYER = new Integer( contentLayerLevel.intValue() + 900 );

private
MapCanvas mapCanvas;

private
EventPane eventPane;

FocusListener pendingFocusListener;

private static final
Color defaultBackground = Color.white;

private
DataChangeHandler	dataListener;

private
LayerChangeHandler  layerListener;

private
int waitCount = 0;

private
Cursor waitingCursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR );

private
boolean autoCursorManagement = true;

private
boolean showDesignTimeLayers = false;

private static
Image icon = new MapBeanInfo().getIcon( BeanInfo.ICON_COLOR_32x32 );

private DndManager dndManager;

// Flash layer
private FlashLayer flashLayer;

private HashMap bookmarks = new HashMap(2);

// Classes resolved on first use.
static Class iconBaseClass;
static Class layerClass;

// When non-zero, loops run their first pass without checking their bounds
// and several early exits fall through to the following checks.
public static int branchFlag = 0;

/**
 * Constructs a Map component.
 */
public Map()
{
  initComponents();
}

private
void initComponents()
	{
	// This container has no layout manager, that is, each component is positioned
	// manually through the {@link #setBounds setBounds} method. The {@link #setLayout setLayout}
	// method MAY be called for this container, but its effects will be ignored.
	super.setLayout( null );

	displayBounds = new Rectangle( 0, 0, 0, 0 );

	// All event listeners are connected here.
	eventPane	   = new EventPane( this );
	// The event pane lies above canvas, acetate layers and tools; the add and remove listener
	// overrides forward to it.
	add( eventPane, eventLevel );
	// Map tips: the tool tip manager listens through the event pane and asks getToolTipText.
	ToolTipManager.sharedInstance().registerComponent( this );

	mapCanvas		 = new MapCanvas( this );
	add( mapCanvas, contentLayerLevel );

	dndManager = new DndManager( this );
	dndManager.addDropDndHandler( new ContentDndHandler() );
	dndManager.addDropDndHandler( new FileDndHandler() );
	dndManager.startAsDropTarget();

	// Create Layerset.
	layerset = new BaseLayerset();
	layerset.setVisible( true );
	layerset.setName( "Map" );
	layerListener = new LayerChangeHandler();
	layerset.addLayerListener( layerListener );

	// Add refresh listener.
	redrawListener = new RedrawScheduler();

	initialExtent = new Envelope();
	fullExtent	  = new Envelope();

	// The display manager must exist before setMapUnit, configureOsbFactories and setBackground,
	// which all call into it.
	displayManager = new BaseDisplayManager( layerset );
	displayManager.addDisplayListener( redrawListener );

	setMapUnit( 0 );

	configureOsbFactories( displayManager );

	setBackground( defaultBackground );
	}

private final
void configureOsbFactories( DisplayManager dpyManager )
	{
	// The map display renders into opaque RGB images, while labels and selections share one ARGB
	// factory so their images keep transparency over the map.
	dpyManager.getMapDisplay().setOSBFactory( new RgbImageFactory() );

	ArgbImageFactory interactiveOsbFactory = new ArgbImageFactory();
	dpyManager.getLabelDisplay().setOSBFactory( interactiveOsbFactory );
	dpyManager.getSelectionDisplay().setOSBFactory( interactiveOsbFactory );
	}

private final
DataChangeHandler getDataListener()
	{
	// One handler is created on first use and shared by every dataset that gets a listener.
	if( dataListener == null )
		{ dataListener = new DataChangeHandler(); }

	return dataListener;
	}

/**
 * Sets the map units for this map. When a coordinate system is set, the new unit must be
 * of the same kind (angular or linear) as the coordinate system's unit.
 * @param mapUnit The int corresponding to the map unit to use.
 * @see com.esri.mo2.util.Units
 * @see #getCoordinateSystem
 */
public
void setMapUnit( int mapUnit )
	{
	Unit newUnit = Units.getUnit( mapUnit );
	if( newUnit == null )
		{ return; }   // Invalid unit value.

	if( getCoordinateSystem() != null )
		{
		// With a coordinate system set, an angular system accepts only angular units and a linear
		// one only linear units; a system whose unit is neither rejects every change.
		if( getCoordinateSystem().getUnit() instanceof AngularUnit )
			{ if( newUnit instanceof AngularUnit == false ) { return; }}
			else 
				{ 
				if( getCoordinateSystem().getUnit() instanceof LinearUnit == false ) { return; }
				if( newUnit instanceof LinearUnit == false ) { return; }
				}

		// A clone is changed and set, so setCoordinateSystem still reads the old system as current
		// and can carry the extent over.
		CoordinateSystem coordinateSystem = (CoordinateSystem) getCoordinateSystem().clone();
		coordinateSystem.setUnit( newUnit );
		setCoordinateSystem( coordinateSystem );
		}

	// This runs after setCoordinateSystem and overrides the unit it derived, so the requested unit
	// wins.
	displayManager.setMapUnit( mapUnit );
	}

/**
 * Returns the map unit for the map.
 * @see #setMapUnit
 */
public
int getMapUnit()
	{ return displayManager.getMapUnit(); }

/**
 * Sets the background color for the entire map. Default is white.
 * @param color the Color to set the background color of the map.
 */
public
void setBackground( Color color )
	{
	super.setBackground( color );

	// A null colour reaches only the Swing component; the map display keeps its old background.
	if( color != null )
		{
		displayManager.getMapDisplay().setBackground( color );
		getLayerset().setNeedsRedraw( 2 );
		}
	}

/**
 * This method has been blocked.
 * @see #getLayerset
 */
public final
void setLayout( LayoutManager mgr )  { }

public
void doLayout()
	{
	super.doLayout();

	// Every layout resets the display bounds to the whole component, discarding any offset set
	// through setDisplayBounds or setDisplayLocation.
	updateDisplayBounds();

	final Dimension size = getSize();
	displayManager.setSize( size.width, size.height );
	setComponentBounds( 0, 0, size.width, size.height );
	}

private final
boolean isMapComponent( Component component )
	{
	// Tools count only when design-time visible; acetate layers always do; other added components
	// are never shown, hidden or resized by the map.
	return component == mapCanvas
	||	   component == eventPane
	||	   (component instanceof Tool && isDesignTimeVisible())
	|| component instanceof AcetateLayer;
	}

public 
void setVisible( boolean value )
	{
	super.setVisible( value );

	for( int i = 0, n = getComponentCount(); (branchFlag != 0 && i == 0) || i < n; i += 1 )
		{
		if( isMapComponent( getComponent( i ) ) )
			{ getComponent( i ).setVisible( value ); }
		}
	}

private
void setComponentBounds( int x, int y, int w, int h )
	{
	for( int i = 0, n = getComponentCount(); (branchFlag != 0 && i == 0) || i < n; i += 1 )
		{
		if( isMapComponent( getComponent( i ) ) )
			{ getComponent( i ).setBounds( x, y, w, h ); }
		}
	}

private
void setAcetateLayersVisible( boolean visible )
	{
	for( int i = 0, n = getComponentCount(); (branchFlag != 0 && i == 0) || i < n; i += 1 )
		{
		if( getComponent( i ) instanceof AcetateLayer )
			{ getComponent( i ).setVisible( visible ); }
		}
	}

/**
 * This method will display the selected tool's MapTip if it has one. If there is none,
 * the Layerset is asked for a MapTip within a search area around the mouse, whose size is set
 * by {@link #setMapTipSensitivity} and defaults to 5 pixels in width and height. If there is
 * still no MapTip to display, the method returns null.
 */
public
String getMapTipText( MouseEvent event )
	{
	String mapTipText = null;

	// First attempt to pick up a tool-specific maptip.

	if( selectedTool != null )
		{ mapTipText = selectedTool.getToolTipText( event ); }

	// No tool tip? Then go find one on one of our own.

	if( mapTipText == null )
		{
		// The Display Transformation matrix is actually for rendering.
		// For mouse input, we need that matrix's inverse.

		// Get mouse event display coordinates and compute map search region.

		double range = mapTipSensitivity;

		// The search box is centred on the mouse: with sensitivity 5 and the mouse at (100, 40) it
		// spans x 97.5 to 102.5 and y 37.5 to 42.5 pixels before conversion to world coordinates.
		Envelope envl = new Envelope( ((double) event.getX()) - (range * 0.5),
									  ((double) event.getY()) - (range * 0.5),
														range,
														range );

		Transform pixToWorld = getPixelToWorldTransform();

		// With no inverse transform the result stays null.
		if( pixToWorld != null )
			{
			mapTipText = getLayerset().getMapTipText( pixToWorld.transform( envl ) );
			}
		}

	return mapTipText;
	}

/**
 * Overrides {@link javax.swing.JComponent#getToolTipText(MouseEvent)}: the MapTip at the mouse.
 * @see #getMapTipText
 */
public
String getToolTipText( MouseEvent event )
	{ return getMapTipText( event ); }

/**
 * Overrides {@link javax.swing.JComponent#requestFocus}.
 * <P>
 * Requests input focus for an internal EventPane object.
 */
public
void requestFocus()
	{ eventPane.requestFocus(); }

/**
 * Overrides {@link java.awt.Component#addFocusListener}.
 * <P>
 * Adds the specified focus listener to receive focus events from an internal
 * EventPane object.
 * @param l the focus listener.
 */
public
void addFocusListener( FocusListener l )
	{
	if( eventPane == null )
		{
		// Before the event pane exists only the latest such listener is remembered.
		pendingFocusListener = l;
		if( branchFlag == 0 ) { return; }
		}

	eventPane.addFocusListener( l );
	}

/**
 * Overrides {@link java.awt.Component#addKeyListener}.
 * <P>
 * Adds the specified key listener to receive key events from an internal
 * EventPane object.
 * @param l the key listener.
 */
public
void addKeyListener( KeyListener l )
	{ eventPane.addKeyListener( l ); }

/**
 * Overrides {@link java.awt.Component#addMouseListener}.
 * <P>
 * Adds the specified mouse listener to receive mouse events from an internal
 * EventPane object.
 * @param l the mouse listener.
 */
public
void addMouseListener( MouseListener l )
	{ eventPane.addMouseListener( l ); }

/**
 * Overrides {@link java.awt.Component#addMouseMotionListener}.
 * <P>
 * Adds the specified mouse motion listener to receive mouse motion events from an internal
 * EventPane object.
 * @param l the mouse motion listener.
 */
public
void addMouseMotionListener( MouseMotionListener l )
	{ eventPane.addMouseMotionListener( l ); }

public
void removeFocusListener( FocusListener l )
	{
	if( eventPane == null )
		{
		// Before the event pane exists the listener is removed from this component itself.
		super.removeFocusListener( l );
		if( branchFlag == 0 ) { return; }
		}

	eventPane.removeFocusListener( l );
	}

public
void removeKeyListener( KeyListener l )
	{ eventPane.removeKeyListener( l ); }

public
void removeMouseListener( MouseListener l )
	{ eventPane.removeMouseListener( l ); }

public
void removeMouseMotionListener( MouseMotionListener l )
	{ eventPane.removeMouseMotionListener( l ); }

/**
 * This method has been blocked; it always returns true.
 * @see #setBackground
 */
public
boolean isOpaque()
	{ return true; }

/**
 * Sets the size, in screen pixels, of the search area used for MapTip hit detection.
 * Values below 1 are ignored.
 * @param  mapTipSensitivity the distance from the mouse pointer for MapTip hit detection.
 * Defaults to 5 pixels.
 * @see #getMapTipSensitivity
 */
public
void setMapTipSensitivity( double mapTipSensitivity )
	{
	// Values below 1, including zero, negatives and NaN, are ignored.
	if( mapTipSensitivity >= 1.0 )
		{ this.mapTipSensitivity = mapTipSensitivity; }
	}

/**
 * Returns the current sensitivity for showing a mapTip.
 * @return the current MapTip sensitivity in screen pixels.
 * @see #setMapTipSensitivity
 */
public
double getMapTipSensitivity()
	{ return mapTipSensitivity; }

/**
 * Sets the extent of the Map in world coordinates.
 */
public
boolean setExtent( Envelope extent )
	{
	// Acetate layers are hidden while the map redraws and shown again by RedrawScheduler once the
	// last drawing finishes; an unchanged extent starts no drawing, so they are shown at once.
	setAcetateLayersVisible( false );

	final boolean changed = displayManager.setExtent( extent );

	if( changed == false )
		{ setAcetateLayersVisible( true ); }

	return changed;
	}

/**
 * Returns the extent of the Map in world coordinates.
 */
public
Envelope getExtent()
	{ return displayManager.getExtent(); }

public
void redraw()
	{ displayManager.redraw(); }

/**
 * Returns the previous extent of the map.
 * @see com.esri.mo2.ui.bean.Map#getExtent 
 */
public
Envelope getPreviousExtent()
	{ return displayManager.getPreviousExtent(); }

/**
 * This method gets the full extent of the map, that is, the extent (in world coordinates) that
 * covers every layer in the layer set. This method differs from {@link #getExtent}.
 * @return the extent of the map based on the layers currently loaded
 * @see #setExtentLimit
 * @see #getMapExtent
 * @see #getExtent
 */
public
Envelope getFullExtent()
	{ return fullExtent.getEnvelope(); }

/**
 * This method sets the initial map extent.
 * @see  #getInitialExtent
 * @see   #getFullExtent
 */
public
void setInitialExtent( Envelope rect )
	{ copyEnvelope( initialExtent, rect ); }

/**
 * Returns the initial map extent.
 * @see  #setInitialExtent
 * @see   #getFullExtent
 */
public
Envelope getInitialExtent()
	{ return initialExtent.getEnvelope(); }

/**
 * Returns full extent of the map, that is, the extent of all layers
 * @see #getFullExtent
 */
public
String getFullMapExtent()
	{ return fullExtent.toString(); }

/**
 * Sets the initial extent of the map from its string form.
 * @see #getInitialMapExtent
 * @see #getFullMapExtent
 */
public
void setInitialMapExtent( String extent )
	throws InvalidValuesException, ParseException
	{ Global.parseEnvelope( initialExtent, extent ); }

/**
 * Returns the initial extent of the map as a string.
 * @see #setInitialExtent
 * @see #getFullExtent
 */
public
String getInitialMapExtent()
	{ return initialExtent.toString(); }

/**
 * Sets the map extent, that is, the geographic extent being shown, from its string form.
 * @see #getExtent
 */
public
void setMapExtent(  String extent )
	throws InvalidValuesException, ParseException
	{ setExtent( Global.parseEnvelope( null, extent ) ); }

/**
 * Returns the map extent, that is, the geographic extent being shown
 * @see #setExtent
 */
public
String getMapExtent()
	{
	Envelope currentExtent = getExtent();

	return currentExtent == null ? null : currentExtent.toString();
	}

final
void copyEnvelope( Envelope envelope, Envelope newValues )
	{ if( newValues != null ) { envelope.setRect( newValues ); } }

/**
 * Sets the extent limit of the map.
 * @param extentLimit the extent limit in world coordinates
 * @see #getExtentLimit
 * @see #setExtent
 */
public
void setExtentLimit( Envelope extentLimit )
	{
    displayManager.setExtentLimit(extentLimit);
	} // setExtentLimit()

/**
 * Returns the extent limit of the map.
 * @see #setExtentLimit
 */
public
Envelope getExtentLimit()
	{ return displayManager.getExtentLimit(); }

/**
 * Sets the coordinate system of the map. When the layers have an extent, the current extent
 * is carried over into the new coordinate system and the map unit follows the new system's unit.
 */
public
void setCoordinateSystem( CoordinateSystem coordSys )
	{
	// The centre of the current extent is kept, if it lies inside both horizons, and the extent
	// is scaled by the change in length of a short span at that centre.

	double mapExtentWidth = fullExtent.getWidth();
	boolean insideHorizon = false; // Are the anchor points inside the horizons?

	// The current system is read before it is replaced, because it is the source for carrying the
	// current extent over.
	CoordinateSystem currentCS = displayManager.getCoordinateSystem();
	Envelope  currentMapExtent = getExtent();

	// With no map system, the system shared by every dataset layer is used; the finder throws as
	// soon as one layer has none or differs, which leaves null.
	if( currentCS == null )
		{
		// **** Get the CS from the current layers in the layerset.

		CoordinateSystemFinder coordSysFinder = new CoordinateSystemFinder();
		try
			{
			layerset.traverse( coordSysFinder, true );
			}
			catch( RuntimeException e )
				{
				// Thrown when the layers have no common coordinate system.
				}
		currentCS = coordSysFinder.coordinateSystem; // Either the common one or null.
		}

	// **** Change the data (layers') CS.

	displayManager.setCoordinateSystem( coordSys );

	// Nothing below runs, including the unit update, while the layerset has no extent.
	if( layerset != null && layerset.getExtent() != null )
		{
		// The full extent is refreshed here because the layers' extent changes with the coordinate
		// system.
		copyEnvelope( fullExtent, layerset.getExtent() ); // Side effect of Layerset change.
		Envelope layersExtent = layerset.getExtent().getEnvelope(); // The layers' overall extent.

		// **** First, set the map unit from the new CS, so the drawing in the new extent has it.

		unitBlock:
			{
			if( coordSys == null )
				{
				displayManager.setMapUnit( 0 );
				break unitBlock;
				}

			final Unit horizonUnit = coordSys.getUnit();
			// An angular system sets map unit 0; a linear unit is looked up in Units.
			if( horizonUnit instanceof AngularUnit )
				{
				displayManager.setMapUnit( 0 );
				if( branchFlag == 0 ) { break unitBlock; }
				}

			displayManager.setMapUnit( Units.findUnit( horizonUnit ) );
			}

		newExtentBlock:
			{
			// Without an old or a new system, or without an extent shown yet (a copy made for Save
			// Project), there is nothing to convert, so the map shows all layers.
			if( currentCS == null || currentMapExtent == null )
				{
				setExtent( layersExtent );
				if( branchFlag == 0 ) { break newExtentBlock; }
				}

			if( coordSys == null )
				{
				setExtent( layersExtent );
				if( branchFlag == 0 ) { break newExtentBlock; }
				}

			// With branchFlag at 0 this start value is the fallback: estimateExtentWidth is the
			// new full width and mapExtentWidth the old one, so a failed probe scales by their
			// ratio, e.g. 360 wide before and 36000000 after gives a factor of 100000.
			double estimateExtentWidth = fullExtent.getWidth();

			// **** Estimate the size of the extent in the new CS.

			Point3D middleMapPoint = new Point3D( ( currentMapExtent.getXMin() + currentMapExtent.getXMax() ) / 2.0,
			                                      ( currentMapExtent.getYMin() + currentMapExtent.getYMax() ) / 2.0, 0.0 );

			// The probe point sits one thousandth of the extent width east of the centre, so a
			// 2000-unit-wide extent gives a 2-unit span whose length is measured again in the new
			// system.
			Point3D extentAnchorPoint = new Point3D( middleMapPoint );
			extentAnchorPoint.x += currentMapExtent.getWidth() / 1000.0; // One part per 1000.

			// The conversions change both points in place; any failure leaves insideHorizon false
			// and keeps the fallback ratio from above.
			try{
				currentCS.toWGS84Geographic( middleMapPoint );
				currentCS.toWGS84Geographic( extentAnchorPoint );

				if( currentCS.getHorizon().inside( middleMapPoint.x, middleMapPoint.y )
				 && currentCS.getHorizon().inside( extentAnchorPoint.x, extentAnchorPoint.y )
				 && coordSys.getHorizon().inside( middleMapPoint.x, middleMapPoint.y )
				 && coordSys.getHorizon().inside( extentAnchorPoint.x, extentAnchorPoint.y ) )
					{
					coordSys.fromWGS84Geographic( middleMapPoint );
					coordSys.fromWGS84Geographic( extentAnchorPoint );

					double dx = middleMapPoint.x - extentAnchorPoint.x;
					double dy = middleMapPoint.y - extentAnchorPoint.y;
					estimateExtentWidth = Math.sqrt( dx * dx + dy * dy ); // The span's new length

					// The old span is width / 1000 to match the probe offset; e.g. old extent 2000
					// wide gives a span of 2, and if it measures 500 in the new system the factor
					// is 250 and the new extent is 500000 wide.
					mapExtentWidth = currentMapExtent.getWidth() / 1000.0;
					insideHorizon = true;
					}
				}
			catch( Exception e ) { }

			// **** Get the part of the current extent within the new horizon.

			FeatureGeometry bestEnvelopeInWGS84
				= Utilities.clipToHorizonFeature( currentMapExtent, currentCS, coordSys );

			horizonBlock:
				{
				// A null clip means the current extent does not overlap the new horizon at all.
				if( bestEnvelopeInWGS84 == null ) // No intersection; use the layers' extent.
					{
					setExtent( layersExtent );
					if( branchFlag == 0 ) { break horizonBlock; }
					}

				double reductionFactor = estimateExtentWidth / mapExtentWidth;
				double halfWidth  = 0.5 * currentMapExtent.getWidth()  * reductionFactor;
				double halfHeight = 0.5 * currentMapExtent.getHeight() * reductionFactor;

				Envelope newExtent = null;
				if( insideHorizon == false )
					{ // The old center isn't inside the new horizon.
					// When the old centre lies outside a horizon, the scaled extent is centred on
					// the middle of the clipped area's envelope instead.
					Envelope info = bestEnvelopeInWGS84.getEnvelope();
					double centerX = ( info.getXMin() + info.getXMax() ) / 2.0;
					double centerY = ( info.getYMin() + info.getYMax() ) / 2.0;

					newExtent  = new Envelope( centerX - halfWidth,     centerY - halfHeight,
					                           halfWidth * 2.0,        halfHeight * 2.0 );
					}
				if( insideHorizon || branchFlag != 0 )
					{ // Old center still in horizon. Use it.
					// middleMapPoint already holds the old centre in the new system's coordinates,
					// because fromWGS84Geographic converted it in place.
					newExtent = new Envelope( middleMapPoint.x - halfWidth, middleMapPoint.y - halfHeight,
					                          halfWidth * 2.0,               halfHeight * 2.0 );
					}

				setExtent( newExtent );
				}
			}

		}
	}

/**
 * Returns the map's CoordinateSystem.
 */
public
CoordinateSystem getCoordinateSystem()
	{ return displayManager.getCoordinateSystem(); }

/**
 * Returns a reference to the top level layer set of the map.
 */
public
Layerset getLayerset()
	{ return layerset; }

public final
void addLayerListener( LayerListener listener )
	{ layerset.addLayerListener( listener ); }
 
public final
void removeLayerListener( LayerListener listener )
	{ layerset.removeLayerListener( listener ); }

public
EventListener[] getListeners( Class clazz )
	{ return eventPane.getListeners( clazz ); }


public
com.esri.mo2.map.dpy.Layer getLayer( String layerName )
	{
	if( layerName == null ) { return null; }

	Layerset mapLayerset = getLayerset();
	com.esri.mo2.map.dpy.Layer ref = null;

	int k = mapLayerset.findLayer( layerName );

	if( k < 0 ) // Try "group.layer" names, splitting at each dot in turn.
		{
		int dot = layerName.indexOf( '.' );
		// For "a.b.c" this tries group "a" with layer "b.c", then group "a.b" with layer "c"; only
		// one group level is searched and no match returns null.
		for( boolean firstPass = true; (branchFlag != 0 && firstPass) || dot >= 0; firstPass = false )
			{
			int i = mapLayerset.findLayer( layerName.substring( 0, dot ) );
			if( i >= 0 && mapLayerset.layerAt( i ) instanceof GroupLayer )
				{
				GroupLayer glayer = (GroupLayer) mapLayerset.layerAt( i );
				int j = glayer.findLayer( layerName.substring( dot + 1 ) );
				if( j >= 0 )
					{ return glayer.layerAt( j ); }
				}
			dot = layerName.indexOf( '.', dot + 1 );
			}

		return ref;
		}

	ref = mapLayerset.layerAt( k );

	return ref;
	}

public
com.esri.mo2.map.dpy.Layer getLayer( int index )
	{ return getLayerset().layerAt( index ); }

public
int getLayerCount()
	{ return getLayerset().size(); }

/**
 * Returns the names of the Layers that make up the Map object.
 */
public
String[] getLayerNames()
	{
	Layerset layerset   = getLayerset();
	String[] layerNames = new String[ layerset.size() ];

	for( int i = 0, n = layerNames.length; (branchFlag != 0 && i == 0) || i < n; i ++ )
		{ layerNames[ i ] = layerset.layerAt( i ).getName(); }

		return layerNames;
	}

public
void cancel()
	{ cancelServiceRequests( getLayerset() ); }

private
void cancelServiceRequests( GroupLayer glayer )
	{
	for( int i = 0; (branchFlag != 0 && i == 0) || i < glayer.size(); i += 1 )
		{
		com.esri.mo2.map.dpy.Layer layer = glayer.layerAt( i );

		// With branchFlag at 0, a layer whose source is a ServiceUser is cancelled without
		// visiting its sublayers, and a layer with any other source is skipped; only source-less
		// groups are descended.
		if( layer.getLayerSource() != null )
			{
			if( layer.getLayerSource() instanceof ServiceUser == false ) { continue; }

			((ServiceUser) layer.getLayerSource()).cancel();
			if( branchFlag == 0 ) { continue; }
			}

		if( layer instanceof GroupLayer )
			{ cancelServiceRequests( (GroupLayer) layer ); }
		}
	}

/**
 * Sets auto-cursor management. If this property is false, the cursor will not change when
 * the {@link #setWaiting} method is called.
 * @param autoCursorManagement boolean indicating whether or not to allow the cursor to change.
 * @see #getAutoCursorManagement
 * @see #setWaitingCursor
 * @see #getWaitingCursor
 */
public
void setAutoCursorManagement( boolean autoCursorManagement )
	{ this.autoCursorManagement = autoCursorManagement; }

/**
 * Gets a boolean indicating whether or not auto-cursor management is set to true.
 * @see #setAutoCursorManagement
 */
public
boolean getAutoCursorManagement()
	{ return autoCursorManagement; }

/**
 * If set to true, the cursor will change to a wait cursor; if set to false,
 * it will set back to what the current tool needs. This method can be
 * called repeatedly; it maintains an internal counter.
 * @param waiting boolean.
 * @see #setWaitingCursor
 * @see #getWaitingCursor
 * @see #setAutoCursorManagement
 * @see #isWaiting
 */
public
synchronized void setWaiting( boolean waiting )
	{
	// With auto cursor management off the counter is untouched, so isWaiting keeps its last
	// answer.
	if( getAutoCursorManagement() )
		{
		if( waiting )
			{
			waitCount ++;
			eventPane.setCursor( getWaitingCursor() );
			if( branchFlag == 0 ) { return; }
			}

		waitCount --;	// May become negative.

		// At zero or below, the tool's cursor is restored through setSelectedTool; extra false
		// calls leave the count negative, so later true calls must lift it above zero before
		// isWaiting reports true.
		if( waitCount <= 0 )
			{ setSelectedTool( getSelectedTool() ); }
		}
	}

/**
 * Sets the waiting cursor for this component. The default is Cursor.WAIT_CURSOR.
 * @param waitingCursor the waiting cursor for this component.
 * @see #getWaitingCursor
 * @see #setWaiting
 */
public
void setWaitingCursor( Cursor waitingCursor )
	{
	if( waitingCursor == null )
		{ throw new IllegalArgumentException(); }

		this.waitingCursor = waitingCursor;
	}

/**
 * Returns the waiting cursor for this component. The default is Cursor.WAIT_CURSOR.
 * @see #setWaitingCursor
 * @see #setWaiting
 */
public
Cursor getWaitingCursor()
	{ return waitingCursor; }

/**
 * Returns a boolean indicating whether or not the map is waiting. True if map is waiting.
 * @see #setWaiting
 */
public
boolean isWaiting()
	{ return waitCount > 0; }

/**
 * Set true to draw the map contents when in the designer.
 */
public
void setShowDesignTimeLayers( boolean value )
	{ 
    // Redraws only when the value actually changes.
    boolean changed = showDesignTimeLayers != value;
    showDesignTimeLayers = value;
    if(changed)
        redraw();
    }

/**
 * Return true if currently showing design time layers.
 */
public
boolean getShowDesignTimeLayers()
	{ return showDesignTimeLayers; }

static final
String getIconPath() { return "/com/esri/mo2/res/ico/bean/32/Map32c.gif"; }

static final
Image loadIcon()
	{
	URL iconURL;

	// The class is resolved once and cached; the absolute resource path is looked up through its
	// class loader.
	Class clazz = iconBaseClass;
	if( clazz == null ) { clazz = loadClass( "com.esri.mo2.ui.bean.Layer" ); }
		iconBaseClass = clazz;

	iconURL = clazz.getResource( getIconPath() );

	return( Toolkit.getDefaultToolkit().getImage( iconURL ) );
	}

static final
Dimension getIconSize()
	{ return new Dimension( 32, 32 ); }

/**
 * Sets the interval at which the map is refreshed to the output device. The refresh property is
 * expressed in milliseconds. Values below 20 are ignored.
 */
public
void setRefreshTime( int value )
	{ if( value >= 20 ) { refreshTime = value; } }

/**
 * Returns the interval at which the map is set to be refreshed to the output device. The refresh property is
 * expressed in milliseconds.
 * 
 * @see #setRefreshTime
 */
public
int getRefreshTime()
	{ return refreshTime; }

public
RenderingHints getRenderingHints()
	{ return displayManager.getRenderingHints(); }

public
void setRenderingHints( RenderingHints renderingHints )
	{ displayManager.setRenderingHints( renderingHints ); }

/**
 * Adds a display listener to the map's display manager. The listener will
 * receive all events related to display, for example, when drawings start and finish.
 * @param l DisplayListener to add
 * @see #removeDisplayListener 
 */
public final
void addDisplayListener( DisplayListener l )
	{ displayManager.addDisplayListener( l ); }

/**
 * Removing a display listener is not supported; this method does nothing.
 * @param l DisplayListener to remove
 * @see #addDisplayListener
 */
public final
void removeDisplayListener( DisplayListener l ) { }

public
Dimension getDisplaySize()
	{ return new Dimension( displayBounds.width, displayBounds.height ); }

public
Point getDisplayLocation()
	{ return new Point( displayBounds.x, displayBounds.y ); }

/**
 * Returns the bounding rectangle of the map.
 * @see #setDisplayBounds
 */
public
Rectangle getDisplayBounds()
	{ return new Rectangle( displayBounds.x, displayBounds.y, displayBounds.width, displayBounds.height ); }

private final
void refreshDisplay()
	{
    // Acetate layers stay hidden until RedrawScheduler sees a drawing finish.
    setAcetateLayersVisible( false );
	repaint();
	}

public
void setDisplayLocation( int x, int y )
	{
	displayBounds.x = x;
	displayBounds.y = y;

	refreshDisplay();
	}

public
void setDisplaySize( int width, int height )
	{
	displayBounds.width  = width;
	displayBounds.height = height;

	refreshDisplay();
	}

/**
 * Set the bounding rectangle of the map. The passed value will be assigned to the
 * displayBounds object.
 * 
 * @param  x Left member of the rectangle to set
 * @param y Top member of the rectangle to set
 * @param width Width member of the rectangle to set
 * @param height Height member of the rectangle to set
 * @see #getDisplayBounds
 */
public
void setDisplayBounds( int x, int y, int width, int height )
	{
	displayBounds.x		 = x;
	displayBounds.y		 = y;
	displayBounds.width  = width;
	displayBounds.height = height;

	refreshDisplay();
	}

void updateDisplayBounds()
	{
	final Dimension size = getSize();

	displayBounds.x		 = 0;
	displayBounds.y		 = 0;
	displayBounds.width  = size.width;
	displayBounds.height = size.height;
	}

/**
 * Resets the display bounds to the whole component and sets the extent that the component
 * covers with the pixel-to-world mapping of the previous display bounds.
 */
public
synchronized void setExtentFromDisplay()
	{
	// Get the current world coordinate box.

	Envelope oldExtent = getExtent(); // Associated with the current display bounds.

	if( oldExtent != null )
		{
		// Construct a display transform from the world extent to the display size.

		Transform wsToWwTransform = BaseDisplayTransform.create( oldExtent, getDisplaySize() );

		// inverse() runs before the bounds are reset, so a non-invertible transform leaves both
		// the bounds and the extent untouched.
		try {
			// Pixel to world transform, shifted by the display location.

			Transform wwToDspTransform = wsToWwTransform.inverse().translate( - (double) displayBounds.x
																		     ,- (double) displayBounds.y );
			// Redimension.

			updateDisplayBounds();
            // The old envelope is reused to hold the new pixel rectangle; e.g. old bounds at (50,
            // 20) sized 200x100 inside a 300x140 component turn the rectangle 0,0,300,140 into a
            // larger world area.
            oldExtent.setRect( displayBounds );

            setExtent( wwToDspTransform.transform( oldExtent ) );
		}catch( NoninvertibleTransformException ei )
		 {
		 }
	}
} // setExtentFromDisplay()

/**
 * Gets the world to pixel transformation matrix of the map.
 * @see com.esri.mo2.cs.geom.Transform
 */
public
Transform getWorldToPixelTransform()
	{ return displayManager.getMapDisplay().getTransform(); }
    
    /**
     * Gets the pixel to world transformation matrix of the map.
     */
public
Transform getPixelToWorldTransform()
	{ return displayManager.getMapDisplay().getInverseTransform(); }

/**
 * Gets the scale of the pixel to world transformation of the map, or 1.0 if it cannot be computed.
 * @see #getPixelToWorldTransform
 */
public
double getScale()
	{ try { return getPixelToWorldTransform().getScale(); }
		  catch( Exception e ) { return 1.0; } /* Defined to be 1:1 */ }

/**
 * This method grows the current extent by the factor you set.
 */
public
void zoom( double value )
	{
	Envelope mapExtent = getExtent();
	mapExtent.grow( value );
	setExtent( mapExtent );
	}

/**
 * The factor is value times component width over extent width; e.g. 800 pixels, an extent 4000
 * wide and a value of 10 pass 2.0 to zoom.
 */
public
void zoomToScale( double value )
	{ zoom( value * getWidth() / getExtent().getWidth() ); }

/**
 * This method centres the map on a point and zooms it using the
 * specified cartographic scaling value.
 * @param x the X coordinate of the point to zoom to
 * @param y the Y coordinate of the point to zoom to
 * @param cartographicScale the cartographic scale used to zoom to a point
 */
public
void zoomToPoint( double x, double y, long cartographicScale )
	{

	Envelope mapExtent = getExtent();
	double w = mapExtent.getWidth();
	double h = mapExtent.getHeight();
	// The map is recentred at its current size first, then rescaled, so the extent is set twice.
	Envelope newExtent = new Envelope( (x - (w/2)), (y - (h/2)), w, h );
	setExtent( newExtent );
	zoomToCartScale( cartographicScale );

	}

/**
 * Sets the extent of the data by using the cartographic scale value
 * passed. The cartographic scale allows you to specify
 * a scale by using a ratio (e.g. 1:24,000) rather than by using the actual scale value.
 * @param value the (long) cartometric scale factor
 * @see #getCartScale
 */
public
void zoomToCartScale( long value )
	{ zoomToScale( Units.convertCartScaleToMapScale( value, getMapUnit() ) ); }

/**
 * This method returns the map scale converted from a cartometric scale value.
 * @param cartScale the (long) cartometric scale factor
 * @see com.esri.mo2.util.Units
 * @see #getScale
 * @see #zoomToCartScale
 */
public
double getScale( long cartScale )
	{ return Units.convertCartScaleToMapScale( cartScale, getMapUnit() ); }

/**
 * Returns the (long) cartometric scale of the current extent, or 1 when there is no extent.
 * 
 * @see #zoomToCartScale
 */
public
long getCartScale()
	{ return getExtent() == null ? 1L : getCartScale( getScale() ); }

/**
 * This method returns the cartometric
 * scale of the view converted from a regular scale value.
 */
public
long getCartScale( double scale )
	{ return Units.convertMapScaleToCartScale( scale, getMapUnit() ); }

/**
 * This method transforms a pixel location into map coordinates.
 * @param x the x location of the mouse
 * @param y the y location of the mouse
 * @see #transformWorldToPixel
 * @see com.esri.mo2.util.Units
 */
public
com.esri.mo2.cs.geom.Point transformPixelToWorld( int x, int y )
	{
	return getPixelToWorldTransform().transform( new com.esri.mo2.cs.geom.Point( x, y ), null );
	}

/**
 * Transforms the world point passed into display pixel coordinates.
 * @param x the x location of the point in world coordinates
 * @param y the y location of the point in world coordinates
 * @see #transformPixelToWorld
 */
public
Point transformWorldToPixel( double x, double y )
	{
	com.esri.mo2.cs.geom.Point screenPoint = getWorldToPixelTransform()
	.transform( new com.esri.mo2.cs.geom.Point( x, y ), null );
		
	// The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
	return new Point( (int) screenPoint.x, (int) screenPoint.y );
	}

/**
 * True at run time, and in a designer only when design-time layers are shown.
 */
private final
boolean isDesignTimeVisible()
	{ return false == Beans.isDesignTime() || getShowDesignTimeLayers(); }

/**
 * Overrides the {@link java.awt.Container#addImpl} method by placing Tools, acetate layers
 * and other components at their levels in the layered pane. Adding a bean Layer adds its
 * map layer to the Layerset.
 */
protected
void addImpl( Component newComponent, Object constraints, final int z_index )
	{
	componentSetup:
		{
		// Tools always go to the tool level whatever the caller passed.
		if( newComponent instanceof Tool )
			{
			Tool tool = (Tool) newComponent;

			constraints = toolLevel;

			// At run time, or with design-time layers shown, a new tool stays hidden and disabled
			// until setSelectedTool shows it.
			if( isDesignTimeVisible() )
				{
	             tool.setVisible( false );
	             tool.setEnabled( false ); 
				}

			tool.setMap( this );
			if( branchFlag == 0 ) { break componentSetup; }
			}

		// In a designer without shown layers the bean is only added as a component; otherwise its
		// map layer also goes into the layerset. Either way the bean itself is added below with
		// the caller's constraints.
		if( newComponent instanceof Layer ) // Treat Layer add as a disguised Layerset add.
			{
			if( isDesignTimeVisible() == false ) { break componentSetup; }

			try{
				Layer layer = (Layer) newComponent;

				com.esri.mo2.map.dpy.Layer currentLayer = layer.getLayer();
				boolean layerVisible = layer.isVisible();

				// A bean without a map layer, or whose layer has no extent, adds nothing to the
				// layerset.
				if( currentLayer != null && currentLayer.getExtent() != null )
					{
					// Set the map extent from the first layer.
					adjustExtentForLayer( currentLayer );

					String name = currentLayer.getName();
					// An unnamed layer takes the name from its layer info.
					if( name == null )
						{ name = currentLayer.getLayerInfo().getName(); }

					currentLayer.setName( name );
					currentLayer.setVisible( layerVisible );

					getLayerset().addLayer( currentLayer );
					}
				break componentSetup;
				}catch( Exception ei )
					{
					MessageCentre.get().log( this, ei );
					ei.printStackTrace();
					if( branchFlag == 0 ) { break componentSetup; }
					}
			}

		boolean arrangeForUse = true;

		levelCheck:
			{
			if( newComponent instanceof AcetateLayer )
				{
				AcetateLayer acetateLayer = (AcetateLayer) newComponent;

				// Null constraints give the default acetate level (+400 over the content level);
				// others are clamped into +300..+500, so +250 becomes +300 and +600 becomes +500.
				// A non-Integer constraint throws ClassCastException.
				Integer valueCheckedExtrudeLayer = constraints == null ? defaultAcetateLevel : ((Integer) constraints);

				if( valueCheckedExtrudeLayer.intValue() < MINIMUM_ACETATE_LAYER.intValue() )
					{ valueCheckedExtrudeLayer = MINIMUM_ACETATE_LAYER; }
				else
					if( valueCheckedExtrudeLayer.intValue() > MAXIMUM_ACETATE_LAYER.intValue() )
						{ valueCheckedExtrudeLayer = MAXIMUM_ACETATE_LAYER; }

				constraints = valueCheckedExtrudeLayer;
				acetateLayer.setMap( this );
				if( branchFlag == 0 ) { break levelCheck; }
				}

			if( newComponent != mapCanvas && newComponent != eventPane )
				{
				// Levels at or below MINIMUM_COMPONENT_LAYER are raised to it, so these components
				// always sit above the event pane; null stays null.
				if( constraints != null )
					{
					Integer valueCheckedSubComponentsLevel = ((Integer) constraints);
					if( valueCheckedSubComponentsLevel.intValue() <= MINIMUM_COMPONENT_LAYER.intValue() )
						{ valueCheckedSubComponentsLevel = MINIMUM_COMPONENT_LAYER; }
					constraints = valueCheckedSubComponentsLevel;
					}

				// Other components keep their own visibility and bounds.
				arrangeForUse = false;
				}
			}

		// Map canvas, event pane and acetate layers are shown, enabled and stretched over the
		// whole map; a map with empty bounds leaves sizing to doLayout.
		if( arrangeForUse )
			{
			// Just arrange for immediate use.

			newComponent.setVisible( true );
            newComponent.setEnabled( true );
  
			 if( getBounds().isEmpty() == false )
				{
					Rectangle dimensions = getBounds();
					dimensions.setLocation( 0, 0 );
					newComponent.setBounds( dimensions );
				}
			}
		}

	super.addImpl( newComponent, constraints, z_index );
	}


/**
 * Set the selected Tool. Only one tool may be selected at a time.
 * @param tool the tool to be selected. 
 * @see #getSelectedTool
 */
synchronized
public
void setSelectedTool( Tool tool )
	{

	if( selectedTool != null )
		{
		if( isDesignTimeVisible() )
			{
			selectedTool.setVisible( false );
			selectedTool.setEnabled( false );
			}

		selectedTool.setSelected( false );
		}

	Cursor checkedCursor = Tool.DefaultCursor;

	if( tool != null )
		{
		// Adding a tool that is not yet a child puts it at the tool level.
		if( isAncestorOf( tool ) == false ) { add( tool ); }

		if( isDesignTimeVisible() )
			{
			tool.setEnabled( true );
			tool.setVisible( true );
			tool.setBounds( 0, 0, getWidth(), getHeight() );
			}

		tool.setSelected( true );
		checkedCursor = tool.getCursor();
		}

	// While waiting the wait cursor stays; setWaiting restores the tool cursor through this method
	// when the count reaches zero.
	if( getAutoCursorManagement() && false == isWaiting() )
		{
		eventPane.setCursor( checkedCursor );
		}

	// Assigned last, so setSelectedTool(getSelectedTool()) deselects and reselects the same tool.
	selectedTool = tool;
	}
	
/**
 * Returns the currently selected tool.
 */
public
Tool getSelectedTool()
	{ return selectedTool; }

public
final
static
String getVersion()
	{ return com.esri.mo2.sys.ver.Version.VERSION_BUILD; }

/**
 * This method returns an Iterator over all Acetate layers.
 * @see com.esri.mo2.ui.bean.AcetateLayer
 */
public
Iterator getAcetateLayers()
	{
	LinkedList acetateLayerList = new LinkedList();

	// The list is a snapshot; later adds and removals are not reflected.
	for( int index = 0; (branchFlag != 0 && index == 0) || index < getComponentCount(); index ++ )
		{ if( getComponent( index ) instanceof AcetateLayer ) { acetateLayerList.add( getComponent( index ) ); } }

	return acetateLayerList.iterator();
	}

public
MapPrinter createMapPrinter( Rectangle bounds )
	{ return new BaseMapPrinter( this, bounds ); }

/**
 * Clears all of a Map's feature selections.
 */
public
void clearSelections()
	{ clearLayerSelections( getLayerset() ); }

/*** Helper that recursively clears the feature selection for a Layer and its SubLayer(s). */
private
void clearLayerSelections( com.esri.mo2.map.dpy.Layer layer )
	{
	if( layer instanceof FeatureLayer )
		{
		((FeatureLayer) layer).clear();
		if( branchFlag == 0 ) { return; }
		}

	if( layer instanceof GroupLayer )
		{
		GroupLayer glayer = (GroupLayer) layer;

		for( int i = 0; (branchFlag != 0 && i == 0) || i < glayer.size(); i ++ )
			{ clearLayerSelections( glayer.layerAt( i ) ); }
		}
	}

/**
 * Computes the distance between two points given in map coordinates.
 * @param pointA The first point
 * @param pointB The other point
 * @return the distance between the points.
 */
public
double computeDistance( com.esri.mo2.cs.geom.Point pointA, com.esri.mo2.cs.geom.Point pointB )
	{
	int newUnit = getMapUnit();

	// A map unit of 0 is reported in unit code 4 instead.
	if( getMapUnit() == 0 ) { newUnit = 4; }

	return Units.distance( pointA.x, pointA.y, pointB.x, pointB.y, getMapUnit(), newUnit );
	}

/**
 * Measures the distance along the bottom edge of the envelope.
 * @param imageWidth  the width of the image, in pixels; must be greater than zero
 * @param extent      the bounding box of the area of the map to represent
 * @return the distance along the bottom edge of the extent
 */
public
double computeScale( int imageWidth, Envelope extent )
	{
	// Null extent, width of zero or less, and an envelope measuring zero along its bottom edge
	// (min Y, unit code 2) all throw IllegalArgumentException.
	if( extent != null && imageWidth > 0 )
		{
		double width = Units.distance( extent.getMinX(), extent.getMinY(),
		                 extent.getMaxX(), extent.getMinY(),
		                 getMapUnit(), 2 );
		if( width != 0.0 )
			{ return width; }
			else { throw new IllegalArgumentException( "The input envelope has no width." ); }
		}
		else { throw new IllegalArgumentException( "The input envelope is null, or image width is less or equal to zero." ); }
	}

/**
 * The Layers and extent of the current Map are cloned and returned in a new Map object.
 * @return the new Map
 */
public
com.esri.mo2.map.core.Map copy()
	{
	Map map = null;
	map = new Map();
	// getBookmarks gives a shallow HashMap copy, so both maps share the Envelope values.
	map.bookmarks = this.getBookmarks();
	map.dataListener = null;
	int count = layerset.size();
        com.esri.mo2.map.dpy.Layer layer;
	for( int i = 0; (branchFlag != 0 && i == 0) || i < count; i++ )
		{
		layer = (com.esri.mo2.map.dpy.Layer) layerset.layerAt( i ).clone();
		map.layerset.addLayer( layer );
		}
		// The system is set after the layers so an extent can be carried over; the extent set next
		// overrides whatever it computed.
		if( getCoordinateSystem() != null )
			{ map.setCoordinateSystem( getCoordinateSystem() ); }

		if( getExtent() != null )
			{ map.setExtent( getExtent().getEnvelope() ); }

	return map;
	}

/**
 * Adds the acetateLayer to the map.
 * @param acetateLayer the acetateLayer to add to the map
 */
public
void addAcetateLayer( com.esri.mo2.map.core.AcetateLayer acetateLayer )
	{
	// Acetate layers that are not JComponents are ignored.
	if( acetateLayer instanceof JComponent ) { add( (JComponent) acetateLayer ); }
	}

/**
 * Draw the Map components onto the Graphics area.
 */
public
void draw( Graphics g, Rectangle extentBounds )
	{
	// Printing runs while holding the label engine's lock.
	synchronized( getLayerset().getDisplayManager().getLabelEngine() )
		{ BaseMapPrinter.constructMapPrinterForMapDraw( this, extentBounds ).print( g ); }
	}

/**
 * Draw the Map components onto the Graphics area.
 */
public
void draw( Graphics g )
	{ draw( g, getBounds() ); }

/**
 * Adds a layer to the map.
 * @param layer the layer to add
 */
public
void addLayer( com.esri.mo2.map.dpy.Layer layer )
	{ getLayerset().addLayer( layer ); }

/**
 * Add the contents into the map.
 * @param contents an array of Contents objects
 */
public
void addContents( Content[] contents )
	{
	// A null array is rejected; contents with no layer data are skipped in toLayers.
	if( contents == null )
		{ throw new IllegalArgumentException( "The passed contents are null" ); }

	addLayers( toLayers( contents ) );
	}

/**
 * Add the layers into the map.
 * @param layers an array of the layers to add
 */
public
void addLayers( com.esri.mo2.map.dpy.Layer[] layers )
	{
	// No layer is added until this loop ends, so the layerset stays empty and every layer resets
	// the extent; the last layer's extent wins.
	if( getLayerCount() == 0 )
		{ // If no layers assigned yet

		// Iterate through layers that we are adding.
		for( int i = 0; (branchFlag != 0 && i == 0) || i < layers.length; i++ )
			{
			// Adjust the extent of the map if needed.
			adjustExtentForLayer( layers[ i ] );
			}

		// On an empty map the layers are appended in the order other, polygon, line, point.
		addLayersByType( layers );

		if( branchFlag == 0 )
			{
			redraw();
			return;
			}
		}

	// Add each layer at the position matching its type.
	addLayersInOrder( layers );

	redraw();
	}

private
void adjustExtentForLayer( com.esri.mo2.map.dpy.Layer layer )
	{
		// Only an empty layerset takes the layer's extent; a preferred extent from the layer's
		// source wins over the layer's own.
		if( getLayerset().size() == 0 )
		{		
		Envelope layerExtent = layer.getExtent();
		LayerSource layerSource = layer.getLayerSource();
			
		if( layerSource != null )
			{
			Envelope preferredExtent = layerSource.getPreferredExtent();
			if( preferredExtent != null ) { layerExtent = preferredExtent; }
			}
				
		setExtent( layerExtent );
		}
	}

private
com.esri.mo2.map.dpy.Layer[] toLayers( Content[] contents )
	{
	Content content = null;
	com.esri.mo2.map.dpy.Layer[] layers = null;

	// Iterate through contents, gathering up layers
	String layerContentClassName;
	com.esri.mo2.map.dpy.Layer 		layer = null;
	ArrayList layerList = new ArrayList();

	// An IOException skips that content and the loop goes on.
	for( int j = 0; j < contents.length; j++ )
		{
		content = contents[ j ];
		layerContentClassName =
		(layerClass == null ? (layerClass = loadClass( "com.esri.mo2.map.dpy.Layer" )) : layerClass).getName();

		if( content.isContentTypeAvailable( layerContentClassName ) )
			{
			try{
				layer = (com.esri.mo2.map.dpy.Layer) content.getData( layerContentClassName );
				layerList.add( layer );
			   }
				catch( IOException ei )
				{
					// The layers list may be partially filled here.
					ei.printStackTrace();  
				}
			}
		}

	// Convert to an array and return that array ...
	layers = new com.esri.mo2.map.dpy.Layer[ layerList.size() ];

	for( int i = 0; (branchFlag != 0 && i == 0) || i < layerList.size(); i++ )
		{ layers[ i ] = (com.esri.mo2.map.dpy.Layer) layerList.get( i ); }

		return layers;
	}

private
void addLayersByType( com.esri.mo2.map.dpy.Layer[] layers )
	{
	ArrayList point_layers   = new ArrayList();
	ArrayList line_layers    = new ArrayList();
	ArrayList polygon_layers = new ArrayList();
	ArrayList other_layers   = new ArrayList();

	com.esri.mo2.map.dpy.Layer lay = null;

	for( int i = 0; i < layers.length; i++ )
		{
		lay = layers[ i ];
		if( lay instanceof FeatureLayer )
			{
			FeatureLayer feat_lay = (FeatureLayer) lay;

			// Types 0, 1 and 2 go into the point, line and polygon lists; any other type and
			// non-feature layers go into other.
			if( feat_lay.getFeatureClass().getFeatureType() == 0 )
				{ point_layers.add( lay ); if( branchFlag == 0 ) { continue; } }

			if( feat_lay.getFeatureClass().getFeatureType() == 1 )
				{ line_layers.add( lay ); if( branchFlag == 0 ) { continue; } }

			if( feat_lay.getFeatureClass().getFeatureType() == 2 )
				{ polygon_layers.add( lay ); if( branchFlag == 0 ) { continue; } }

			other_layers.add( lay ); if( branchFlag == 0 ) { continue; }
			}
			other_layers.add( lay );
		}

	addLayerList( other_layers );
	addLayerList( polygon_layers );
	addLayerList( line_layers );
	addLayerList( point_layers );
	}

private
void addLayerList( ArrayList layers )
	{
	com.esri.mo2.map.dpy.Layer lay;
	for( int i = 0; i < layers.size(); i++ )
		{
		lay = (com.esri.mo2.map.dpy.Layer) layers.get( i );
		getLayerset().addLayer( lay );
		}
	}

private
void addLayersInOrder( com.esri.mo2.map.dpy.Layer[] layers )
	{
	for( int i = 0; (branchFlag != 0 && i == 0) || i < layers.length; i++ )
		{
		// Add layer and reorder the layer based on its type
		com.esri.mo2.map.dpy.Layer curLayer = layers[ i ];
		addLayerAndReorder( curLayer );
		}
	}

private
void addLayerAndReorder( com.esri.mo2.map.dpy.Layer curLayer )
	{
	// Add this layer to the end of the map.
	getLayerset().addLayer( curLayer );

	// if there is only one layer do not reorder
	if( getLayerCount() == 1 ) { return; }

	int index = getLayerset().indexOf( curLayer );

	int newIndex = index;
	reorder:
		{
		// Group and image layers move to index 0.
		if( curLayer instanceof GroupLayer || curLayer instanceof ImageLayer )
			{
			newIndex = 0;
			if( branchFlag == 0 ) { break reorder; }
			}

		if( curLayer instanceof FeatureLayer )
			{
			FeatureLayer feat_lay = (FeatureLayer) curLayer;
			int planeType = feat_lay.getFeatureClass().getFeatureType();

			if( planeType == 0 )
				{
				// A point layer stays at the last index.
				newIndex = getLayerCount() - 1;
				if( branchFlag == 0 ) { break reorder; }
				}

			// A line layer goes after the last polygon or line layer among the existing ones,
			// while a non-feature layer at i resets the target to i; e.g. [image, polygon, point,
			// new line] gives 0, then 2, so the line lands between the polygon and the point.
			if( planeType == 1 )
				{
				newIndex = 0;

				// The bound stops at count - 2 so the layer just appended at the end is not
				// compared with itself.
				for( int i = 0; (branchFlag != 0 && i == 0) || i <= getLayerCount() - 2; i++ )
					{
					if( getLayer( i ) instanceof FeatureLayer )
						{
						FeatureLayer ft = (FeatureLayer) getLayer( i );
						if( ft.getFeatureClass().getFeatureType() == 2
						 || ft.getFeatureClass().getFeatureType() == 1 )
							{
							newIndex = i + 1;
							if( branchFlag != 0 ) { newIndex = i; }
							}
						}
					  else { newIndex = i; }
					}
				break reorder;
				}

			// A polygon layer goes after the last existing polygon layer; line and point layers do
			// not move the target.
			if( planeType == 2 )
				{
				newIndex = 0;

				for( int i = 0; (branchFlag != 0 && i == 0) || i <= getLayerCount() - 2 ; i++ )
					{
					if( getLayer( i ) instanceof FeatureLayer )
						{
						FeatureLayer ft = (FeatureLayer) getLayer( i );
						if( ft.getFeatureClass().getFeatureType() == 2 )
							{
							newIndex = i + 1;
							if( branchFlag != 0 ) { newIndex = i; }
							}
						}
						else { newIndex = i; }
					}
				}
			}
		}

		if( index != newIndex ) { getLayerset().moveLayer( index, newIndex ); }
	}

private
BufferedImage renderImage( Dimension size, Envelope envelope )
	{
	Rectangle r = new Rectangle( 0, 0, size.width , size.height);	
	// TYPE_INT_RGB, so the image has no transparency.
	BufferedImage result = new BufferedImage( r.width, r.height, BufferedImage.TYPE_INT_RGB );
	Graphics2D g = result.createGraphics();
	
	// The map's own extent is changed to render, and it keeps that extent afterwards.
	setExtent( envelope );
	draw( g, r );
	g.dispose();
	
	return result;
	}
    
    public void addBookmark(String title, Envelope envelope)
    {
    // A repeated title replaces the earlier envelope.
    bookmarks.put(title, envelope);
    }

    public void removeBookmark(String title)
    {
    bookmarks.remove(title);
    }

    public HashMap getBookmarks()
    {
    return (HashMap)bookmarks.clone();
    }

public
BufferedImage getImage( Dimension size )
	{ return getImage( size, getExtent() ); }

public
BufferedImage getImage( Dimension size, String envelope ) 
	throws IOException, ParseException, InvalidValuesException
	{
	// Zero width or height is rejected here; negative sizes reach the BufferedImage constructor,
	// which throws IllegalArgumentException.
	if( size == null || size.width == 0 || size.height == 0 )
		{ throw new IllegalArgumentException( "Image size is not defined" ); }
	return renderImage( size, Global.parseEnvelope( null, envelope ) );
	}

public
BufferedImage getImage( Dimension size, Envelope envelope )
	{
	if( size == null || size.width == 0 || size.height == 0 )
		{ throw new IllegalArgumentException( "image size not valid." ); }

	return renderImage( size, envelope );
	}

public
Dimension getMapSize()
	{ return getDisplaySize(); }

public
void setMapSize( int width, int height )
	{ setDisplaySize( width, height ); }

/**
 * Show the shape passed by in flashing cyan
 * @param geometry the geometry object to flash
 * @param times the number of times to flash
 */
public
void flashShape( FeatureGeometry geometry, int times )
	{ flashShape( geometry, times, Color.cyan ); }

/**
 * Flashes the passed shape in the passed color
 * @param geometry the geometry object to flash
 * @param times the number of times to flash
 * @param color the color in which to flash
 */
public
void flashShape( FeatureGeometry geometry, int times, Color color )
	{
	if( flashLayer == null )
		{
		// One flash layer is created on first use and kept at the top acetate level.
		flashLayer = new FlashLayer( this );
		add( flashLayer, MAXIMUM_ACETATE_LAYER );
		}

	flashLayer.setFlashTimes( times );
	flashLayer.setGeometry( geometry );
	flashLayer.flash();
	flashLayer.setFlashColor( color );
	}

/*** Paints the map display, or the bean icon when the map contents are not shown in the designer. */
private
static final
class MapCanvas extends JComponent
	{
	private final
	Map map;

	private
	MapCanvas( Map map )
		{ this.map = map; }

	public
	void paintComponent( Graphics g )
		{
		// In a designer without shown layers only the bean icon is drawn, at (10, 10).
		if( map.isDesignTimeVisible() )
			{
			super.paintComponent( g );

			map.displayManager.draw( g, map.displayBounds.x, map.displayBounds.y,
			                            map.displayBounds.width, map.displayBounds.height );
      if (branchFlag==0)
      return;
			}
		if( icon != null ) { g.drawImage( icon, 10, 10, this ); }
		}
	}

/*** Repaints the map at the refresh interval while the display manager is drawing. */
private
final
class RedrawScheduler extends DisplayAdapter implements ActionListener
	{
	private
	Timer timer;

	private
	int busyCount = 0;

	RedrawScheduler()
		{
		// The timer repeats while drawings run; each tick repaints the map to show progress.
		timer = new Timer( refreshTime, this );
		timer.setRepeats( true );
		}

	public
	void actionPerformed( ActionEvent ai )
		{ repaint(); }

	boolean isBusy()
		{ return busyCount > 0; }

	final
	synchronized
	void updateBusyCount( boolean increment )
		{
		if( increment == true )
			{
			// Delays are read when the first drawing starts, so a new refresh time takes effect at
			// the next drawing; nested drawings only raise the count.
			if( busyCount == 0 )
				{
				timer.setDelay( refreshTime );
				timer.setInitialDelay( refreshInitialDelay );
				timer.start();
				}
			busyCount += 1;
			if( branchFlag == 0 ) { return; }
			}

		// Decrementing.
		busyCount -= 1;

		// The count is clamped at 0 so extra finish events cannot push it below zero; the final
		// repaint and showing acetate layers happen once all drawings end.
		if( busyCount <= 0 )
			{
			timer.stop();
			busyCount = 0;
			repaint();
			setAcetateLayersVisible( true );
			}
		}

	public
	void start( DisplayEvent event )
		{ updateBusyCount( true ); }

	/**
	 * Cancel events leave the count unchanged.
	 */
	public
	void cancel( DisplayEvent event ) {}

	public
	void finish( DisplayEvent event )
		{ updateBusyCount( false ); }
	}

/*** Finds the coordinate system shared by all dataset layers; aborts with an exception otherwise. */
private final
class CoordinateSystemFinder implements LayerVisitor
	{
	CoordinateSystem coordinateSystem = null;

	private
	void abortSearch()
		{
		// The result is cleared and the exception ends the traversal; setCoordinateSystem catches
		// it.
		coordinateSystem = null; // None equiv others.
		throw new RuntimeException();
		}

	public
	boolean visiting( com.esri.mo2.map.dpy.Layer layer )
		{
		boolean visitSublayers = true;
		if( layer instanceof DatasetLayer )
			{
			// Sublayers of dataset layers are not visited.
			visitSublayers = false;

			CoordinateSystem datasetCoordinateSystem = ((DatasetLayer) layer).getDataset().getCoordinateSystem();

			if( datasetCoordinateSystem == null ) // No, we want all to have one.
				{ abortSearch(); }

			if( coordinateSystem == null ) // We've found the first one.
				{
				coordinateSystem = datasetCoordinateSystem;   // Others must be equivalent to it.
				if( branchFlag == 0 ) { return visitSublayers; }
				}

			if( datasetCoordinateSystem.isEquivalent( coordinateSystem ) == false )
				{ abortSearch(); }
			}

		// else Inspect GroupLayers' sublayers.
		return visitSublayers;
		}
	}

/*** Keeps the full extent in step with the Layerset and listens to the datasets of added layers. */
private final
class LayerChangeHandler extends LayerAdapter
	{
	public
	void add( LayerEvent event )
		{
		// Each added dataset layer gets the shared data listener; removal does not detach it.
		if( event.getLayer() instanceof DatasetLayer )
			{
			((DatasetLayer) event.getLayer()).getDataset().addDataListener( getDataListener() );
			}

			// A null layerset extent leaves the full extent at its previous value.
			copyEnvelope( fullExtent, layerset.getExtent() );
		} // add()

	public
	void remove( LayerEvent event )
		{			
		copyEnvelope( fullExtent, layerset.getExtent() );

		} // remove()
 } // LayerChangeHandler

private final
class RgbImageFactory implements OSBFactory
	{ public BufferedImage createImage( int width, int height )
		{ return new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		} }

private final
class ArgbImageFactory implements OSBFactory
	{ public BufferedImage createImage( int width, int height )
		{ return new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
		} }

private final
class DataChangeHandler extends DataAdapter
	{
	public
	void grouped( DataEvent e )
		{
		Envelope env = e.getEnvelope();
		// A change with no envelope redraws the whole current extent.
		if( env == null ) { env = getExtent(); }

		displayManager.redraw( env );
		}
	}

/*** Acetate layer that flashes a geometry a given number of times. */
static
class FlashLayer extends AcetateLayer implements Runnable
	{
	FeatureGeometry geometry;
	Symbol symbol;

	// Extra painting info.
	Color flashColor;
	boolean hidden;
	int		flashTimes;

	volatile Thread flashThread;

	private final
	Map map;

	SimplePolygonSymbol polygonSymbol;
	SimpleLineSymbol	lineSymbol;
	SimpleMarkerSymbol	markerSymbol;

	public
	FlashLayer( Map map )
		{
		this.map = map;
		symbol = null;
		flashColor = Color.cyan;
		hidden = false;
		flashTimes = 1;

		polygonSymbol = new SimplePolygonSymbol();
		lineSymbol = new SimpleLineSymbol();
		markerSymbol = new SimpleMarkerSymbol();

		initSymbols();
		}

	private
	void initSymbols()
		{
		polygonSymbol.setPaint( flashColor );

		lineSymbol.setLineColor( flashColor );
		BasicStroke stroke = new BasicStroke( 8.0F );
		lineSymbol.setStroke( stroke );

		markerSymbol.setWidth( 16.0 );
		markerSymbol.setSymbolColor( flashColor );
		markerSymbol.setType( 0 );
		}

	public
	void setGeometry( FeatureGeometry geom )
		{
		geometry = geom;

		// Other geometry types keep the previous symbol.
		if( geometry instanceof Polygon ) { symbol = polygonSymbol; if( branchFlag == 0 ) { return; } }
		if( geometry instanceof Polyline ) { symbol = lineSymbol; if( branchFlag == 0 ) { return; } }
		if( geometry instanceof com.esri.mo2.cs.geom.Point ) { symbol = markerSymbol; }
		}

	public
	void setFlashColor( Color color )
		{ flashColor = color; initSymbols(); }

	public
	void setFlashTimes( int times )
		{ flashTimes = times; }

	public
	void paintComponent( Graphics g )
		{
		super.paintComponent( g );

		Graphics2D g2 = (Graphics2D) g;

		// Drawing happens in world coordinates, so the clip and the geometry are both in map
		// units.
		g2.transform( map.getWorldToPixelTransform().toAffine() );
		g.setClip( map.getExtent() );

		if( geometry != null && hidden == false )
			{
			symbol.draw( geometry, g2, null );
			}
		}

	public
	void flash()
		{
		// Each call starts its own thread; an earlier flash thread stops once a newer one starts.
		flashThread = new Thread( this );
		flashThread.start();
		}

	public
	void run()
		{
		int fadeTime = 10;

		// Each flash shows the shape for 10 steps of 30 ms with a repaint per step, then hides it
		// for 120 ms; three flashes take about 1.26 seconds before the geometry is cleared.
		for( int j = 0; (branchFlag != 0 && j == 0) || j < flashTimes; j += 1 )
			{
			for( int i = 0; (branchFlag != 0 && i == 0) || i < fadeTime; i += 1 )
				{
				if( flashThread != Thread.currentThread() ) { return; }
				hidden = false;
				try{ Thread.sleep( 30 );
					}catch(Exception ei){ ei.printStackTrace(); }
				repaint();
				}

			hidden = true;
			repaint();
			try{ Thread.sleep( 120 ); }
				catch( Exception ei )
				{ ei.printStackTrace(); }
			}
			if( flashThread != Thread.currentThread() ) { return; }
			geometry = null;
			repaint();
		}
	}

static Class loadClass( String className ) {
    try {
        return Class.forName( className );
    } catch( ClassNotFoundException exc ) {
        // A missing class is rethrown as NoClassDefFoundError.
        throw new NoClassDefFoundError( exc.getMessage() );
    }
}
}
