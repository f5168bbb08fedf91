package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.util.Environment;

/** This holds the capabilities for a particular service
 */

public class ServiceEnvironmentElement extends Environment {

    private String capabilities = null;
    /**
     * Stays -1 until setPixelcount is called; capabilities likewise stays null until set.
     */
    private int pixelcount = -1;

    /** Creates a new instance of ServiceEnvironmentElement */
    public ServiceEnvironmentElement () {
    }

    public void setCapabilities (String capabilities) {
        this.capabilities = capabilities;
    }

    public String getCapabilities () {
        return this.capabilities;
    }

    /**
     *  Set the pixel count.  The default value is -1.
     */

    public void setPixelcount (int pixelcount) {
        this.pixelcount = pixelcount;
    }

    public int getPixelcount () {
        return this.pixelcount;
    }
}
