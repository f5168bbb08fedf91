/*
 * Copies every column of the current SDE row into the value array of the given fields and attaches
 * the DataID the cursor built. Unlike FeatureRow, no column is skipped, and type 8, which
 * FeatureRow reads as geometry, falls to the default here.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeError;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeRow;

class TableRow extends BaseRow
{
  TableRow(SdeTable table, SeRow seRow, SeColumnDefinition[] columnDefs, Fields fields, DataID idArg)
  {
    // Set the Fields and extract the array of values:
    setFields(fields);
    Object[] values = getValues();
    // Set the DataID:
    setDataID(idArg);

    // i and j advance together, so slot k always holds column k.
    for (int j = 0, i = 0; i < columnDefs.length; )
    {
      // Gather the field definition:
      SeColumnDefinition thisCol = columnDefs[i];
      // Fill in the field value:
      Object value = null;

      // Only an indicator of 2 leads to a read; other indicators, and types without a case, leave
      // null.
      if (seRow.getIndicator(i) == 2)
      {
        switch (thisCol.getType())
        {
          case 1:
            value = seRow.getShort(i);
            break;

          case 2:
            value = seRow.getInteger(i);
            break;

          case 3:
            value = seRow.getFloat(i);
            break;

          case 4:
            value = seRow.getDouble(i);
            break;

          case 5:
            value = seRow.getString(i);
            break;

          case 6:
            try
                {
                    // An SeException is logged and leaves the slot null.
                    value = seRow.getBlob(i);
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
            // millis is taken after GMT conversion; for example, 5,999 ms becomes 5,000 ms.
            value = new Date(millis);
            break;

          default:
        }
      }
      values[j++] = value;

      i++;

    }
  }
}
