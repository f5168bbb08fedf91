/*
 * Streams table rows from an open SDE query, keeping the next row in _next for BaseCursor. Each
 * row gets a DataID built from the table's connection string and either its row id column or a
 * running counter. Errors other than BadRowException are logged and close the query, which ends
 * the stream.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;

class TableCursor extends BaseCursor
{
  private SeQuery query;
  private BaseFields fields;
  private SeColumnDefinition[] columnDefinitions;
  private SdeTable table;
  /**
   * Supplies DataIDs when no row id column exists: the first fetched row gets 0, the next 1, and
   * so on.
   */
  int rowIndex = 0;
	
  TableCursor(SdeTable table, SeQuery query, SeColumnDefinition[] columnDefinitions, BaseFields fields)
  {
    this.table = table;
    this.query = query;
    this.columnDefinitions = columnDefinitions;
    this.fields = fields;
    peek();
  }
	
  public void dispose()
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
      // Nulling the query makes any later dispose call do nothing.
      query = null;
    }
  }

  private void logError(Exception e)
  {
    MessageCentre.get().log(this, e);
  }

  protected void peek()
  {
    TableRow datarow = null;
    boolean tryAgain = true;

    SeRow seRow = null;

    // Find the first column holding the row id:
    int idColumn = -1;
    // This scan runs on every peek; the first column whose row id type equals 1 supplies the id,
    // and -1 means there is none.
    for (int i = 0; i < columnDefinitions.length; i++)
    {
      if (columnDefinitions[i].getRowIdType() == 1)
      {
        idColumn = i;
        break;
      }
    }

    String connString = table.getConnectionString();

    // The loop ends after one fetch unless a BadRowException asks for another; a null fetch leaves
    // _next set to null.
    while (tryAgain)
    {
      tryAgain = false;
			
      try
      {
        // Move to the next row and get the id:
        if ((seRow = query.fetch()) != null)
        {
          try
          {
            BaseDataID dataID = null;
            if (idColumn != -1)
            {
              dataID = new BaseDataID(connString, seRow.getInteger(idColumn).intValue());
            }
            else
            {
              dataID = new BaseDataID(connString, rowIndex++);
            }

            datarow = new TableRow(
              table,
              seRow, 
              columnDefinitions,
              fields,
              dataID);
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
        datarow = null;
      }
    }

    _next = datarow;
  }
}
