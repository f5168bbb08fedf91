/*
 * Wraps an AWT image as a map element placed at an anchor point; the image is supplied directly or
 * read from a URL string. It is drawn stretched to the element envelope, stretched to a given
 * rectangle, or unscaled at the anchor's device position.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.Resource;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.net.URL;

public class ImageElement extends BaseElement
{	
	private Image image;
	private double anchorX;
	private double anchorY;
	private String urlString;
	
	public ImageElement()
	{
		image = null;
		urlString = null;
	}
	
	public ImageElement(Image image,double aX,double aY)
	{
		setImage(image,aX,aY);
		setPreserveAspectRatio(true);
	}
		
	public ImageElement(String likeUrl, double aX, double aY)
	{
		// If the URL cannot be opened or decoded, image stays null.
		image = null;
		urlString = null;
		setUrlString(likeUrl);	
		anchorX=aX;
		anchorY=aY;
	}

	public void setUrlString(String urlStr)
	{
		urlString = urlStr;
		loadImage();
	}
	
	public String getUrlString()
	{
		return urlString;
	}
	
	public void setImage(Image image,double aX,double aY)
	{
		this.image = image;
		this.anchorX = aX;
		this.anchorY = aY;
	}
	
	public Image getImage()
	{
		return this.image;
	}
	
	public void draw(Graphics2D g2d)
	{
		if( !isShowNameOnly() )
		{
			if(image != null)
			{
				// Sizes are truncated to int, so an envelope 12.7 wide draws 12 units wide at the
				// current origin.
				g2d.drawImage(image, 0, 0, (int)getEnvelope().getWidth(), (int)getEnvelope().getHeight(), null);
				return;
			}
		}
		super.drawShowNameOnly(g2d, "ImageElement-" + getName());
	}
	
	public void draw(Graphics2D g2d, Rectangle rect)
	{
		if(image != null)
		{
			g2d.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
		}				
	}
	

	public void resizeElement( Envelope newEnvelope )	
	{
		super.resizeElement(newEnvelope);
	}	

	public void draw(Graphics2D g2d,com.esri.mo2.map.draw.Symbol symbol,int i)
	{
		try
		{
			AffineTransform transform = g2d.getTransform();
			// inverse.inverseTransform applies the current transform T to the anchor, giving its
			// device position; drawing with T times T-inverse times that translation leaves only
			// the translation, so the image is drawn unscaled with its top-left at that point. A
			// non-invertible transform throws here and nothing is drawn.
			AffineTransform inverse = transform.createInverse();
			Point2D aPoint = new Point2D.Double(anchorX, anchorY);
			Point2D newP = inverse.inverseTransform(aPoint, null);
			inverse.translate(newP.getX(), newP.getY());
			g2d.drawImage(image, inverse, null);
		}
		catch(Exception ne){}
	}

	public void print(Graphics2D g,Rectangle rect,float prinEnvelopeScaleX)
	{
		// fit to rectangle will not maintain ratio
		draw(g, rect);
	}

	private void loadImage()
	{	
		if(urlString != null)
		{
			// Any failure opening or decoding the URL is swallowed and leaves image unchanged.
			try
			{
				// The icon waits until the image is loaded, so the first draw after a load shows it.
				image = new javax.swing.ImageIcon(Resource.getImage(new URL(urlString).openStream(),100)).getImage();
	        }
			catch(Exception e){}
		}			
	}
}
