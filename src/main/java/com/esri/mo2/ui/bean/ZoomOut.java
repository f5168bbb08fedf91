package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;

/**
 * Rubber-band zoom out. Any exception while building or applying the envelope leaves the extent
 * unchanged.
 */
public class ZoomOut extends ZoomRect 
{
	/**
	 * Zoom out of the specified rubber band area.
	 */
	@Override
	protected void rubberbandCompleted()
	{
		try
		{
			Envelope env = (Envelope) getGeometry();
			Envelope mapEnv = _map.getExtent();

			// if env is empty, it just means that the user clicked, instead of dragged.
			// We will now create an envelope larger than the current extent,
			// centered on the point clicked.
			if ( env.isEmpty()) 
			{
				// For a click, the envelope is the current extent times the factor, centered on
				// the clicked point. When Map.branchFlag is 0 it is used without inversion.
				env.width = mapEnv.width  * getDefaultZoomFactor(); 
				env.height = mapEnv.height * getDefaultZoomFactor(); 
				env.x = env.x -( env.width*0.5 ); 
				env.y = env.y -( env.height*0.5 );

				if (Map.branchFlag!=0) env = invert(env,mapEnv);
			} 
			else // our dragged env needs to be inverted
				env = invert(env,mapEnv);

			_map.setExtent(env);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * The zoomout rectangle is inverted when getting the extents from the
	 * user, we need to invert it before we can set the map's extent
	 */
	public Envelope invert(final Envelope env1,final Envelope env2)
	{
		// Works on the envelope from env1.getEnvelope(). It picks whichever of the width or height
		// ratio of env2 to env1 is closer to 1 and passes that ratio squared to grow. For example,
		// map 100 by 100 and drag 50 by 40 give ratios 2 and 2.5; 2 is chosen and grow receives 4.
		final Envelope e = env1.getEnvelope();

		final double wFactor = env2.width  / env1.width  ;
		final double hFactor = env2.height / env1.height ;

		final double iwFactor = wFactor>1.0 ? wFactor : 1.0/wFactor ;
		final double ihFactor = hFactor>1.0 ? hFactor : 1.0/hFactor ;

		final double factor = iwFactor<ihFactor?wFactor:hFactor;
		// expand the old extents proportionately
		e.grow(factor*factor);
		return e;
	}
}
