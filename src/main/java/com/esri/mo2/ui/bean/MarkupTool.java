/*
 * Runs an interactive markup session over a feature layer by forwarding mouse events to one inner
 * tool at a time, chosen by setMode: a rubber-band selector, a vertex editor or a feature creator.
 * Selected records are cloned into an in-memory graphics layer that an acetate layer draws over
 * the map, and they are subtracted from the layer's definition set, so each feature is drawn once,
 * either by the layer or as an editable copy. Each edit pushes a clone of that graphics layer onto
 * a History that undo and redo swap back in. setMarkupLayer must come before init, which reads the
 * layer and starts the session. The session's deleted, added and modified features become an XML
 * report that can be read or submitted as a folder item to a map server.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.BaseFolderProxy;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.aims.FolderItemData;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.HitResult;
import com.esri.mo2.cs.geom.HitTest;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.cs.geom.SegmentHitResult;
import com.esri.mo2.cs.geom.SegmentHitTest;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.omc.RemoteFeatureClass;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.util.History;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Class <code>MarkupTool</code> implements a tool to add, modify and delete
 * features in a markup feature layer.
 * 
 */
public class MarkupTool extends DragTool {
	/**
	 * Constant to put the tool in create mode
	 */
	public static final int ADD_FEATURES_MODE = 2;

	/**
	 * Constant to put the tool in delete mode
	 */
	public static final int DELETE_FEATURES_MODE = 3;

	/**
	 * Constant to put the tool in modify mode
	 */
	public static final int MODIFY_FEATURES_MODE = 4;

	/**
	 * Constant to put the tool in select features with rectangle
	 */

	public static final int SELECT_FEATURES_RECTANGLE_MODE = 10;

	/**
	 * Constant to put the tool in select features with circle
	 */
	public static final int SELECT_FEATURES_CIRCLE_MODE = 11;

	/**
	 * Constant to put the tool in select features with rubber line
	 */
	public static final int SELECT_FEATURES_LINE_MODE = 12;

	/**
	 * Constant to put the tool in select features with rubber polygon
	 */
	public static final int SELECT_FEATURES_POLYGON_MODE = 13;

	// this number is added to the temp feature ids to ensure they are not on
	// top of a fid in the dataset.
	private int featureIdCounter = 1000000000;

	/**
	 * Holds the editable copies. restoreState replaces it on undo and redo, so the inner tools
	 * reach it through their owner each time instead of keeping their own reference.
	 */
	private MarkupGraphicsLayer editLayer;

	/**
	 * Draws editLayer over the map. init adds it to the map and stop removes it. restoreState
	 * points it at the restored layer.
	 */
	AcetateLayer acetateLayer;

	/**
	 * Receives every forwarded mouse event and is the only child component. The mouse handlers
	 * call it without a null check, so a mode must be set, as init does, before events arrive.
	 */
	DragTool activeTool;

	/**
	 * The last value given to setMode, including delete, undo and redo requests, which leave
	 * activeTool unchanged.
	 */
	private int mode;

	/**
	 * Its definition set decides which records the map draws. Records being edited are subtracted
	 * from it so only their copies show.
	 */
	FeatureLayer markupLayer;

	/**
	 * One renderer is built per geometry type when the tool is created. rendererFor hands it to
	 * new elements as their second renderer.
	 */
	private Renderer pointRenderer = createRenderer(0);

	private Renderer lineRenderer = createRenderer(1);

	private Renderer polygonRenderer = createRenderer(2);

	/**
	 * The deletions to report, refreshed from editLayer's list. appendMarkupLayer empties it, so
	 * deletions appear in only one report.
	 */
	private Vector deletedFeatures;

	/**
	 * Names the server folder used by ping and submitSession. The default comes from the resource
	 * bundle.
	 */
	private String folderName = Resource.getBundleText("CMap_EditNotes");

	/**
	 * Set by each edit. Cleared by stop and by a submit that gets past saveReport.
	 */
	private boolean modified = false;

	/**
	 * Created lazily by pushHistory. While it is null, undo and redo do nothing.
	 */
	private History history = null;

	/**
	 * Links the FEATURESERVERWORKSPACE element to the workspace attribute of MARKUPLAYER in the
	 * report.
	 */
	private String workspaceName = "ws-0";

