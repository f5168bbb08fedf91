/*
 * Builds one feature from the current SDE row, copying each column into the value array of the
 * given fields. The row id column becomes the feature's DataID, and a geometry that SDE reports as
 * an invalid value makes the constructor throw BadRowException, so the cursor skips the row.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeError;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeInvalidValueException;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.geom.GeometryFactory;

class FeatureRow extends BaseFeature
{
	FeatureRow(
		GeometryFactory geometryFactory,
		SdeFeatureClass layerInfo, 
		SeRow seRow, 
		SeColumnDefinition[] columnDefs,
		Fields fields)
		throws BadRowException
	{
		// Set the Fields and extract the array of values:
		setFields(fields);
		// j counts written slots and i counts columns, and they drift apart once the row id column
		// is skipped. For example, with the row id at column 0 of 3 and not defaulted, columns 1
		// and 2 fill slots 0 and 1.
		Object[] values = getValues();
		
		// Fill in the values:
		for (int j = 0, i = 0; i < columnDefs.length; i++)
		{
			// Gather the field definition:
			SeColumnDefinition thisCol 	= columnDefs[i];

			// The rowid value is special as it should be set as the FeatureID:
			if (thisCol.getName().equalsIgnoreCase(layerInfo.getRowIdColumnName()))
			{
				// Grab the ROWID value:
				setDataID(new BaseDataID(layerInfo.getAlias(), seRow.getInteger(i).intValue()));
      
				// Unregistered layers keep the ROWID out of the values:
				if (false == layerInfo.isRowIdDefaulted())
					continue;
			}

				// Fill in the field value:
				Object value 		= null;

            // A column is read only when its indicator equals 2; otherwise, and for any type
            // without a case, its slot gets null.
            if (seRow.getIndicator(i) == 2)
            {
				switch (thisCol.getType())
				{
					case 1:
						value		= seRow.getShort(i);
						break;

					case 2:
						value		= seRow.getInteger(i);
						break;

					case 3:
						value		= seRow.getFloat(i);
						break;

					case 4:
						value		= seRow.getDouble(i);
						break;

					case 5:
						value		= seRow.getString(i);
						break;

					case 6:
						try
						{
							// On an SDE error, the error description and the exception are logged
							// and the slot stays null.
							value		= seRow.getBlob(i);
						}
                        catch (SeException e)
                        {
                            SeError error = e.getSeError();

                            MessageCentre.get().log(this,error.getErrDesc(),2);
                            MessageCentre.get().log(this, e);
                        }
                        break;

					case 7:
                        // Dates are truncated to whole seconds:
                        long millis = SdeFeatureClass.toGmt(seRow.getDate(i)).getTime() / 1000L * 1000L;
                        // millis is taken after GMT conversion; for example, 1,234,567 ms
                        // truncates to 1,234,000 ms.
                        value = new Date(millis);
						break;

					case 8:
						try
                        {
						            // The factory shared by the cursor is passed in to build the
						            // geometry.
						            value		= seRow.getGeometry(geometryFactory, i);
                        }
                        catch (NullPointerException seSpatialEx)
                        {
                          // A NullPointerException does not reject the row; the slot gets whatever
                          // geometry the factory produces after init(0,0,0).
                          geometryFactory.init(0,0,0);
                          value  = geometryFactory.getGeometry();
                        }
                        catch (SeInvalidValueException e)
                        {
                            // An invalid value rejects the whole row, whereas other SDE errors
                            // below are only logged and leave the slot null.
                            throw new BadRowException();
                        }
                        catch (SeException e)
                        {
                            SeError error = e.getSeError();

                            MessageCentre.get().log(this,error.getErrDesc(),2);
                            MessageCentre.get().log(this, e);
                        }
                        break;

					default:
				}

			}
				// Reached for every column except a row id column that was skipped.
				values[j++] = value;
		}
	}
}
