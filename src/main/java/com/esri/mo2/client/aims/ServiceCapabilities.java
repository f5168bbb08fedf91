package com.esri.mo2.client.aims;

import com.esri.mo2.util.Capabilities;

/**
 * The four capabilities a map service may disable in its environment, by index.
 */
public class ServiceCapabilities extends Capabilities {

    private static final String[] names = {"Cache", "Query", "Extract", "Geocode"};

    /** An index outside 0 to 3 throws ArrayIndexOutOfBoundsException. */
    public static String getCapabilityName(int i) {
        return names[i];
    }

    /** Capabilities are set in index order, each once. */
    void setCapability(int i, boolean available, boolean enabled, boolean enablingAllowed) {
        addCapability(names[i], names[i], available, enabled, enablingAllowed);
    }
}
