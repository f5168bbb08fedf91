package com.esri.mo2.client.aims;

/**
 * A layer source that talks to a map service and can drop the request it has under way.
 */
public interface ServiceUser {

    void cancel();
}
