/*
 * Holds the display settings of a service environment element (locale, font, separators,
 * resolution) and four capability flags, and turns the flags into ServiceCapabilities. The element
 * constructor logs a UiFontException when the font family is not installed locally, when the
 * locale's language differs from the JVM default, or when both happen. Capabilities are disabled
 * by a comma-separated list of names compared, ignoring case, with
 * ServiceCapabilities.getCapabilityName; names that match none are ignored.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.BaseUtil;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.UiFontException;
import com.esri.mo2.xml.aims.rr.ServiceEnvironmentElement;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

public final class ServiceEnvironment extends Environment {

    // enabled flags of the service capabilities, by capability index
    private boolean [] capabilityEnabled;


    ServiceEnvironment(ServiceEnvironmentElement xe)
         throws IOException {

        if (xe != null) {
            setLocale(xe.getLocale());
            setFont(xe.getFont());
            setFontColor(xe.getFontColor());
            setCoordSeparator(xe.getCoordSeparator());
            setTupleSeparator(xe.getTupleSeparator());
            setResolution(xe.getResolution());
            setServiceCapabilities(xe.getCapabilities());
        } else {
            // Without an element, every capability stays enabled.
            disableCapabilities(null);
        }

        // Check whether we got a usable combination of font and locale.
        UiFontException fe = null;
        // Bit 1 marks a missing font family and bit 2 a language mismatch, so both problems give
        // 3.
        int flag = 0;

        String family = getFont().getName();

        if (! hasFontFamily(family)) flag += 1;

        Locale localeCur = Locale.getDefault();
        // Only the language is compared, so en_US against en_GB is not a mismatch.
        if (! getLocale().getLanguage().equals(localeCur.getLanguage())) {
            // the service's locale doesn't match in language
            flag += 2;
        }

        switch (flag) {
        case 0: // no problem
            fe = null; break;
        case 1: // load failure for selected font
            fe = new UiFontException(family); break;
        case 2: // locale mismatch
            fe = new UiFontException(getLocale()); break;
        case 3: // both
            fe = new UiFontException(family, getLocale()); break;
        }

        if (fe != null) MessageCentre.get().log(this, fe);

    }

    private final boolean hasFontFamily(String family) {

        boolean avail = false;

        String families [] =
            GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames();

        // The family name match ignores case and the loop stops at the first match.
        for (int i=0; !avail && i < families.length; i++)
            avail = families[i].equalsIgnoreCase(family);

        return avail;
    }

    // set disabled capabilities
    private void disableCapabilities(String [] disabledCaps) {

        // Flags are reset to all true on each call, so names disabled earlier do not carry over.
        capabilityEnabled = new boolean[4];
        for (int i=0; i < capabilityEnabled.length; i++) {
            capabilityEnabled[i] = true;
        }

        if (disabledCaps != null) {
            for (int i=0; i < disabledCaps.length; i++) {
                for (int j=0; j < 4; j++) {
                    String s = ServiceCapabilities.getCapabilityName(j);
                    // Tokens keep any surrounding spaces, so " b" matches only a name that also
                    // starts with a space.
                    if (disabledCaps[i].equalsIgnoreCase(s))
                        capabilityEnabled[j] = false;
                }
            }
        }
    }


    ServiceCapabilities toServiceCapabilities() {
        ServiceCapabilities sc = new ServiceCapabilities();

        for (int i=0; i < capabilityEnabled.length; i++) {
            // Each index is passed with its enabled flag between the fixed arguments true and
            // false.
            sc.setCapability(i,
                          true,
                          capabilityEnabled[i],
                          false);
        }

        return sc;
    }


    /** Construct an "unrestricted" environment */
    public ServiceEnvironment() {
        capabilityEnabled = new boolean[4];
        for (int i=0; i < capabilityEnabled.length; i++) {
            capabilityEnabled[i] = true;
        }
    }

    public void setServiceCapabilities(String caps) {

        String[] disabledCaps = null;

        // An empty or absent attribute leaves the list null, so everything stays enabled.
        if (BaseUtil.isEmptyAttribute(caps) == false) {

            StringTokenizer st = new StringTokenizer(caps, ",");

            LinkedList  dc       = new LinkedList();

            // StringTokenizer treats consecutive commas as one separator, so "a,,b" yields the two
            // names a and b.
            while (true) {

                if (st.hasMoreTokens()) {
                    dc.add(st.nextToken());
                }
                else {
                    disabledCaps = new String[dc.size()];
                    dc.toArray(disabledCaps);
                    break;
                }

            }
        }

        disableCapabilities(disabledCaps);
    }
}
