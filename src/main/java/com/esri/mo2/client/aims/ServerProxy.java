package com.esri.mo2.client.aims;

import com.esri.mo2.map.dpy.LayerSource;

import java.awt.Font;
import java.util.Locale;

/**
 * A layer source standing for one map service: its capabilities and the font and locale of its
 * environment.
 */
public interface ServerProxy extends LayerSource, ServiceUser {

    ServiceCapabilities getCapabilities();

    Font getDisplayFont();

    Locale getLocale();
}
