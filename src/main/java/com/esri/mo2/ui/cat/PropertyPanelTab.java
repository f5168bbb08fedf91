/*
 * Holds a tab title and its component, and refuses null for either. The constructor goes through
 * the setters, so the same checks apply at creation.
 */
package com.esri.mo2.ui.cat;

import java.awt.Component;

public class PropertyPanelTab 
{
	private String title;
	private Component content;

	public PropertyPanelTab(String title,Component content)
	{
		setTitle(title);
		setContent(content);
	}

	public String getTitle()
	{
		return title;
	}

	public Component getContent()
	{
		return content;
	}
	
	public void setTitle(String title)
	{
		if(title == null)
			throw new IllegalArgumentException();
		this.title = title;
	}

	public void setContent(Component content)
	{
		if(content == null)
			throw new IllegalArgumentException();
		this.content = content;
	}
}
