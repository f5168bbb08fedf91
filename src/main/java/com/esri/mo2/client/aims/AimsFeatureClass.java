/*
 * Wraps one remote feature layer of a map service as a feature class. Queries go either through
 * the shared TileCache or straight to the service, and the inner FeatureRowCursor reads the
 * service's response stream. openCursor is the one place that sends a feature request;
 * searchNoCache and retrieve both use it. Query progress goes to the owning FeatureServerWorkspace
 * through notifyQuery, with codes 1 to 4 keyed by the query's user object. setIdField must run
 * before setFields, which rejects a class that lacks an id field or a shape field.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.data.omc.RemoteFeatureClass;
import com.esri.mo2.data.omc.RemoteQuery;
import com.esri.mo2.data.omc.ScaleDataID;
import com.esri.mo2.data.omc.TileCache;
import com.esri.mo2.map.img.BaseFeatureClassProxy;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;

import java.io.IOException;
import java.io.InputStream;

class AimsFeatureClass
    extends     BaseFeatureClassProxy
    implements  RemoteFeatureClass {

    /**
     * Feature id field. Every feature request passes its name as the closure argument, and
     * setFields throws if it is still null.
     */
    private Field             idField;
    private AimsFeatureService          service;
    /**
     * Lowest scale that an uncached search uses. The constructor derives it from the page
     * envelope.
     */
    private double            scaleBase;
    /**
     * Optional extension string sent with each feature request. It stays null until
     * setRetrievalServiceExtension is called.
     */
    private String            retrievalExtension;

    /**
     * Receiver of query events. While it is null, notifyQuery sends nothing.
     */
    private FeatureServerWorkspace      workspace;

    private boolean generalizing;

    static private final double SCALE_FACTOR = 40;

    // Grow factor applied to the envelope of a fetch request.
    static private final double FETCH_GROW = 1.5;

    // fraction of a page's initial size
    static private final double SCALE_RATIO = 1.0E-7;



    AimsFeatureClass(String name, int type, Envelope page,
                     AimsFeatureService source) {

        super(name, type);

        retrievalExtension = null;
        generalizing = true;

        Envelope extent = page.getEnvelope();
        // Only type 0 has its extent grown by 1.05 before it is set; other types use the page
        // envelope as it is.
        if (type == 0)
            extent.grow(1.05);
        setExtent(extent);

        service = source;
        // Example: a page 2000 wide and 1000 high gives r = 1000, so scaleBase = 1000 * 1.0E-7 =
        // 1.0E-4.
        scaleBase = computeScaleBase(page);

        setProcessDataEvent(true);
    }

    private final double computeScaleBase(Envelope env) {
        double w = env.getWidth();
        double h = env.getHeight();
        // Takes the smaller side, but falls back to the width when the height is zero or negative;
        // a 500 x 0 envelope gives r = 500.
        double r = (h < w) && (h > 0) ? h : w;
        return r * SCALE_RATIO;
    }



    protected void setRetrievalServiceExtension(String ext) {
        retrievalExtension = ext;
    }


    public AimsFeatureService getService() {
        return service;
    }


    public String getIdentifier() {
        // Also serves as the identifier handed to FeatureInputStream: the connection URL in
        // external form, a comma, then the class name.
        String url = service.getConnection().getIdentifier().toExternalForm();
        return url + "," + getName();
    }


    public void setGeneralizing(boolean on) {
        generalizing = on;
    }

    public boolean isGeneralizing() {
        return generalizing;
    }



    public void fetch(Envelope area, double scale, int stepID, int rank) {
        try {
            // Skips the request when the tile cache reports state 2 for this scale and area.
            // Otherwise it fetches an envelope grown by FETCH_GROW and also passes the original
            // area.
            if (TileCache.get().isVisited(this, scale, area) !=
                2) {
		Envelope expandedArea = area.getEnvelope();
		expandedArea.grow(FETCH_GROW);
                TileCache.get().fetch(this, scale, expandedArea, area);
	    }
        }
        catch (Exception e) {
            // Errors are only logged, so fetch never throws to its caller.
            logError(e);
        }
    }


    public Cursor search(QueryFilter filter) {

        if (filter == null)
            throw new IllegalArgumentException();

        Cursor result = null;

        try {
            if (filter.getUseCache())
                result = TileCache.get().search(this, filter);
            else
                result = searchNoCache(filter);
        }
        catch (Exception e) {
            // Any failure in the cached or direct path is logged, and the base class search result
            // is returned instead.
            logError(e);
            result = super.search(filter);
      }

        return result;
    }


    private final Cursor searchNoCache(QueryFilter filter) throws IOException {

        // Starts from scaleBase and takes a spatial filter's scale when that is larger. Example:
        // scaleBase 1.0E-4 and a filter scale of 0.002 give 0.002; non-spatial filters keep
        // scaleBase.
        double scale = getScaleBase();

        if (filter instanceof SpatialFilter) {
            scale = Math.max(scale, ((SpatialFilter)filter).getScale());
        }

        // With no RemoteQuery and no viewport, the cursor opened here sends no workspace events.
        return openCursor(null, filter, scale, null);
    }


    public SelectionSet select(QueryFilter filter) {
        // Features searched without the cache are kept nowhere, so the selection carries them.
        if (filter.getUseCache() == false)
            return new DataSelectionSet(this, search(filter));
        return super.select(filter);
    }


    public Identifiable getData(Comparable oid) {
        // Looks in the base class first and falls back to the tile cache. An id that is not a
        // ScaleDataID makes the cast fail, which is logged, and null is returned.
        Identifiable result = super.getData(oid);

        if (result == null) {
            try {
                ScaleDataID id = (ScaleDataID) oid;
                result = TileCache.get().getData(this, id);
            }
            catch (Exception e) {
                logError(e);
            }
        }

        return result;
    }



    public Cursor getSelectedData(SelectionSet selection) {
        if (selection == null)
            throw new IllegalArgumentException();

        Cursor selected = null;

        // A DataSelectionSet carries its own rows, so it is read directly. Other selections are
        // resolved through the tile cache, and a failure there returns null.
        if (selection instanceof DataSelectionSet)
            selected = ((DataSelectionSet) selection).getAllData();
        else {
            try {
                selected = TileCache.get().getSelectedData
                    (this, selection);
            }
            catch (Exception e) {
                logError(e);
            }
        }

        return selected;
    }





    void setIdField(Field field) {
        idField = field;
    }

    protected void setFields(BaseFields fields) throws AIMSException {
        // The base fields are installed before the checks, so a missing id or shape field throws
        // after they are already set.
        super.setFields(fields);
        if (idField == null)
            throw new MissingFeatureIdFieldException();
        if (getShapeField() == null)
            throw new MissingShapeFieldException();
    }

    public Workspace getWorkspace() {
        return workspace;
    }



    void setWorkspace(FeatureServerWorkspace workspace) {
        this.workspace = workspace;
    }


    public double getScaleBase() {
        return scaleBase;
    }


    public double getScaleFactor() {
        return SCALE_FACTOR;
    }



    /**************************************************
     * RemoteFeatureClass interface
     **************************************************/


    public Cursor retrieve(RemoteQuery query) {

        // Both the query and its filter are required.
        if (query==null || query.getQueryFilter() == null)
            throw new IllegalArgumentException();

        QueryFilter qry = query.getQueryFilter();

        Envelope viewport = null;
        // Only spatial filters supply a viewport. Without one, the cursor never sends code 2.
        if (qry instanceof SpatialFilter)
            viewport = ((SpatialFilter) qry).getGeometry().getEnvelope();

        // An EmptyCursor is returned when openCursor fails.
        Cursor result = new EmptyCursor();

        // Code 1 is sent before the request is made.
        notifyQuery(1, query);

        try {
            result = openCursor(query, qry, query.getScale(), viewport);
        }
        catch (Exception e) {
            // A failed request cancels the query and ends with code 3. A NullPointerException
            // first sends code 4 and is logged only when AIMSException.VERBOSE is set; any other
            // exception is always logged.
            query.cancel();

            if (e instanceof NullPointerException) {
                notifyQuery(4, query);
		if (AIMSException.VERBOSE) {
		    logError(e);
		}
            }
            else {
                logError(e);
            }

            notifyQuery(3, query);
        }

        return result;
    }


    private final void notifyQuery(int event, RemoteQuery query) {
        if (workspace != null) {
            workspace.fireEvent(this, event, query.getUserObject());
        }
    }


    final Cursor openCursor(RemoteQuery queryID, QueryFilter qry,
                            double scale, Envelope viewport)
        throws IOException {

        String closure = idField.getName();
        InputStream in = service.featureRequest(getName(), qry, closure, scale,
                                                retrievalExtension);

        Cursor result;
        try {
            result =  new FeatureRowCursor(queryID, getShapeField(),
                                           idField, qry.getSubFields(),
                                           in, scale, viewport);
        }
        catch (IOException e) {
            // The stream is closed here because no cursor holds it yet, and the original
            // IOException is rethrown. A failure while closing is ignored so that it cannot hide
            // the first error.
            try {
                in.close();
            }
            catch (IOException ignored) {
                // ignore
            }
            throw e;
        }
        return result;
    }


    final void logError(Exception e) {
        MessageCentre.get().log(this, e);
    }







    /**************************************************
     * FeatureRowCursor
     **************************************************/


    private final class FeatureRowCursor extends BaseCursor {
        private FeatureInputStream reader;
        private Envelope    viewport;
        private RemoteQuery queryID;

        /**
         * Reads rows one ahead: the constructor already reads the first row, and each later peek
         * replaces _next with the next row, or null at the end or on error.
         */
        FeatureRowCursor(RemoteQuery   queryID,
                         Field         shapeField,
                         Field         idField,
                         Fields        retrievalFields,
                         InputStream   in,
                         double        scale,
                         Envelope      viewport)
            throws IOException {

            this.queryID = queryID;
            reader = new FeatureInputStream(in, AimsFeatureClass.this.getIdentifier(),
                                   shapeField, idField,
                                   retrievalFields, scale);
            // peek runs before viewport is assigned, so reading the first row cannot trigger
            // finishQuery. Code 2 comes only from a later peek or from dispose.
            peek();
            this.viewport = viewport;
        }


        protected void peek() {
            _next = null;

            try {
                _next = reader.readRow();
            }
            catch (NullPointerException npe) {
                if (queryID != null) {
                    queryID.cancel();
                }
            }
            catch (Exception e) {
                logError(e);
            }

            finishQuery();
        }

        private void finishQuery() {
            // Sends code 2 at most once per cursor, because the viewport is cleared after the
            // first send. Both a viewport and a query are needed.
            if (viewport != null) {
                if (queryID != null) {
                    notifyQuery(2, queryID);
                    viewport = null;
                }
            }
        }

        public final void dispose() {

            // If rows remain unread, code 2 is still sent, so the workspace sees it before code 3.
            if (_next != null) {
                finishQuery();
            }

            if (reader != null) {
                try {
                    reader.close();
                }
                catch (NullPointerException npe) {
                    // ignore
                }
                catch (Exception e) {
                    logError(e);
                }

                // Code 3 is sent once, since reader is nulled below and a repeated dispose skips
                // this block.
                if (queryID != null) {
                    notifyQuery(3, queryID);
                }

                reader = null;
            }
        }
    }
}
