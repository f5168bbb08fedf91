/*
 * Tabbed pane whose helpers treat each tab as a PropertyPanelTab pairing a title with a component.
 * Tabs can be read, added, inserted, found by title and replaced in place.
 */
package com.esri.mo2.ui.cat;

import javax.swing.JTabbedPane;

public class PropertyPanel extends JTabbedPane
{
	public PropertyPanel()
	{
		super();	
	}
	
	/**
	 * Builds a new wrapper from the tab's current title and component on every call.
	 */
	PropertyPanelTab tabAt(int index)
	{
		return new PropertyPanelTab(getTitleAt(index),getComponentAt(index));
	}
	
	void insertPanelTab(PropertyPanelTab pt,int index)
	{
		this.insertTab(pt.getTitle(),null,pt.getContent(),null,index);
	}

	void addPanelTab(PropertyPanelTab pt)
	{
		this.addTab(pt.getTitle(),pt.getContent());
	}	

	/**
	 * Exact, case-sensitive linear search that returns the first matching index, or -1 when no tab
	 * has that title.
	 */
	int indexOfTitle(String title)
	{
		int count = getTabCount();

		for(int i=0; i < count; i++)
			if(getTitleAt(i).equals(title))
				return i;	
		return -1;
	}

	/**
	 * After the component is swapped, invalidate, validate and repaint lay out and draw the new
	 * content inside the existing tab.
	 */
	void replaceTab(PropertyPanelTab pt,int index)
	{
		setTitleAt(index,pt.getTitle());
		setComponentAt(index,pt.getContent());
		pt.getContent().invalidate();
		this.validate();
		pt.getContent().repaint();
	}
}
