/*
 * Adapts a map geocoding extension to the Geocoder interface. A lookup copies the input row into
 * string tags and runs the extension's geocode with an anonymous pick listener. That listener
 * stores the returned cursor in a field, and the lookup then drains the cursor into candidate
 * features. Input fields come from the extension's style, and candidate fields use a fixed
 * three-field layout. Batch geocoding, standardization and default input mapping throw
 * GeocoderException with a localized message.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.GeoCodeStyle;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class IMSGeocoder implements Geocoder {
    
    private static String bundleName = "com.esri.mo2.res.Gcd";
    private com.esri.mo2.map.ext.GeoCodeExtension extension = null;
    /**
     * Written by the pick listener during geocode and read right after it returns; both lookup
     * methods use this one field.
     */
    private Cursor cursor = null;
    
    private String lookupMessage(String key){
        return Resource.getBundleText(bundleName, key);
    }
    

    public IMSGeocoder(com.esri.mo2.map.ext.GeoCodeExtension extension) {
        this.extension = extension;
    }

    /**
     * Values line up with keys by index through the running counter i: the style name, a fixed
     * description, the layer name, and an array of the style's input tag labels.
     */
    public PropertySequence describeGeocoder() throws GeocoderException {
        String key[] = {"Name",
            "Description", "ReferenceData", "FieldAliases"};
        Object value[] = new Object[key.length];
        int i = 0;
        GeoCodeStyle style = this.extension.getStyle();
        value[i++] = style.getName();
        value[i++] = "Non available";
        value[i++] = this.extension.getLayer().getName();

        String fieldArray[] = new String[style.getInputTagsCount()];
        for (int j = 0; j < fieldArray.length; j++) {
            fieldArray[j] = style.getInputTagLabel(j);
        }
        value[i++] = fieldArray;

        return new BasePropertySequence(key, value);
    }

    public void dispose() {
    }

    public MemoryFeatureClass findAddressCandidates(Row row, PropertySequence ps)
        throws GeocoderException {
        // Each row value is cast to String, so every field of the row must hold a String or null,
        // or the cast throws ClassCastException.
        int fields = row.getFields().getNumFields();
        String tags[] = new String[fields];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = (String) row.getValue(i);
        }
        // geocode delivers its results through this callback; only foundData is overridden, so
        // begin and end events are ignored.
        com.esri.mo2.ui.bean.PickListener pl = new com.esri.mo2.ui.bean.PickAdapter() {
            public void foundData(com.esri.mo2.ui.bean.PickEvent ev) {
                cursor = ev.getCursor();
            }
        };
        try {
            this.extension.geocode(tags, pl);
        } catch (IllegalArgumentException iae) {
                throw new GeocoderException(iae.getMessage());
        } catch (IOException ioe) {
                throw new GeocoderException(ioe.getMessage());
        }

    
        // The cursor is null when the listener never received a found event.
        if (this.cursor == null) {
            return null;
        }
        
        Feature feature = null;
        
        ArrayList list = new ArrayList();
        while (this.cursor.hasMore()) {
            feature = (Feature) this.cursor.next();
            list.add(feature);
        }
    
        if (list.isEmpty()) {
            return null;
        }
       
        // The first feature's fields define the schema for every candidate, and the coordinate
        // system comes from the layer's feature class.
        MemoryFeatureClass mfc = 
            new MemoryFeatureClass(0, ((Feature)list.get(0)).getFields() );
        mfc.setName(new String("AddressCandidates"));
        mfc.setCoordinateSystem(((FeatureLayer)this.extension.getLayer()).getFeatureClass().getCoordinateSystem());
    
        Iterator it =list.iterator();
        while(it.hasNext()){
            mfc.addFeature((Feature)it.next());
        }
        return mfc;
    }

    /**
     * Runs the same lookup as findAddressCandidates, but returns only the first feature the cursor
     * yields, or null when it yields none.
     */
    public Feature geocodeAddress(Row row, PropertySequence ps)
        throws GeocoderException {
        int fields = row.getFields().getNumFields();
        String tags[] = new String[fields];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = (String) row.getValue(i);
        }
        com.esri.mo2.ui.bean.PickListener pl = new com.esri.mo2.ui.bean.PickAdapter() {
            public void foundData(com.esri.mo2.ui.bean.PickEvent p) {
                cursor = p.getCursor();
            }
        };
        try {
            this.extension.geocode(tags, pl);
        } catch (IllegalArgumentException iae) {
            throw new GeocoderException(iae.getMessage());
        } catch (IOException ioe) {
            throw new GeocoderException(ioe.getMessage());
        }

        ArrayList list = new ArrayList();

        list.clear();
        if (this.cursor == null) {
            return null;
        }
            while( this.cursor.hasMore() ) {
                list.add(this.cursor.next());
            }
            if (list.isEmpty()) {
                return null;
            }
        // return the first candidate found
          
            return (Feature)list.get(0);
    }

    public MemoryFeatureClass geocodeAddresses(Table table, PropertySequence ps,
        PropertySequence ps1) throws GeocoderException {
        throw new GeocoderException(lookupMessage("GcdOperationNotSupported"));
        
        
    }

    /**
     * Builds one field per style input tag, using the tag's name and width and field type 12; for
     * example, a style with three input tags yields three fields in tag order 0 to 2.
     */
    public Fields getAddressFields() throws GeocoderException {
        GeoCodeStyle style = this.extension.getStyle();
        BaseFields fields = new BaseFields(style.getInputTagsCount());
        for (int i = 0; i < style.getInputTagsCount(); i++) {
            String name = style.getInputTag(i);
            int fieldtype = 12;
            fields.addField(new BaseField(name, fieldtype,
                    style.getInputTagWidth(i), 0));
        }
        return fields;
    }

    public Fields getCandidateFields(PropertySequence ps)
        throws GeocoderException {
        return createCandidateFields();
    }

    public PropertySequence getDefaultInputFieldMapping()
        throws GeocoderException {
        throw new GeocoderException(lookupMessage("GcdOperationNotSupported"));
    }

    public Fields getIntersectionCandidateFields() throws GeocoderException {
        return createCandidateFields();
    }

    public PropertySequence getLocatorProperties() {
        return null;
    }

    public Fields getResultFields(PropertySequence ps)
        throws GeocoderException {
        return createCandidateFields();
    }

    public Fields getStandardizedFields() throws GeocoderException {
        throw new GeocoderException(lookupMessage("GcdOperationNotSupported"));
    }

    public Fields getStandardizedIntersectionFields()
        throws GeocoderException {
        throw new GeocoderException(lookupMessage("GcdOperationNotSupported"));
    }

    public Row standardizeAddress(Row row, PropertySequence ps)
        throws GeocoderException {
        throw new GeocoderException(lookupMessage("GcdOperationNotSupported"));
    }

    /**
     * Shared by the candidate, intersection and result field getters: a score of width 5, the
     * found address text of width 24, and the shape. Each call returns a new Fields object.
     */
    private static Fields createCandidateFields() {
        BaseFields fields = new BaseFields(3);
        fields.addField(new BaseField("SCORE", 4, 5, 0));
        fields.addField(new BaseField("ADDRESSFOUND", 12, 24, 0));
        fields.addField(new BaseField("SHAPEFIELD", Field.TYPE_SHAPE, 0, 0));
        return fields;
    }
}
