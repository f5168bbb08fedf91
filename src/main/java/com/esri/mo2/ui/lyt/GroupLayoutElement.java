/*
 * A layout element for a GroupElement, which holds the child Elements, plus a map from each child
 * Element to the LayoutElement that shows it. The map lets validation and painting reach each
 * child's component, so a child added with addElement alone has no layout element until
 * addLayoutElement registers one. Most changes to the child list lock on the GroupElement, while
 * validateElement locks on this object. When only the name is shown, painting centers the group
 * name and hides the child components; otherwise it shows them.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.BaseGroupElement;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedHashMap;

final class GroupLayoutElement extends LayoutElement
{
	/**
	 * Entries are added only by addLayoutElement and replaced on a repeated key; none of the
	 * remove or clear methods here take entries out.
	 */
	private LinkedHashMap layoutElements;
	private boolean initialized;
	
	public GroupLayoutElement()
	{
		super((Element)null);
		this.initialized = false;
		this.layoutElements = new LinkedHashMap(4);
		this.initElement((BaseGroupElement)null);
	}
	
	public GroupLayoutElement(final BaseGroupElement element)
	{
		super((Element)null);
		this.initialized = false;
		this.layoutElements = new LinkedHashMap(4);
		this.initElement(element);
	}
	
	private void initElement(BaseGroupElement element)
	{
		// A null argument becomes a new empty BaseGroupElement, so getElement always returns a
		// GroupElement afterwards, which the casts below rely on.
		if((element == null))
		{
			element = new BaseGroupElement();
		}
		setElement(element);
	}
	
	public Object clone()
	{
		GroupLayoutElement newObj = new GroupLayoutElement();
		newObj.setPageLayout(this.getPageLayout());
		if((this.getDragResizeFrame() != null))
		{
			newObj.setDragResizeFrame((EnvelopeBox)this.getDragResizeFrame().clone());
		}
		// Children are copied in order. Only Elements are copied: the clone's
		// layoutElements map starts empty, so getLayoutElement returns null for its children until
		// addLayoutElement is called.
		for(int i = 0;i < this.getGroupSize();i++)
		{
			newObj.addElement((Element)this.getElement(i).clone());
		}
		this.cloneAssociatedLayers(newObj);
		return newObj;
	}
	
	public void updateProperties()
	{
		super.updateProperties();
		this.repaint();
	}
	
	public void validateElement()
	{
		super.validateElement();
		synchronized(this)
		{
			for(int i = 0;i < this.getGroupSize();i++)
			{
				// getLayoutElement returns null for any child never passed to addLayoutElement, so
				// every child must be registered before this runs.
				this.getLayoutElement(this.getElement(i)).validateElement();
			}
		}
	}
	
	public void setShowNameOnly(final boolean boolShowNameOnly)
	{
		super.setShowNameOnly(boolShowNameOnly);
		synchronized((GroupElement)this.getElement())
		{
			for(int i = 0;i < this.getGroupSize();i++)
			{
				// Only the child Elements get the flag; their components are hidden or shown in
				// paintComponent.
				this.getElement(i).setShowNameOnly(boolShowNameOnly);
			}
		}
	}
	
	public void print(final Graphics g, final Rectangle bounds)
	{
	}
	
	public void paintComponent(final Graphics g)
	{
		if(this.isShowNameOnly())
		{
			int elementNameStartX = 0;
			FontMetrics metrics = g.getFontMetrics(this.getFont());
			elementNameStartX = metrics.stringWidth(this.getElementName());
			// For a width of 200 and a name 60 wide, the name starts at x = 70, with its baseline
			// at half the height.
			elementNameStartX = (this.getSize().width - elementNameStartX) / 2;
			g.setColor(this.getForeground());
			g.drawString(this.getElementName(),elementNameStartX,this.getSize().height / 2);
		}
		final boolean visible = !this.isShowNameOnly();
		final GroupElement groupElement = (GroupElement)this.getElement();
		for(int i = 0;i < groupElement.getGroupSize();i++)
		{
			// Runs on every paint, so each child must have a registered layout element, as in
			// validateElement.
			this.getLayoutElement(this.getElement(i)).setVisible(visible);
		}
	}
	
	public void addElement(final Element element)
	{
		if((element == null))
		{
			throw new IllegalArgumentException();
		}
		synchronized((GroupElement)this.getElement())
		{
			((GroupElement)this.getElement()).addElement(element);
		}
	}
	
	public void clear()
	{
		synchronized((GroupElement)this.getElement())
		{
			// Goes from the last index down, so each index is still in range as the group shrinks
			// by one each time.
			for(int i = this.getGroupSize() - 1;i >=0;i--)
			{
				((GroupElement)this.getElement()).removeElement(i);
			}
		}
	}
	
	public void removeElement(final Element element)
	{
		if((element == null))
		{
			throw new IllegalArgumentException();
		}
		synchronized((GroupElement)this.getElement())
		{
			((GroupElement)this.getElement()).removeElement(element);
		}
	}
	
	public Element removeElement(final int index)
	{
		synchronized((GroupElement)this.getElement())
		{
			// The element is read before removal so that it can be returned.
			Element removeThisOne = this.getElement(index);
			((GroupElement)this.getElement()).removeElement(index);
			return removeThisOne;
		}
	}
	
	public int getGroupSize()
	{
		return ((GroupElement)this.getElement()).getGroupSize();
	}
	
	public Element getElement(final int index) throws ArrayIndexOutOfBoundsException
	{
		return ((GroupElement)this.getElement()).getElement(index);
	}
	
	public void addLayoutElement(final LayoutElement layoutElement)
	{
		// The child is added only if this exact object is absent, so registering it twice does not
		// duplicate it in the group, while the map entry is simply replaced.
		if(this.findElement(layoutElement.getElement()) == -1)
		{
			this.addElement(layoutElement.getElement());
		}
		this.layoutElements.put(layoutElement.getElement(),layoutElement);
	}
	
	public LayoutElement getLayoutElement(final Element element)
	{
		return (LayoutElement)this.layoutElements.get(element);
	}
	
	public int findElement(final Element element)
	{
		int retValue = -1;
		synchronized((GroupElement)this.getElement())
		{
			for(int i = 0;i < this.getGroupSize();i++)
			{
				// Compares by reference, not with equals.
				if((this.getElement(i) == element))
				{
					retValue = i;
					break;
				}
			}
		}
		return retValue;
	}
	
	public int findElement(final String elementName)
	{
		int retValue = -1;
		synchronized((GroupElement)this.getElement())
		{
			for(int i = 0;i < this.getGroupSize();i++)
			{
				// Case-insensitive; the first match wins, and -1 means no child has that name.
				if(this.getElement(i).getName().equalsIgnoreCase(elementName))
				{
					retValue = i;
					break;
				}
			}
		}
		return retValue;
	}
	
	public void moveElement(final int index, final Element element)
	{
		this.removeElement(element);
		((GroupElement)this.getElement()).moveElement(index, element);
	}
	
	public int getGroupPosition()
	{
		return this.getPosition();
	}
	
	public int getElementCount()
	{
		// Starts at 1 for the group itself: with two children whose getElementCount each returns
		// 1, the result is 3.
		int count = 1;
		synchronized((GroupElement)this.getElement())
		{
			for(int i = 0;i < this.getGroupSize();i++)
			{
				count+=this.getElement(i).getElementCount();
			}
		}
		return count;
	}
	
	public String toString()
	{
		return new String(this.getClass().getName() + ": Number of contained elements=" + this.getGroupSize());
	}
}
