/*
 * Identifies a feature by the name of its feature class plus an int id, ordering first by name and
 * then by id.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.DataID;

class SourcedDataId implements DataID, Comparable {

    private String source;
    private int id;

    SourcedDataId(ShapefileFeatureClass sfc,
            int proposedId) {
        source = sfc.getName();
        id = proposedId;
    }

    public int getID() {
        return id;
    }

    public String getSource() {
        return source;
    }

    /**
     * Accepts any DataID. Ties on source are broken by the id difference, so ids 3 and 7 give a
     * negative result.
     */
    public int compareTo(Object obj) {
        DataID other = (DataID) obj;
        int result = getSource().compareTo(other.getSource());
        if (result != 0) {
            return result;
        } else {
            return id - other.getID();
        }
    }
}
