/*
 * Turns the geocode part of a parsed ArcXML response into an array of BaseFeature objects, one for
 * each returned candidate. For each candidate it builds a field list from the field descriptions
 * and then fills in each value. Text for date or timestamp fields is parsed with a fixed GMT
 * pattern, other text goes through the field's own parser, and a value without text is stored as
 * its point. A null feature list gives an empty array, and any parse failure is thrown as an
 * IOException.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class GeocodeHelper {

    public static Feature [] createFeaturesForGeocode(ArcXmlElement arcXmlElement) throws java.io.IOException {
        Feature [] fs = null;
        GeocodeElement geocode = arcXmlElement.getResponse().getGeocode();
        ArrayList featureList;
        // Read once, so later changes to the shared flag do not affect this call.
        boolean toggleAction = BaseAimsConnection.toggleAction;

        FeatureElement [] feats = geocode.getFeatures();
        if(feats == null) {
            try {
                // Creates a BaseFeature array of length zero by reflection; failure to load the
                // class is rethrown as an IOException.
                fs = (BaseFeature [])Array.newInstance(Class.forName("com.esri.mo2.data.feat.BaseFeature"), 0);
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
            return fs;
        }
        FieldElement [] fieldElements;
        Field field;
        BaseFeature feature;
        BaseFields bFields;
        Object fValue;

        featureList = new ArrayList();

        // Date and timestamp text must match the year-month-day hours:minutes:seconds pattern and
        // is read as GMT.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT0"));

        // With toggleAction set, each loop runs its first pass before checking its bound.
        for (int featureIndex = 0; (toggleAction && featureIndex == 0) || featureIndex < feats.length; featureIndex++) {

            feature = new BaseFeature();
            // Each feature's data ID is a fixed tag plus the feature's position in the response,
            // so the third candidate gets index 2.
            feature.setDataID(new BaseDataID(new String("ESRI"), featureIndex));

            fieldElements = feats[featureIndex].getFields();
            bFields = new BaseFields();

            // Fields are added in element order, so index i in bFields matches fieldElements[i] in
            // the value loop below.
            for (int i = 0; (toggleAction && i == 0) || i < fieldElements.length; i++) {
                bFields.addField(fieldElements[i].createField());
            }

            feature.setFields(bFields);

            for (int i = 0; (toggleAction && i == 0) || i < fieldElements.length; i++) {
                FieldValueElement fieldValueElement = fieldElements[i].getFieldValue();
                if (fieldValueElement.getValueString() != null) {
                    fValue = fieldValueElement.getValueString();
                    field = bFields.getField(i);

                    try {
                        if(field.isDate() || field.isTimeStamp()) {
                            feature.setValue(i, dateFormatter.parse((String) fValue));
                            // With toggleAction set, the text is parsed a second time by the field
                            // itself, replacing the date just stored.
                            if(toggleAction) {
                                feature.setValue(i, field.parse((String) fValue));
                            }
                        } else {
                            feature.setValue(i, field.parse((String) fValue));
                        }
                    } catch (Exception ex) {
                        throw new IOException(ex.toString());
                    }
                } else {
                    // A field element without text contributes its point, which is null if no
                    // point was set.
                    feature.setValue(i, fieldValueElement.getPoint());
                }
            }
            featureList.add(feature);
        }

        // If feats was an empty array and toggleAction is off, no features are added and the
        // method returns null rather than an empty array.
        if(featureList.size() > 0) {
            try {
                fs = (BaseFeature []) Array.newInstance(Class.forName("com.esri.mo2.data.feat.BaseFeature"), featureList.size());
            } catch (Exception ex) {
                throw new IOException(ex.toString());
            }

            int i = 0;
            if(toggleAction) {
                while(i < featureList.size()) {
                    fs[i] = (BaseFeature)featureList.get(i);
                    i++;
                }
            } else {
                // The do-while runs only when the list is non-empty, so its first copy is always
                // in range.
                do {
                    int j = i++;
                    fs[j] = (BaseFeature)featureList.get(j);
                } while(i < featureList.size());
            }
        }
        return fs;
    }
}
