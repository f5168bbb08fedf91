package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;

public abstract class BaseFeatureClass extends BaseMapDataset implements FeatureClass {

    /**
     * The feature type of the features.
     */
    private int featureType;

    /**
     * The fields.
     */
    private BaseFields fields = new BaseFields();

    /**
     * The shape field in the fields.
     */
    private Field shapeField;

    /**
     * The position in the fields where the shape field is located.
     */
    private int shapeIndex = -1;

    public Identifiable getData(java.lang.Comparable pos) {
        // Only an EmbeddedDataID carries its data; any other DataID yields null.
        if (pos == null || false == pos instanceof DataID) {
            throw new IllegalArgumentException();
        }
        Identifiable data = null;
        if (pos instanceof EmbeddedDataID) {
            data = ((EmbeddedDataID) pos).getData();
        }
        return data;
    }

    public Fields getFields() {
        // A clone is returned, so callers cannot change this class's field list.
        return (Fields) fields.clone();
    }

    public int getWhereClauseSupport() {
        return 0;
    }

    protected void setFields(Fields fields) {
        if (fields == null) {
            throw new IllegalArgumentException();
        } else {
            // The contents are copied in before the shape search below, because setShapeField
            // looks the field up through getFields().
            this.fields.removeAllFields();
            this.fields.addFields(fields);
        }

        for (int i = 0, n = fields.getNumFields(); i < n; i++) {
            Field field = fields.getField(i);
            if (field.isShape()) {
                setShapeField(field);
                if (!BaseDataset.switchFlag)
                    break;
            }
        }

    }

    public int getFeatureType() {
        return featureType;
    }

    protected void setFeatureType(int type) {
        // Only types 0, 1 and 2 are accepted; anything else throws.
        switch (type) {
            case 0:
            case 1:
            case 2:
                if (BaseDataset.switchFlag)
                    throw new IllegalArgumentException();
                featureType = type;
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    public Field getShapeField() {
        return shapeField;
    }

    /**
     * Sets the shape field for the feature class.
     *
     * @param shapeField the shape field to be set
     */
    private void setShapeField(Field shapeField) {
        if (shapeField == null) {
            throw new IllegalArgumentException();
        }
        if (!shapeField.isShape()) {
            throw new IllegalArgumentException();
        }
        // The field must be present in the current fields; otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        shapeIndex = getFields().findField(shapeField);
        if (shapeIndex < 0) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            this.shapeField = shapeField;
        }
    }

    public SelectionSet select(QueryFilter filter) {
        Cursor cursor = search(filter);
        return new BaseSelectionSet(this, cursor);
    }

    public Cursor searchEnvelope(Envelope enve, QueryFilter filter) throws Exception {
        return null;
    }

    public Cursor search(QueryFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException();
        }
        SpatialFilter spfilter;
        try {
            BaseSpatialSearch search = new BaseSpatialSearch(this);
            if (filter instanceof SpatialFilter) {
                // A SpatialFilter that is not a BaseSpatialFilter fails this cast, which lands in
                // the catch below and returns null.
                spfilter = (BaseSpatialFilter) filter;
                // A filter without geometry is given the whole extent as its spatial scope.
                if (((BaseSpatialFilter) filter).getGeometry() == null) {
                    spfilter = wrapQueryFilter(filter, getExtent().getEnvelope());
                }
            } else {
                spfilter = wrapQueryFilter(filter, getExtent().getEnvelope());
            }
            return search.search(spfilter);
        } catch (Exception e) {
            MessageCentre.get().log(this, e);
        }
        return null;
    }

    /**
     * Wrap a general query filter inside a <code>SpatialFilter</code>. The
     * returned filter covers the same where clause and sub fields as the
     * original filter and uses the given geometry as its spatial scope.
     *
     * @param filter   the query filter to be wrapped
     * @param geometry the default geometry for the filter.
     * @return a <code>SpatialFilter</code> object which functions similarly to
     * <code>filter</code>.
     */
    public static SpatialFilter wrapQueryFilter(QueryFilter filter, FeatureGeometry geometry) {
        BaseSpatialFilter fi = new BaseSpatialFilter();
        fi.setWhereClause(filter.getWhereClause());
        fi.setSubFields(filter.getSubFields());
        fi.setGeometry(geometry);
        fi.setSpatialRelation(0);
        return fi;
    }

    public Cursor getSelectedData(SelectionSet selSet) {
        // This is an identity check: the selection must have been made on this exact feature class
        // instance.
        if (selSet.getTarget() != this) {
            throw new IllegalArgumentException();
        }
        return new SelectionCursor(selSet);
    }
}
