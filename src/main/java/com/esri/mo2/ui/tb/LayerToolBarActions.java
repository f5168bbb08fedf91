/*
 * Builds the two named actions for the layer toolbar and registers them in the inherited Actions
 * store as "AddLayer" and "RemoveLayer". Each action is labelled with text from
 * Resource.getBundleText and given a SmallIcon path from LayerToolBarBeanInfo. When an action
 * fires, it calls back into the toolbar passed to the constructor and then runs the base Action
 * handling.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;

class LayerToolBarActions extends Actions {
	/**
	 * Both nested actions reach the toolbar through this field of their owner, so it is assigned
	 * before either action is created.
	 */
	LayerToolBar toolBar;

	LayerToolBarBeanInfo beanInfo;

	public LayerToolBarActions(LayerToolBar toolBar) {
		super();
		beanInfo = new LayerToolBarBeanInfo();
		this.toolBar = toolBar;
		Action newAction;
		newAction = new AddLayerAction(this, "Actions_Add_Layer"); //$NON-NLS-1$
		newAction.putValue("SmallIcon", //$NON-NLS-1$
				LayerToolBarBeanInfo.ADDLAYER_ICON_SRC);
		addAction("AddLayer", newAction); //$NON-NLS-1$
		newAction = new RemoveLayerAction(this, "Actions_Remove_Layer"); //$NON-NLS-1$
		newAction.putValue("SmallIcon", //$NON-NLS-1$
				LayerToolBarBeanInfo.DELETE_ICON_SRC);
		addAction("RemoveLayer", newAction); //$NON-NLS-1$
	}

	private static class AddLayerAction extends Action {
		private final LayerToolBarActions owner;

		public AddLayerAction(LayerToolBarActions owner, String bundleName) {
			super(Resource.getBundleText(bundleName));
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent event) {
			owner.toolBar.addLayersAndZoom();
			super.actionPerformed(event);
		}
	}

	private static class RemoveLayerAction extends Action {
		private final LayerToolBarActions owner;

		public RemoveLayerAction(LayerToolBarActions owner, String bundleName) {
			super(Resource.getBundleText(bundleName));
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent event) {
			owner.toolBar.removeSelectedLayers();
			super.actionPerformed(event);
		}
	}

}
