/*
 * Streams features from an open SDE query, keeping the next feature ready in _next as BaseCursor
 * expects. The constructor primes the first row. peek skips rows that FeatureRow rejects with
 * BadRowException; any other error is logged and closes the query, which ends the stream.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.geom.GeometryFactory;

class FeatureCursor extends BaseCursor
{
	private SeQuery query;
	private BaseFields fields;
	private GeometryFactory geometryFactory;
	private SdeFeatureClass layerInfo;
	private SeColumnDefinition[] columnDefinitions;

	FeatureCursor(SdeFeatureClass layerInfo, SeQuery query, SeColumnDefinition[] columnDefinitions, BaseFields fields)
	{
		this.layerInfo 				= layerInfo;
		this.query 					= query;
		this.columnDefinitions 	= columnDefinitions;
		this.fields 				= fields;

		// One geometry factory is created per cursor and reused for every row.
		this.geometryFactory = GeometryBuilder.createBuilder(layerInfo.getFeatureType());

		peek();
	}

	public void	dispose()
	{
		if (query != null)
		{
			try
			{
				query.close();
			}
			catch(Exception e)
			{
				logError(e);
			}
			// Clearing the reference makes any later dispose call do nothing.
			query = null;
		}
	}

	private void logError(Exception e)
	{
		MessageCentre.get().log(this, e);
	}
	
	protected void peek()
	{
		FeatureRow f = null;
		boolean tryAgain = true;

		SeRow seRow = null;

		// A null fetch ends the loop with _next set to null; only a BadRowException repeats it,
		// moving on to the next row.
		while (tryAgain)
		{
			tryAgain = false;
			
			try
			{
				// Move to the next row; rows that cannot be read are skipped:
				if ((seRow = query.fetch()) != null)
				{
					try
					{
						f = new FeatureRow(
							geometryFactory,
							layerInfo, 
							seRow, 
							columnDefinitions,
							fields);
					}
					catch (BadRowException e)
					{
						tryAgain = true;
					}
				}
			}
			catch (Exception ex)
			{
				logError(ex);
				dispose();
				f = null;
			}
		}

		_next = f;
	}
}