	/**
	 * Constructor
	 */
	public MarkupTool() {
		// refreshToolView sizes the inner tool only when the mode changes, so this keeps it
		// covering the whole component after a resize.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (activeTool != null) {
					activeTool.setBounds(0, 0, getWidth(), getHeight());
				}
			}
		});
	}

	/**
	 * Starts a session on the layer set by setMarkupLayer. It builds a fresh edit layer named
	 * after it, puts its acetate layer on the map and enters rectangle selection. Because history
	 * is reset before the first push, that push creates a new History whose first entry is this
	 * empty state, and the previous session cannot be reached by undo.
	 */
	public void init() {
		editLayer = new MarkupGraphicsLayer(this);
		editLayer.setName(markupLayer.getName());
		editLayer.setVisible(true);
		history = null;
		deletedFeatures = null; // a new session reports only its own deletions

		acetateLayer = new AcetateLayer(editLayer);

		_map.add(acetateLayer);
		setMode(SELECT_FEATURES_RECTANGLE_MODE);
		pushHistory(markupLayer.getDefinition());
	}

	/**
	 * Removes any selection.
	 */
	public void clearSelection() {
		// A failure to clear the selection is ignored, so the tools, the drawing and the history
		// still update.
		try {
			editLayer.setSelectionSet(null);
		} catch (Exception e) {
		}

		// In select mode the selection is now cleared, so collectDeleted hands every unchanged
		// copy back to the layer. The redraw shows those records drawn by the layer again.
		if (activeTool instanceof VertexEditTool) {
			((VertexEditTool) activeTool).setElements(null);
		} else if (activeTool instanceof FeatureSelectTool) {
			collectDeleted();
			_map.redraw();
		}
		acetateLayer.repaint();
		// Snapshots the state after the clear so that undo returns to the selection.
		pushHistory(markupLayer.getDefinition());
	}

	public void undo() {
		if (history == null) {
			return;
		}

		// Besides the graphics, the layer's definition is reset to the one stored in the restored
		// copy, so the records drawn by the layer match the copies drawn by the acetate layer.
		restoreState((MarkupGraphicsLayer) history.getPrevious());
		markupLayer.setDefinition(editLayer.getCurrentDefinitionSet());
		_map.redraw();
		acetateLayer.repaint();
	}

	public void redo() {
		if (history == null) {
			return;
		}

		// Nothing changes when the history has no next snapshot.
		MarkupGraphicsLayer layer = (MarkupGraphicsLayer) history.getNext();
		if (layer != null) {
			restoreState(layer);
			markupLayer.setDefinition(editLayer.getCurrentDefinitionSet());
			_map.redraw();
			acetateLayer.repaint();
		}
	}

	/**
	 * Stores a clone of editLayer tagged with the given definition. With a null definition, the
	 * clone keeps the definition set copied from editLayer by MarkupGraphicsLayer.clone.
	 */
	private void pushHistory(SelectionSet selectionSetDefinition) {
		if (history == null) {
			history = new History();
		}

		MarkupGraphicsLayer toAdd = (MarkupGraphicsLayer) editLayer.clone();
		if (selectionSetDefinition != null) {
			toAdd.setCurrentDefinitionSet(selectionSetDefinition);
		}
		history.add(toAdd);
	}

	/**
	 * Sets the layer to markup.
	 * 
	 * @param layer
	 *            Layer to mark up or edit (FeatureLayer)
	 */
	public void setMarkupLayer(FeatureLayer layer) {
		this.markupLayer = layer;
		// Points the current inner tool at the new layer. In delete, modify, undo or redo mode
		// only the field changes, and the next setMode call applies it. The casts match because
		// setMode installs these tool types for these modes.
		switch (mode) {
		case SELECT_FEATURES_RECTANGLE_MODE:
		case SELECT_FEATURES_CIRCLE_MODE:
		case SELECT_FEATURES_LINE_MODE:
		case SELECT_FEATURES_POLYGON_MODE:
			((FeatureSelectTool) activeTool).setLayer(this.markupLayer);
			break;
		case ADD_FEATURES_MODE:
			FeatureCreateTool tool = (FeatureCreateTool) activeTool;
			tool.setMarkupLayer(layer);
			break;
		}
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Gets the layer being edited.
	 * 
	 * @return FeatureLayer that is being edited.
	 */
	public FeatureLayer getMarkupLayer() {
		return markupLayer;
	}

	/**
	 * Gets graphics layers containing graphic elements.
	 * 
	 * @return GraphicsLayer that contains the elements, now referred to as
	 *         markup elements.
	 */
	public GraphicsLayer getGraphicsLayer() {
		return editLayer;
	}

	/**
	 * Sets the tool's interactive mode:
	 * 
	 * SELECT_FEATURES_RECTANGLE_MODE SELECT_FEATURES_CIRCLE_MODE
	 * SELECT_FEATURES_POLYGON_MODE SELECT_FEATURES_LINE_MODE
	 * ADD_FEATURES_MODE DELETE_FEATURES_MODE MODIFY_FEATURES_MODE
	 * 
	 * 
	 * @param mode
	 *            Interaction mode.
	 */
	public void setMode(int mode) {
		// The mode is stored before the undo and redo check, so after setMode(16) getMode returns
		// 16 while the previous inner tool stays active.
		this.mode = mode;

		// 16 and 17 are the undo and redo requests
		if (mode == 16) {
			undo();
			return;
		} else if (mode == 17) {
			redo();
			return;
		}

		switch (mode) {
		case SELECT_FEATURES_RECTANGLE_MODE:
		case SELECT_FEATURES_CIRCLE_MODE:
		case SELECT_FEATURES_LINE_MODE:
		case SELECT_FEATURES_POLYGON_MODE:

			// An existing selector is reused, and only its rubber band changes with the shape.
			FeatureSelectTool st = null;
			if (activeTool instanceof FeatureSelectTool) {
				st = (FeatureSelectTool) activeTool;
			} else {
				st = new FeatureSelectTool(this);
			}

			RubberBand b;
			switch (mode) {
			case SELECT_FEATURES_CIRCLE_MODE:
				b = new BaseRubberCircle();
				st.setRubberBand(b);
				break;
			case SELECT_FEATURES_LINE_MODE:
				b = new BaseRubberPolyline();
				st.setRubberBand(b);
				break;
			case SELECT_FEATURES_POLYGON_MODE:
				b = new BaseRubberPolygon();
				st.setRubberBand(b);
				break;
			case SELECT_FEATURES_RECTANGLE_MODE:
				b = new BaseRubberEnvelope();
				st.setRubberBand(b);
				break;
			}
			st.setLayer(markupLayer);
			activeTool = st;
			break;
		case DELETE_FEATURES_MODE:
			// Acts once on the current selection and keeps the current inner tool. With no
			// selection nothing happens. recordDeleted must run before removeSelectedElements
			// because it looks the elements up in editLayer to read their state and feature.
			// Subtracting the records keeps the layer from drawing the originals again.
			if (editLayer.getSelectionSet() != null) {
				SelectionSet selection = editLayer.getSelectionSet();
				recordDeleted(selection);
				subtractDefinition(selection);
				editLayer.removeSelectedElements();
				acetateLayer.repaint();
				pushHistory(markupLayer.getDefinition());
				setModified(true);
			}
			break;
		case MODIFY_FEATURES_MODE:
			VertexEditTool vt = null;
			if (activeTool instanceof VertexEditTool) {
				vt = (VertexEditTool) activeTool;
			} else {
				vt = new VertexEditTool(this);
			}
			// A null selection leaves the editor with no elements, so its handlers return early.
			vt.setElements(editLayer.getSelectionSet());
			activeTool = vt;
			break;
		case ADD_FEATURES_MODE:
			FeatureCreateTool ft = null;
			if (activeTool instanceof FeatureCreateTool) {
				ft = (FeatureCreateTool) activeTool;
			} else {
				ft = new FeatureCreateTool(this);
			}
			// Configures the creator's rubber band and fields for the layer's feature type.
			ft.setMarkupLayer(markupLayer);
			activeTool = ft;
			break;
		}
		refreshToolView();
	}

	/**
	 * Gets the current interaction mode
	 * 
	 * 
	 * @return Mode (int)
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Stops edit session.
	 */
	public void stop() {
		// Only the definition, the acetate layer and the modified flag are reset here.
		markupLayer.setDefinition(null);
		_map.remove(acetateLayer);
		modified = false;
		_map.redraw();
	}

	/**
	 * Gets the markup report.
	 * 
	 * @return Markup report content (String)
	 */
	public String getMarkupReport() {
		return buildReport();
	}

	/**
	 * Tests server for viability of submitting markup report.
	 * 
	 * @param networkMapURL
	 *            URL of map service
	 * @return boolean indicating the viability of submitting markup report
	 */
	public boolean ping(URL networkMapURL) {
		// Any failure is logged and gives false. The result is true only when the folder's
		// permissions value equals 1.
		if (networkMapURL == null) {
			throw new IllegalArgumentException();
		}
		boolean canSubmit = false;
		try {
			BaseEsrimap serverMap = new BaseEsrimap(networkMapURL);
			BaseFolderProxy folderProxy = new BaseFolderProxy(serverMap, folderName);
			if (folderProxy.getFolder().getPermissions() == 1) {
				canSubmit = true;
			}
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
		return canSubmit;
	}

	/**
	 * Submits to map server the markup report.
	 * 
	 * @param networkMapURL
	 *            URL of map service
	 * @param description
	 *            Description
	 * @param informUser
	 *            Indicate whether or not to notify the user that the submission
	 *            succeeded.
	 * 
	 */
	public void submitSession(URL networkMapURL, String description, boolean informUser) {
		if (networkMapURL == null) {
			throw new IllegalArgumentException();
		}
		String url = networkMapURL.toString();
		// A slash is appended when missing so that the servlet path joins the base URL correctly.
		if (!url.endsWith("/")) {
			url += "/";
		}

		try {
			URL servletMap = new URL(url + "servlet/com.esri.esrimap.Esrimap");
			BaseEsrimap esrimap = new BaseEsrimap(servletMap);
			BaseFolderProxy folderProxy = new BaseFolderProxy(esrimap, folderName);
			// The name is the layer name, "~" and the current Date.toString(), so each submit
			// creates a separate item.
			String folderItemName = markupLayer.getName() + "~" + (new Date()).toString();
			FolderItem folderItem = new FolderItem(esrimap, folderName, folderItemName);
			folderItem.setDescription(description);
			folderProxy.getFolder().getFolderItems().addFolderItem(folderItem);
			// Building the report empties the deletion list, so a later submit does not repeat
			// these deletions. If anything above throws, the exception is logged and modified
			// stays true.
			saveReport(folderItem, esrimap, folderName);
			setModified(false);
			if (informUser) {
				// StringTokenizer skips empty tokens. The first two tokens are therefore the
				// scheme with its colon and the host, and the message names the server without the
				// path.
				StringTokenizer tokenizer = new StringTokenizer(url.toString(), "/");
				String value = tokenizer.nextToken() + "//" + tokenizer.nextToken();
				MessageCentre.get().log(this, Resource.getBundleText("EditNotesSubmitted") + " " + value, 0);
			}
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
	}

	/**
	 * Attaches the report as the item's data, typed "MarkupReport" and encoded with the platform
	 * default charset by String.getBytes().
	 */
	private void saveReport(FolderItem folderItem, BaseEsrimap esrimap, String folderName) {
		FolderItemData folderItemData = new FolderItemData(esrimap, folderName, folderItem.getName());
		folderItemData.setDataType("MarkupReport");
		String sRep = buildReport();
		byte[] reportBytes = sRep.getBytes();
		folderItemData.setData(reportBytes);
		folderItem.addData(folderItemData);
	}

	/**
	 * Writes an empty FEATURESERVERWORKSPACE element holding all of the layer source's attributes
	 * except "type". Values are cast to String. No element is written when the layer has no
	 * source.
	 */
	private void appendWorkspace(StringBuffer buffy) {
		if (markupLayer.getLayerSource() != null) {
			openTag(buffy, "FEATURESERVERWORKSPACE");
			appendAttribute(buffy, "name", workspaceName);

			HashMap attributeHashmap = markupLayer.getLayerSource().getAttributes();
			Iterator it = attributeHashmap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				if ("type".equals(key)) {
					continue;
				}
				appendAttribute(buffy, key, (String) attributeHashmap.get(key));
			}
			closeEmptyTag(buffy);
		}
	}

	/**
	 * Produces an XML declaration and a MARKUP root holding the optional workspace and one
	 * MARKUPLAYER. This clears the session's deletions as a side effect.
	 */
	private String buildReport() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("<?xml version=\"1.0\"?>\n");
		startElement(buffy, "MARKUP");
		appendWorkspace(buffy);

		appendMarkupLayer(buffy);
		endElement(buffy, "MARKUP");
		return buffy.toString();
	}

	/**
	 * Writes the sections in a fixed order: deleted, added, then modified. For deletions of
	 * features 5 and 9, it writes deletedFeatures="5,9" followed by both full features. Every
	 * edit-layer element is then queried. Elements in the added and modified states go to their
	 * own sections, other states are skipped, and an empty section is left out.
	 */
	private void appendMarkupLayer(StringBuffer buffy) {
		openTag(buffy, "MARKUPLAYER");
		appendAttribute(buffy, "layername", markupLayer.getName());
		appendAttribute(buffy, "workspace", workspaceName);
		closeStartTag(buffy);
		String deletedIds = null;
		ArrayList deleteList = new ArrayList();
		if (deletedFeatures != null) {
			for (int i = 0; i < deletedFeatures.size(); i++) {
				Feature f = (Feature) deletedFeatures.elementAt(i);
				if (deletedIds == null) {
					deletedIds = String.valueOf(f.getDataID().getID());
				} else {
					deletedIds = deletedIds + "," + String.valueOf(f.getDataID().getID());
				}
				deleteList.add(f);
			}
			if (deletedIds != null) {
				openTag(buffy, "DELETEDFEATURES");
				appendAttribute(buffy, "deletedFeatures", deletedIds);
				closeStartTag(buffy);
				appendFeatures(buffy, deleteList);
				endElement(buffy, "DELETEDFEATURES");
			}
			// Both lists are emptied. recordDeleted reloads the tool's list from editLayer's list,
			// so clearing only one would bring these deletions back on the next delete.
			deletedFeatures = null;
			editLayer.setDeleted(null);
		}

		BaseQueryFilter query = new BaseQueryFilter();
		Selectable selectable = editLayer.getSelectableDataset();
		SelectionSet selectionSet = selectable.select(query);
		if (selectionSet != null && selectionSet.size() > 0) {
			new BaseSelectionSet(markupLayer.getFeatureClass());
			StringBuffer added = null;
			StringBuffer modified = null;
			Iterator iterator = selectionSet.iterator();
			while (iterator.hasNext()) {
				Comparable comp = (Comparable) iterator.next();
				Identifiable data = selectable.getData(comp);
				if (data instanceof MarkupFeatureElement) {
					MarkupFeatureElement element = (MarkupFeatureElement) data;
					Feature feature = element.getFeature();

					// state 1: added, state 2: modified
					if (element.getState() == MarkupFeatureElement.USER_ADDED) {
						if (added == null) {
							added = new StringBuffer();
							startElement(added, "ADDEDFEATURES");
						}
						appendFeature(added, feature);
					}
					if (element.getState() == MarkupFeatureElement.MODIFIED) {
						if (modified == null) {
							modified = new StringBuffer();
							startElement(modified, "MODIFIEDFEATURES");
						}
						appendFeature(modified, feature);
					}
				}
			}
			if (added != null) {
				endElement(added, "ADDEDFEATURES");
				buffy.append(added);
			}
			if (modified != null) {
				endElement(modified, "MODIFIEDFEATURES");
				buffy.append(modified);
			}
		}
		endElement(buffy, "MARKUPLAYER");
	}

	private static void appendFeatures(StringBuffer buffy, ArrayList features) {
		// the size of the feature set.
		int featureCount = features.size();
		for (int i = 0; i < featureCount; i++) {
			Feature feature = (Feature) features.get(i);
			appendFeature(buffy, feature);
		}
	}

	/**
	 * Writes FEATURE with its id, an optional ENVELOPE, then one FIELD per field with name,
	 * precision, size and type. A null value closes FIELD empty. Otherwise a FIELDVALUE child
	 * holds nested geometry, or a valuestring attribute with a formatted date or the value's
	 * toString().
	 */
	private static void appendFeature(StringBuffer buffy, Feature feature) {
		openTag(buffy, "FEATURE");
		appendAttribute(buffy, "featureid", String.valueOf(feature.getDataID().getID()));
		closeStartTag(buffy);
		if (feature.getEnvelope() != null) {
			Envelope e = feature.getEnvelope();
			openTag(buffy, "ENVELOPE");
			appendAttribute(buffy, "x", Double.toString(e.getX()));
			appendAttribute(buffy, "y", Double.toString(e.getY()));
			appendAttribute(buffy, "width", Double.toString(e.getWidth()));
			appendAttribute(buffy, "height", Double.toString(e.getHeight()));
			closeEmptyTag(buffy);
		}
		Fields fields = feature.getFields();

		for (int index = 0; index < fields.size(); index++) {
			Field field = fields.getField(index);
			openTag(buffy, "FIELD");
			appendAttribute(buffy, "name", field.getName());
			appendAttribute(buffy, "precision", Integer.toString(field.getPrecision()));
			appendAttribute(buffy, "size", Integer.toString(field.getDisplaySize()));
			appendAttribute(buffy, "type", Integer.toString(field.getType()));
			Object v = feature.getValue(index);
			if (v != null) {
				closeStartTag(buffy);
				if (v instanceof FeatureGeometry) {
					startElement(buffy, "FIELDVALUE");
					appendGeometry(buffy, (FeatureGeometry) v);
					endElement(buffy, "FIELDVALUE");
				} else if (v instanceof java.util.Date) {
					openTag(buffy, "FIELDVALUE");
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The GMT zone makes the same instant give the same text whatever the
					// machine's zone. For example, the epoch is written as "1970-01-01 00:00:00".
					df.setTimeZone(TimeZone.getTimeZone("GMT0"));
					appendAttribute(buffy, "valuestring", df.format((java.util.Date) v));
					closeEmptyTag(buffy);
				} else if ((field.isDate() || field.isTimeStamp()) && (v instanceof String)) {
					java.util.Date date;
					try {
						// Date and timestamp fields holding text are parsed with the default
						// locale. A string that fails to parse is written as the epoch.
						date = (java.util.Date) field.parse((String) v, Locale.getDefault());
					} catch (Exception e) {
						date = new java.util.Date(0);
					}
					openTag(buffy, "FIELDVALUE");
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					df.setTimeZone(TimeZone.getTimeZone("GMT0"));
					appendAttribute(buffy, "valuestring", df.format(date));
					closeEmptyTag(buffy);
				} else {
					openTag(buffy, "FIELDVALUE");
					appendAttribute(buffy, "valuestring", v.toString());
					closeEmptyTag(buffy);
				}
				endElement(buffy, "FIELD");
			} else {
				closeEmptyTag(buffy);
			}
		}
		endElement(buffy, "FEATURE");
	}

	/**
	 * The type checks are separate ifs, so a geometry that is not a point, polyline or polygon
	 * leaves FIELDVALUE empty. Each polygon RING holds its exterior points followed by its holes
	 * as HOLE children.
	 */
	private static void appendGeometry(StringBuffer buffy, FeatureGeometry geom) {
		if (geom instanceof Point) {
			Point point = (Point) geom;
			openTag(buffy, "POINT");
			appendAttribute(buffy, "x", new Double(point.getX()).toString());
			appendAttribute(buffy, "y", new Double(point.getY()).toString());
			closeEmptyTag(buffy);
		}
		if (geom instanceof BasePolyline) {
			Path[] paths = ((BasePolyline) geom).getPaths();
			startElement(buffy, "POLYLINE");
			for (int i = 0, n = paths.length; i < n; i++) {
				startElement(buffy, "PATH");
				paths[i].getPoints().getPoints();
				appendPoints(buffy, paths[i].getPoints().getPoints());
				endElement(buffy, "PATH");
			}
			endElement(buffy, "POLYLINE");
		}
		if (geom instanceof BasePolygon) {
			BasePolygon polygon = (BasePolygon) geom;
			Ring[] rings = polygon.getExteriorRings();
			startElement(buffy, "POLYGON");
			for (int i = 0, n = rings.length; i < n; i++) {
				startElement(buffy, "RING");
				appendPoints(buffy, rings[i].getPoints().getPoints());
				Ring[] interior = polygon.getInteriorRings(rings[i]);
				appendHoles(buffy, interior);
				endElement(buffy, "RING");
			}
			endElement(buffy, "POLYGON");
		}
	}

	private static void appendHoles(StringBuffer buffy, Ring[] holes) {
		// A ring without interior rings writes no HOLE element.
		if (holes == null)
			return;

		for (int i = 0, n = holes.length; i < n; i++) {
			startElement(buffy, "HOLE");
			appendPoints(buffy, holes[i].getPoints().getPoints());
			endElement(buffy, "HOLE");
		}
	}

	private static void appendPoints(StringBuffer buffy, Point[] points) {
		for (int i = 0, n = points.length; i < n; i++) {
			openTag(buffy, "POINT");
			appendAttribute(buffy, "x", new Double(points[i].getX()).toString());
			appendAttribute(buffy, "y", new Double(points[i].getY()).toString());
			closeEmptyTag(buffy);
		}

	}

	/**
	 * A space and a quoted attribute are appended to a tag left open by openTag. Ampersands are
	 * replaced first, so the ones produced by the later replacements are not escaped twice: a<b
	 * becomes a&lt;b. A null value is written as the text null, as StringBuffer does for a null
	 * String.
	 */
	private static void appendAttribute(StringBuffer sb, String name, String value) {
		sb.append(" ");
		sb.append(name);
		sb.append("=\"");
		// escape markup characters so values cannot break the report XML
		sb.append(value == null ? null
				: value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
		sb.append("\"");
	}

	/**
	 * Leaves the tag open for appendAttribute calls. closeEmptyTag or closeStartTag must follow.
	 */
	private static void openTag(StringBuffer sb, String name) {
		sb.append("<");
		sb.append(name);
	}

	private static void startElement(StringBuffer sb, String name) {
		sb.append("<");
		sb.append(name);
		sb.append(">\n");
	}

	private static void closeEmptyTag(StringBuffer sb) {
		sb.append("/>\n");
	}

	private static void closeStartTag(StringBuffer sb) {
		sb.append(">\n");
	}

	private static void endElement(StringBuffer sb, String name) {
		sb.append("</" + name + ">\n");
	}

	/**
	 * Cancel has not yet been implemented.
	 */
	public void cancel() {
	}

	protected int getMouseEventMask() {
		return 20;
	}

	/**
	 * The press reaches the inner tool before the inherited handling, while release, drag, move
	 * and click run the inherited handling first.
	 */
	public void mousePressed(MouseEvent e) {
		activeTool.mousePressed(e);
		super.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		activeTool.mouseReleased(e);
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		activeTool.mouseDragged(e);
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		activeTool.mouseMoved(e);
	}

	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		activeTool.mouseClicked(e);
	}

	// definition is a selectionSet of all feature records shown
	private void subtractDefinition(SelectionSet deleted) {
		// An empty or null set changes nothing. A layer without a definition first gets one
		// listing all its records, so subtracting leaves every other record drawn.
		if (deleted == null || deleted.size() == 0) {
			return;
		}
		SelectionSet definition = markupLayer.getDefinition();
		if (definition == null) {
			BaseQueryFilter query = new BaseQueryFilter();
			query.setSubFields(markupLayer.getFeatureClass().getFields());
			definition = markupLayer.getSelectableDataset().select(query);
		}
		definition.subtract(deleted);
		markupLayer.setDefinition(definition);
	}

	// definition is a selectionSet of all feature records shown
	private void addDefinition(SelectionSet toAdd) {
		// Unlike subtractDefinition, this builds no definition when the layer has none, so it
		// relies on one being set already.
		if (toAdd == null || toAdd.size() == 0) {
			return;
		}
		SelectionSet definition = markupLayer.getDefinition();
		definition.add(toAdd);
		markupLayer.setDefinition(definition);
	}

	private void recordDeleted(SelectionSet deletedElements) {
		// Appends to editLayer's list, then keeps a copy of it, because getDeleted returns a
		// clone.
		editLayer.addDeleted(deletedElements);
		deletedFeatures = editLayer.getDeleted();
	}

	private Renderer rendererFor(int geometryType) {
		// Maps feature types 0, 1 and 2 to their renderers. Any other type gives null.
		switch (geometryType) {
		case 0:
			return pointRenderer;
		case 1:
			return lineRenderer;
		case 2:
			return polygonRenderer;
		}
		return null;
	}

	// 0: point, 1: line, 2: polygon
	private Renderer createRenderer(int type) {
		// A polygon gets a yellow fill, a green outline and green markers. A line gets the green
		// line and markers. A point gets markers only.
		GroupRenderer renderer = new BaseGroupRenderer();
		if (type == 2) {
			renderer.addRenderer(Util.constructFillRenderer(Color.yellow));
		}
		if (type != 0) {
			renderer.addRenderer(Util.constructLineRenderer(Color.green));
		}
		renderer.addRenderer(Util.constructMarkerRenderer(Color.green, 10.0, 1));
		return renderer;
	}

	private void refreshToolView() {
		// Removing all children first leaves the new inner tool as the only one that receives
		// events and paints.
		removeAll();
		add(activeTool);
		activeTool.setMap(_map);
		activeTool.setBounds(0, 0, getWidth(), getHeight());
	}

	/**
	 * Hands unchanged copies back to the layer. Each element in the CLEAN state that is outside
	 * the current selection is removed from editLayer and its feature is added back into the
	 * definition. Added and modified copies stay. For example, after selecting A and B and moving
	 * B, a clear drops A's copy and the layer draws A again. The result is null when editLayer has
	 * no elements.
	 */
	private SelectionSet collectDeleted() {
		SelectionSet selectedOne = editLayer.getSelectionSet();
		BaseQueryFilter query = new BaseQueryFilter();
		Selectable selectable = editLayer.getSelectableDataset();
		SelectionSet selectionSet = selectable.select(query);
		if (selectionSet == null || selectionSet.size() == 0) {
			return null;
		}
		DataSelectionSet deleted = new DataSelectionSet(markupLayer.getFeatureClass());
		Iterator iterator = selectionSet.iterator();
		while (iterator.hasNext()) {
			Comparable comp = (Comparable) iterator.next();
			Identifiable data = selectable.getData(comp);
			if (data instanceof MarkupFeatureElement) {
				MarkupFeatureElement element = (MarkupFeatureElement) data;
				// state 3: deleted
				if (element.getState() == MarkupFeatureElement.CLEAN) {
					if (selectedOne == null || !selectedOne.in(element.getDataID())) {
						editLayer.removeElement(element);
						deleted.add(element.getFeature());
					}
				}
			}
		}
		if (deleted.size() > 0) {
			addDefinition(deleted);
		}
		return deleted;
	}

	private void restoreState(MarkupGraphicsLayer gLayer) {
		if (gLayer == null) {
			return;
		}
		// The snapshot is cloned so that later edits to the live layer leave the history entry as
		// it was.
		MarkupGraphicsLayer toRestore = (MarkupGraphicsLayer) gLayer.clone();
		acetateLayer.setLayer(toRestore);
		editLayer = toRestore;
		deletedFeatures = editLayer.getDeleted();
		// a vertex edit goes on with the restored layer's own selected elements
		if (activeTool instanceof VertexEditTool)
			((VertexEditTool) activeTool).setElements(editLayer.getSelectionSet());
	}

	/**
	 * Edits the geometries of the elements given by setElements. A press picks a vertex within 5
	 * pixels, or else an element within a 2-pixel box, and records hitIndex. A drag moves that
	 * vertex, or moves every element. A release applies the final movement, marks the change and
	 * pushes a snapshot. A click inserts a vertex on a segment, and a right click offers to delete
	 * a vertex.
	 */
	static class VertexEditTool extends DragTool {
		private boolean dragging;

		/** A closed ring's first and last points are one vertex: is the point at index one of them? */
		private static boolean isRingEnd(PointCollection pc, int index) {
			// For a ring stored as P0,P1,P2,P0, indices 0 and 3 both count. In an open path whose
			// ends differ, neither does.
			int last = pc.size() - 1;
			return (index == 0 || index == last) && pc.getPoint(0).equals(pc.getPoint(last));
		}

		/**
		 * The index in elements of the element that was hit. It is reset to -1 on each press, and
		 * dragging and releasing do nothing while it is -1.
		 */
		int hitIndex;

		MarkupFeatureElement[] elements;

		/**
		 * The world point of the previous drag step, so that each step moves only by the distance
		 * since the last event.
		 */
		private Point dragStart;

		/**
		 * The world point of the press. A release elsewhere marks the hit element modified.
		 */
		private Point pressPoint;

		/**
		 * When true, a drag moves only the hit vertex instead of the whole selection.
		 */
		private boolean vertexHit;

		/**
		 * Reused for each test. The hit test fills in the part and point index read by dragging
		 * and by the delete menu.
		 */
		HitResult hitResult;

		private SegmentHitResult segmentHitResult;

		final MarkupTool owner;

		private VertexEditTool(MarkupTool owner) {
			this.owner = owner;
			dragging = false;
			hitIndex = -1;
			vertexHit = false;
			hitResult = new HitResult();
			segmentHitResult = new SegmentHitResult();
		}

		/**
		 * A null selection clears the elements, so every handler returns early. Otherwise the
		 * array is sized to the selection and filled through a cursor with the
		 * MarkupFeatureElement entries, and the cursor is disposed afterwards.
		 */
		public void setElements(SelectionSet selection) {
			if (selection == null) {
				elements = null;
				return;
			}
			elements = new MarkupFeatureElement[selection.size()];

			Cursor cursor = selection.getTarget().getSelectedData(selection);
			if (cursor != null) {
				int i = 0;
				while (cursor.hasMore()) {
					Data data = cursor.next();
					if (data instanceof MarkupFeatureElement) {
						elements[i++] = (MarkupFeatureElement) data;
					}
				}
				cursor.dispose();
			}
		}

		public void cancel() {
		}

		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			if (elements == null) {
				return;
			}
			vertexHit = false;
			hitIndex = -1;
			// The 5-pixel tolerance is converted to world units. Vertices are tested first, so a
			// press near a vertex edits that vertex instead of moving the shape. A press that hits
			// nothing leaves hitIndex at -1.
			Transform transform = _map.getPixelToWorldTransform();
			Point worldPoint = transform.transform(new Point(e.getX(), e.getY()), null);
			if (hitVertex(worldPoint, transform.distance(5))) {
				vertexHit = true;
				dragStart = _map.transformPixelToWorld(e.getX(), e.getY());
				pressPoint = dragStart;
			} else if (hitElement(worldPoint)) {
				dragStart = _map.transformPixelToWorld(e.getX(), e.getY());
				pressPoint = dragStart;
			}
		}

		/**
		 * Offers vertex deletion on a right click over a vertex, adds a vertex
		 * on a click over a segment.
		 */
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			if (elements == null || elements.length == 0) {
				return;
			}
			// Only the first element's geometry is checked. A point or multipoint has no vertices
			// to delete or segments to add one to.
			if (elements[0].getGeometry() instanceof MultiPoint || elements[0].getGeometry() instanceof Point) {
				return;
			}

			Transform transform = _map.getPixelToWorldTransform();
			Point worldPoint = transform.transform(new Point(e.getX(), e.getY()), null);
			// The inserted vertex is the click location itself, not a point projected onto the
			// segment.
			if (SwingUtilities.isRightMouseButton(e)) {
				if (hitVertex(worldPoint, transform.distance(5))) {
					showDeleteMenu(e.getX(), e.getY());
				}
			} else {
				if (hitSegment(worldPoint, transform.distance(5))) {
					FeatureGeometry feat = elements[hitIndex].getGeometry();
					// find what type of feature we are dealing with
					PointCollection pc;
					if (feat instanceof Polygon) {
						Ring ring = ((Polygon) feat).getRing(segmentHitResult.start.partIndex);
						pc = ring.getPoints();
					} else {
						Path path = ((Polyline) feat).getPath(segmentHitResult.start.partIndex);
						pc = path.getPoints();
					}
					// The new point goes after the segment's start vertex. On the segment from
					// vertex 3 to 4 it becomes index 4; on a closed ring's closing copy it goes
					// before that copy, so the ring still ends on its first point.
					int at = segmentHitResult.start.pointIndex + 1;
					if (feat instanceof Polygon && at == pc.size() && isRingEnd(pc, 0))
						at--;
					pc.insertPoint(at, worldPoint);
					elements[hitIndex].setState(MarkupFeatureElement.MODIFIED);
					owner.acetateLayer.repaint();
					owner.setModified(true);
				}
			}
		}

		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			if (elements == null) {
				return;
			}
			if (hitIndex == -1) {
				return;
			}
			// Each step's movement is taken from the previous drag point, which then advances. A
			// press at (10,10) followed by drags to (12,10) and (15,11) moves the geometry by
			// (2,0), then by (3,1).
			FeatureGeometry feat = elements[hitIndex].getGeometry();
			Point mouse = _map.transformPixelToWorld(e.getX(), e.getY());
			double deltaX = mouse.getX() - dragStart.getX();
			double deltaY = mouse.getY() - dragStart.getY();
			dragStart = mouse;

			// A vertex drag changes only the hit element's geometry. A drag of the body moves all
			// elements.
			if (feat instanceof Polygon) {
				Polygon poly = (Polygon) feat;
				if (vertexHit) {
					Point target = poly.getPoint(hitResult.partIndex, hitResult.pointIndex);
					target.translate(deltaX, deltaY);
					PointCollection pc = poly.getRing(hitResult.partIndex).getPoints();
					// the closing copy of a ring's first point moves too
					if (isRingEnd(pc, hitResult.pointIndex))
						pc.updatePoint(pc.size() - 1 - hitResult.pointIndex, target);
					pc.updatePoint(hitResult.pointIndex, target);
					// the ring is set again, so the polygon's envelope follows the moved point
					poly.setRing(poly.getRing(hitResult.partIndex), hitResult.partIndex);
				} else {
					translateElements(deltaX, deltaY);
				}
			} else if (feat instanceof Polyline) {
				Polyline poly = (Polyline) feat;
				if (vertexHit) {
					Point target = poly.getPoint(hitResult.partIndex, hitResult.pointIndex);
					target.translate(deltaX, deltaY);
					poly.getPath(hitResult.partIndex).getPoints().updatePoint(hitResult.pointIndex, target);
					poly.setPath(poly.getPath(hitResult.partIndex), hitResult.partIndex);
				} else {
					translateElements(deltaX, deltaY);
				}
			} else if (feat instanceof MultiPoint || feat instanceof Point) {
				// a point, or a multipoint, moves as a whole
				translateElements(deltaX, deltaY);
			}
			owner.acetateLayer.repaint();
			owner.setModified(true);
		}

		/**
		 * Moves every element, not only the one that was hit, and marks each one modified.
		 */
		private void translateElements(double deltaX, double deltaY) {
			// a release where the last drag ended (a plain click) moves, and so modifies, nothing
			if (elements != null && (deltaX != 0 || deltaY != 0)) {
				for (int i = 0; i < elements.length; i++) {
					elements[i].getGeometry().translate(deltaX, deltaY);
					elements[i].setState(MarkupFeatureElement.MODIFIED);
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			// Running the drag logic with the release point applies the movement since the last
			// drag event. After a plain click the movement is zero and the release point equals
			// pressPoint, so no state changes, but a snapshot is still pushed when something was
			// hit.
			mouseDragged(e);
			dragging = false;
			if (elements == null) {
				return;
			}
			if (hitIndex == -1) {
				return;
			}
			Point pt = _map.transformPixelToWorld(e.getX(), e.getY());
			if (!pt.equals(pressPoint)) {
				elements[hitIndex].setState(MarkupFeatureElement.MODIFIED);
			}
			// The moved elements are indexed afresh, as a graphics layer asks of a changed element.
			for (int i = 0; i < elements.length; i++) {
				owner.editLayer.invalidate(elements[i]);
			}
			owner.pushHistory(owner.markupLayer.getDefinition());
		}

		/**
		 * The action reads hitIndex and hitResult when the item is chosen, not when the menu
		 * opens.
		 */
		private void showDeleteMenu(int x, int y) {
			JPopupMenu menu = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem(Resource.getBundleText("DeleteVertex"));
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					FeatureGeometry feat = elements[hitIndex].getGeometry();
					// find what type of feature we are dealing with
					PointCollection pc;
					if (feat instanceof Polygon) {
						Ring ring = ((Polygon) feat).getRing(hitResult.partIndex);
						pc = ring.getPoints();
					} else {
						Path path = ((Polyline) feat).getPath(hitResult.partIndex);
						pc = path.getPoints();
					}
					// Removal is refused when the part has 3 or fewer points, for lines as well as
					// polygons (a ring's closing copy not counted).
					if (pc.size() - (feat instanceof Polygon && isRingEnd(pc, 0) ? 1 : 0) <= 3) {
						MessageCentre
								.get()
								.log(
										this,
										Resource
												.getBundleText("PolygonCannotHaveLessThanThreeVertexs"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// both ends of a closed ring go, and the ring closes again on its new first point
					boolean closing = feat instanceof Polygon && isRingEnd(pc, hitResult.pointIndex);
					// Deleting index 0 of P0,P1,P2,P3,P0 leaves P1,P2,P3,P0. Dropping the last
					// point leaves P1,P2,P3, and re-adding the first gives P1,P2,P3,P1. Deleting
					// index 4 reaches the same ring.
					pc.removePoint(hitResult.pointIndex);
					if (closing) {
						pc.removePoint(hitResult.pointIndex == 0 ? pc.size() - 1 : 0);
						pc.addPoint(pc.getPoint(0));
					}
					// the part is set again, so the shape's envelope follows its points
					if (feat instanceof Polygon)
						((Polygon) feat).setRing(((Polygon) feat).getRing(hitResult.partIndex), hitResult.partIndex);
					else
						((Polyline) feat).setPath(((Polyline) feat).getPath(hitResult.partIndex), hitResult.partIndex);
					elements[hitIndex].setState(MarkupFeatureElement.MODIFIED);
					owner.acetateLayer.repaint();
					owner.setModified(true);
					owner.pushHistory(owner.markupLayer.getDefinition());
				}
			});
			menu.add(menuItem);
			menu.show(_map, x, y);
		}

		/**
		 * The first element in array order that the test hits wins, and its index goes to
		 * hitIndex.
		 */
		private boolean hitVertex(Point worldPoint, double tol) {
			for (int i = 0; i < elements.length; i++) {
				HitTest test = (HitTest) elements[i].getGeometry();
				if (test.hitTest(worldPoint, tol, hitResult)) {
					hitIndex = i;
					return true;
				}
			}
			return false;
		}

		/**
		 * Same as hitVertex, but it fills segmentHitResult, whose start gives the part and the
		 * vertex that begins the segment.
		 */
		private boolean hitSegment(Point worldPoint, double tol) {
			for (int i = 0; i < elements.length; i++) {
				SegmentHitTest test = (SegmentHitTest) elements[i].getGeometry();
				if (test.segmentHitTest(worldPoint, tol, segmentHitResult)) {
					hitIndex = i;
					return true;
				}
			}
			return false;
		}

		private boolean hitElement(Point worldPoint) {
			Transform transform = _map.getPixelToWorldTransform();
			double tol = transform.distance(2);
			
			// The box is a square of 2 pixels' worth of world units, centred on the point. An
			// element counts as hit when clem_disjointEnvelope returns false for it.
			Envelope search = new Envelope(worldPoint.x - tol / 2, worldPoint.y - tol / 2, tol, tol);
			for (int i = 0; i < elements.length; i++) {
				if (!elements[i].getGeometry().clem_disjointEnvelope(search)) {
					hitIndex = i;
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Draws a rubber band shaped for the layer's feature type. Each completed band becomes a new
	 * feature in the added state, with only its shape field set, in the edit layer.
	 */
	private static class FeatureCreateTool extends RubberBandTool {
		private int shapeIndex;

		private int fieldCount;

		private Field shapeField;

		private Fields fields;

		private final MarkupTool owner;

		private FeatureCreateTool(MarkupTool owner) {
			this.owner = owner;
		}

		public void setMarkupLayer(FeatureLayer layer) {
			// create mode will depend on what the type of thing we are
			// editing...
			switch (owner.markupLayer.getFeatureClass().getFeatureType()) {
			case 0:
				super.setRubberBand(new BaseRubberPoint());
				break;
			case 1:
				RubberBand rb;
				SimpleRenderer sr;
				SimpleLineSymbol sls;
				rb = new BaseRubberPolyline();
				sr = new BaseSimpleRenderer();
				sls = new SimpleLineSymbol();
				sls.setStroke(new AoLineStroke(2, 2.0F));
				sls.setLineColor(Color.blue);
				sr.setSymbol(sls);
				rb.setRenderer(sr);
				super.setRubberBand(rb);
				break;
			case 2:
				rb = new BaseRubberPolygon();
				sr = new BaseSimpleRenderer();
				SimplePolygonSymbol sps = new SimplePolygonSymbol();
				sps.setPaint(new AoPatternPaint(9, Color.blue));
				sr.setSymbol(sps);
				rb.setRenderer(sr);
				super.setRubberBand(rb);
				break;
			}

			// Caches the field list, the field count and the shape field's index for
			// rubberbandCompleted.
			FeatureClass fc = owner.markupLayer.getFeatureClass();
			shapeField = fc.getShapeField();
			fields = fc.getFields();
			fieldCount = fields.size();
			shapeIndex = fields.findField(shapeField.getName());
		}

		/**
		 * Overridden to do nothing, so a band set from outside is ignored and the type-based band,
		 * set through super, stays.
		 */
		public void setRubberBand(RubberBand rb) {
		}

		protected void rubberbandCompleted() {
			FeatureGeometry geom = getGeometry();
			if (geom == null) {
				return;
			}
			BaseFeature feature = new BaseFeature();
			// Every value is null except the shape. With 4 fields and the shape at index 1, the
			// values are null, geom, null, null. Ids start at the owner's counter and rise by one
			// per feature: 1000000000, then 1000000001.
			Object[] values = new Object[fieldCount];
			feature.setFields(fields);
			values[shapeIndex] = geom;
			feature.setValues(values);
			feature.setDataID(new BaseDataID(this.toString(), owner.featureIdCounter++));
			MarkupFeatureElement element = new MarkupFeatureElement(feature, owner.markupLayer.getRenderer(), owner
					.rendererFor(owner.markupLayer.getFeatureClass().getFeatureType()));
			element.setState(MarkupFeatureElement.USER_ADDED);
			owner.editLayer.addElement(element);
			owner.pushHistory(owner.markupLayer.getDefinition());
			owner.acetateLayer.repaint();
			owner.setModified(true);
		}
	}

	private static class FeatureSelectTool extends Select {
		private final MarkupTool owner;

		FeatureSelectTool(MarkupTool owner) {
			this.owner = owner;
			setAutoSelection(false);
		}

		/**
		 * First selects copies in editLayer that the band meets. It then selects records still in
		 * the definition that the band meets, copies them into editLayer, adds the copies to the
		 * selection and subtracts the records. Because selected records leave the definition,
		 * sweeping the same area again copies nothing twice.
		 */
		protected void rubberbandCompleted() {
			FeatureGeometry geom = getGeometry();
			if (geom == null) {
				return;
			}

			boolean RemoteClass = owner.markupLayer.getFeatureClass() instanceof RemoteFeatureClass;
			RemoteFeatureClass rfc = null;
			boolean wasGeneralizing = false;

			// A remote class has generalizing turned off for the queries. Because the catch only
			// logs, its earlier setting is restored after a failure too.
			if (RemoteClass) {
				rfc = (RemoteFeatureClass) owner.markupLayer.getFeatureClass();
				wasGeneralizing = rfc.isGeneralizing();
				rfc.setGeneralizing(false);
			}

			_map.setWaiting(true);
			try {
				BaseSpatialFilter query = new BaseSpatialFilter();
				query.setSpatialRelation(1);
				query.setGeometry(geom);

				SelectionSet selectionSet = owner.editLayer.getSelectableDataset().select(query);
				owner.editLayer.setSelectionSet(selectionSet);

				SelectionSet definition = owner.markupLayer.getDefinition();
				// The first sweep on a layer without a definition gives it one listing every
				// record, read without the cache.
				if (definition == null) {
					BaseQueryFilter allFeaturesQuery = new BaseQueryFilter();
					allFeaturesQuery.setSubFields(owner.markupLayer.getFeatureClass().getFields());
					allFeaturesQuery.setUseCache(false);
					definition = owner.markupLayer.getSelectableDataset().select(allFeaturesQuery);
					owner.markupLayer.setDefinition(definition);
				}

				query.setSubFields(owner.markupLayer.getFeatureClass().getFields());
				query.setUseCache(false);
				selectionSet = definition.select(query);

				if (selectionSet != null && selectionSet.size() > 0) {
					SelectionSet modifiableSet = createElementSet(selectionSet, owner.markupLayer.getRenderer(), owner
							.rendererFor(owner.markupLayer.getFeatureClass().getFeatureType()));
					// New copies join any copies that the band already selected.
					if (owner.editLayer.getSelectionSet() == null) {
						owner.editLayer.setSelectionSet(modifiableSet);
					} else {
						SelectionSet currentSelection = owner.editLayer.getSelectionSet();
						currentSelection.add(modifiableSet);
						owner.editLayer.setSelectionSet(currentSelection);
					}
					owner.subtractDefinition(selectionSet);
				}
			} catch (Exception e) {
				MessageCentre.get().log(this, e);
			}
			_map.setWaiting(false);
			if (RemoteClass) {
				rfc.setGeneralizing(wasGeneralizing);
			}
			_map.redraw();
			owner.acetateLayer.repaint();
			// A snapshot is pushed after every completed band, even when nothing was selected.
			owner.pushHistory(owner.markupLayer.getDefinition());
		}

		/**
		 * Returns null unless the selection targets a feature class. Each feature is cloned before
		 * being wrapped with the two renderers, and the element's id goes into a set over
		 * editLayer's dataset.
		 */
		private SelectionSet createElementSet(SelectionSet selection, Renderer alphaRenderer, Renderer betaRenderer) {
			if (selection != null && selection.getTarget() instanceof FeatureClass) {
				SelectionSet elementSet = new BaseSelectionSet(owner.editLayer.getSelectableDataset());
				for (Iterator it = selection.iterator(); it.hasNext();) {
					Feature feature = (Feature) selection.getData((DataID) it.next());
					feature = (Feature) feature.clone();
					MarkupFeatureElement element = new MarkupFeatureElement(feature, alphaRenderer, betaRenderer);

					owner.editLayer.addElement(element);
					elementSet.add(element.getDataID());
				}
				return elementSet;
			}
			return null;
		}
	}

	/**
	 * A graphics layer that also carries the session's deleted features and the definition set of
	 * its snapshot. clone copies both, so each history entry keeps its own list and set.
	 */
	private static class MarkupGraphicsLayer extends BaseGraphicsLayer {
		private Vector deletedFeatures;

		private SelectionSet currentDefinitionSet;

		private final MarkupTool owner;

		public MarkupGraphicsLayer(MarkupTool owner) {
			this.owner = owner;
			currentDefinitionSet = null;
			deletedFeatures = null;
		}

		public Object clone() {
			MarkupGraphicsLayer sl = (MarkupGraphicsLayer) super.clone();

			SelectionSet subset = getCurrentDefinitionSet();
			if (subset != null)
				subset = (SelectionSet) subset.clone();
			sl.setCurrentDefinitionSet(subset);
			sl.setDeleted(getDeleted());

			return sl;
		}

		/**
		 * Returns a copy of the list so callers cannot change this layer's list, or null when
		 * nothing was deleted. Vector.clone is shallow, so the features themselves are shared.
		 */
		public Vector getDeleted() {
			if (deletedFeatures == null) {
				return null;
			}
			return (Vector) deletedFeatures.clone();
		}

		public void setDeleted(Vector deletedFeatures) {
			this.deletedFeatures = deletedFeatures;
		}

		/**
		 * The elements are looked up in this layer, so they must still be present. Skipping added
		 * elements means a feature created and deleted in one session does not appear in the
		 * report.
		 */
		public void addDeleted(SelectionSet deletedElements) {
			Selectable selectable = getSelectableDataset();
			if (deletedFeatures == null) {
				deletedFeatures = new Vector();
			}
			for (Iterator it = deletedElements.iterator(); it.hasNext();) {
				Comparable comp = (Comparable) it.next();
				Identifiable data = selectable.getData(comp);
				if (data instanceof MarkupFeatureElement) {
					MarkupFeatureElement element = (MarkupFeatureElement) data;
					// added features (state 1) are not recorded as deleted
					if (element.getState() != MarkupFeatureElement.USER_ADDED) {
						deletedFeatures.addElement(element.getFeature());
					}
				}
			}
		}

		public SelectionSet getCurrentDefinitionSet() {
			return currentDefinitionSet;
		}

		public void setCurrentDefinitionSet(SelectionSet currentDefinitionSet) {
			this.currentDefinitionSet = currentDefinitionSet;
		}
	}
	
}
