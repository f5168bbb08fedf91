package com.esri.mo2.cs.gdb;

/**
 * Represents a table header entry in the geodetic database file. Its columns hold the table name,
 * the description, the long description and the class name of the table's exemplar object.
 *
 *
 * @see GeodeticDatabaseEntry
 */
public class GeodeticTableHeader
       extends GeodeticDatabaseEntry
{
/**
 * The database that owns this header (and table).
 */
GeodeticDatabase database;

/*
 * Constructs a table header from the string fields.
 */
public GeodeticTableHeader (GeodeticDatabase database, long handle, long nextHandle, String text) {
// The next handle marks where this table's rows start; GeodeticTableImpl passes it to every row
// iterator it creates.
_handle = handle;
_nextHandle = nextHandle;
this.database = database;
parse(text);
}

/**
 * Returns the database that owns this header & table.
 */
public GeodeticDatabase getDatabase () {
return database;
}
}
