/*
 * Builds the set of named commands behind the project toolbar, each with a localized label and,
 * for most, an icon. The constructor creates one action per command and registers it under a name
 * with the inherited addAction. Each nested action keeps a reference to this container and, when
 * fired, calls the matching ProjectToolBar method through the shared toolBar field before running
 * the base Action handling. The toolBar field is read only when an action fires, not while the
 * actions are built.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

class ProjectToolBarActions extends Actions {
	ProjectToolBar toolBar;
	/**
	 * Created by a field initializer, so it already exists when the constructor body reads the
	 * icon values from it.
	 */
	ProjectToolBarBeanInfo beanInfo = new ProjectToolBarBeanInfo();
	public ProjectToolBarActions(ProjectToolBar toolBar){
		Action action = null;
		// The actions read this field each time they fire, so they act on whatever toolbar it
		// holds at that moment.
		this.toolBar = toolBar;

		// The second argument is a resource bundle key for the label, while the addAction name
		// below is a separate lookup string.
		action = new OpenProjectAction(this,"Actions_Open_Project");
		action.putValue( Action.SMALL_ICON, beanInfo.OPEN_ICON_SRC );
		addAction("OpenProject", action );

		action = new SaveProjectAction(this,"Actions_Save_Project");
		action.putValue( Action.SMALL_ICON, beanInfo.SAVE_ICON_SRC );
		addAction("SaveProject", action );

		action = new SaveProjectAsAction(this,"Actions_Save_Project_As");
		action.putValue( Action.SMALL_ICON, beanInfo.SAVEAS_ICON_SRC );
		addAction("SaveProjectAs", action );

		action = new CloseProjectAction(this,"Actions_Close_Project");
		action.putValue( Action.SMALL_ICON, beanInfo.CLOSE_ICON_SRC );
		addAction("CloseProject", action );

		action = new SaveMapImageToFileAction(this,"Actions_Map_Image_To_File");
		action.putValue( Action.SMALL_ICON, beanInfo.COPYTOFILE_ICON_SRC );
		addAction("SaveMapImageToFile", action );

		// Unlike the others, this action takes the literal label "ProjectMap" with no bundle
		// lookup and gets no small icon.
		action = new ProjectMapAction(this);
		addAction("ProjectMap", action );

		action = new PrintLayerAction(this,"Actions_Print_Layer");
		action.putValue( Action.SMALL_ICON, beanInfo.PRINT_ICON_SRC );
		addAction("PrintLayer", action );
	}
	/**
	 * A static nested class with an explicit container reference, so it reaches the toolbar
	 * through actions.toolBar rather than through an enclosing instance.
	 */
	private static class OpenProjectAction extends Action{
		private final ProjectToolBarActions actions;
		public OpenProjectAction(ProjectToolBarActions actions, String key){
			super(Resource.getBundleText(key));
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.openProject();
			// Runs only after the toolbar call returns, so an exception thrown there skips the
			// base handling.
			super.actionPerformed(evt);
		}
	}
	private static class SaveProjectAction extends Action{
		private final ProjectToolBarActions actions;
		public SaveProjectAction(ProjectToolBarActions actions,String key){
			super(Resource.getBundleText(key));
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.saveProject();
			super.actionPerformed(evt);
		}
	}
	private static class SaveProjectAsAction extends Action{
		private final ProjectToolBarActions actions;
		public SaveProjectAsAction(ProjectToolBarActions actions, String key){
			super(Resource.getBundleText(key));
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.saveProjectAs();
			super.actionPerformed(evt);
		}
	}
	private static class CloseProjectAction extends Action{
		private final ProjectToolBarActions actions;
		public CloseProjectAction(ProjectToolBarActions actions,String key){
			super(Resource.getBundleText(key));
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.closeProject();
			super.actionPerformed(evt);
		}
	}
	private static class SaveMapImageToFileAction extends Action{
		private final ProjectToolBarActions actions;
		public SaveMapImageToFileAction(ProjectToolBarActions actions,String key){
			super(Resource.getBundleText(key));
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.saveMapImageToFile();
			super.actionPerformed(evt);
		}
	}
	private static class ProjectMapAction extends Action{
		private final ProjectToolBarActions actions;
		public ProjectMapAction(ProjectToolBarActions actions){
			super("ProjectMap");
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.projectMap();
			super.actionPerformed(evt);
		}
	}
	private static class PrintLayerAction extends Action{
		private final ProjectToolBarActions actions;
		public PrintLayerAction(ProjectToolBarActions actions,String key){
			super(Resource.getBundleText(key));
			this.actions=actions;
		}
		public void actionPerformed(java.awt.event.ActionEvent evt){
			actions.toolBar.printLayer();
			super.actionPerformed(evt);
		}
	}
}
