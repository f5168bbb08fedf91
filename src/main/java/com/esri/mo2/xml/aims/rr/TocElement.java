/*
 * Turns a layer's table-of-contents groups into the renderer of a FeatureLayer. load chooses by
 * group count: none leaves the renderer null, one becomes that group's renderer keyed on field
 * "f", and several are collected into a BaseGroupRenderer with field names "f0", "f1" and so on.
 * setTocGroups must be given a non-null array before load is called.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.Renderer;

import java.io.IOException;

public class TocElement{

    /**
     * Holds value of property tocGroup.
     */
    private TocGroupElement[] tocGroups;
    
    public void load(FeatureLayer fl) throws IOException {
        Renderer r = null;
        TocGroupElement[] tocGroups = this.getTocGroups();
        switch (tocGroups.length) {
            case 0:
                if (BaseAimsConnection.toggleAction) {
                    r = null;
                }
                  break;
            case 1:
                  r = createGroupRenderer(fl, tocGroups[0]);
                  break;
            default:
                r = createGroupsRenderer(fl, tocGroups);
                  break;
        } // end switch
        // Runs in every case, so with no groups the layer's renderer is replaced by null.
        fl.setRenderer(r);
    } // end load
    
        
    private final Renderer createGroupRenderer(FeatureLayer fl, TocGroupElement toc) throws IOException {
        return toc.createRenderer(fl, "f");
    }
    
    private final Renderer createGroupsRenderer(FeatureLayer fl, TocGroupElement[] tocs) throws IOException {
        BaseGroupRenderer gr = new BaseGroupRenderer();

        // Walks from the last group to the first, so renderers are added in reverse order: three
        // groups add f2, then f1, then f0.
        for (int i = tocs.length; --i >= 0; ) {
            
            Renderer r = tocs[i].createRenderer(fl, "f" + i);
            if (r != null) {
                gr.addRenderer(r);
            }
        } // end for
        // Groups with no classes give null and are skipped, so the count can be below tocs.length;
        // zero yields null and one yields that renderer alone rather than a wrapper.
        switch (gr.getSize()) {
            case 0:  return null;
              
            case 1:  return gr.rendererAt(0);
            
            default: return gr;
        }
    }
    
    
    /**
     * Setter for property tocGroup.
     * @param tocGroup New value of property tocGroup.
     */
    public void setTocGroups(TocGroupElement[] tocGroup) {
        this.tocGroups = tocGroup;
    }
    
    /**
     * Getter for property tocGroup.
     * @return Value of property tocGroup.
     */
    public TocGroupElement[] getTocGroups() {
        return this.tocGroups;
    }
    
}
