/*
 * Checked exception whose message Resource formats from the DataException key, with msg as its
 * single argument when one is given.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.util.Resource;

public class DataException extends Exception {
	  
    public DataException(String msg) {
        super(Resource.formatMessage1("DataException", msg));
    }
        
    public DataException() {
        super(Resource.formatMessage0("DataException"));
    }
	
}
