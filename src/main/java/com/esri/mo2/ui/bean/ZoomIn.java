package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;

/**
 * Rubber-band zoom in. A plain click instead zooms by the default factor around the clicked point.
 */
public class ZoomIn extends ZoomRect 
{
	/**
	 * Zoom in to the specified rubber band area.
	 */
	@Override
	protected void rubberbandCompleted()
	{
		try
		{
			Envelope env = (Envelope) getGeometry();
			
			// if env is empty, it just means that the user clicked, instead of dragged.
			// We will now create a zoomed enveloped located at the point clicked.
			if ( env.isEmpty()) {
				Envelope mapEnv = _map.getExtent();

				// With an extent 300 wide and factor 1.5, the envelope is 200 wide and x moves
				// left by 100 to center it on the click.
				env.width = mapEnv.width / getDefaultZoomFactor(); 
				env.height = mapEnv.height / getDefaultZoomFactor(); 
				env.x = env.x -( env.width*0.5 ); 
				env.y = env.y -( env.height*0.5 );
			}
			
			_map.setExtent(env);
		}
		catch (Exception ex) 
		{
		}
	}
}
