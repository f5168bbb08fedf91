/*
 * Wraps another cursor and passes on only those features whose geometry envelope is not disjoint
 * from a given envelope. It reads one match ahead, so hasMore can answer without consuming data.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;

class EnvelopeFilterCursor implements Cursor
{
	
	private Data nextData;
	private Envelope envelope;
	private Cursor source;
	
	
	public EnvelopeFilterCursor(Cursor source, Envelope envelope)
	{
	
		this.source = source;
		this.envelope = envelope;
		// Prefetching here means the first match, or null, is known before any call to hasMore.
		advance();
	}
	
	
	public boolean hasMore()
	{
	
		return nextData != null;
	}
	
	
	public Data next()
	{
	
		Data current = nextData;
		// The next match is fetched before the current one is returned, so hasMore stays accurate;
		// once the source is exhausted, next returns null.
		advance();
		return current;
	}
	
	
	public void dispose()
	{
	
	}
	
	
	private void advance()
	{
	
		while (true)
		{
			if (!source.hasMore())
			{
				nextData = null;
				break;
			}
			Feature feature = (Feature)source.next();
			FeatureGeometry geometry = feature.getGeometry();
			// A feature with no geometry touches no envelope and is skipped.
			if (null == geometry)
			{
				continue;
			}
			if (!envelope.clem_disjointEnvelope(geometry.getEnvelopeByRef()))
			{
				nextData = feature;
				break;
			}
		}
	}
}
