package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.Workspace;

/**
 * A layer source based on a Workspace.
 */
public interface WorkspaceLayerSource extends LayerSource {
	/**
	 * Returns the <code>Workspace</code> used by this layer source.
	 */
	Workspace getWorkspace();
}
