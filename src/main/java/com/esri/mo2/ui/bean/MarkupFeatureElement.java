package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.draw.Renderer;

public class MarkupFeatureElement extends BaseFeatureElement {
    public static final int USER_ADDED = 1;
    public static final int MODIFIED = 2;
    public static final int CLEAN = 3;
    
    private int state = CLEAN;
    
    public MarkupFeatureElement(Feature feature, Renderer renderer, Renderer labeler) {
        super(feature, renderer, labeler);
    }
    
    /**
     * Only MODIFIED invalidates the element; other states just record the value. An element added
     * in this session stays USER_ADDED when it is modified, as the server has no feature of its id.
     */
    public void setState(int state) {
        if (state != MODIFIED || this.state != USER_ADDED)
            this.state = state;
        if (state == MarkupFeatureElement.MODIFIED)
            this.invalidate();
    }
    
    /**
     * Package-private way to change the state without invalidating.
     */
    void setStateQuietly(int state) {
        this.state = state;
    }
    
    public int getState() {
        return this.state;
    }
}
