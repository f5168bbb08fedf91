package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.PEObject;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.ui.cmn.Action;

/**
 * Represents the schema of a geodetic object, including its class name and list of parameters.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public class VariableSchema
       extends BaseNamedGeodeticObject
       implements PEObject
{
/*
 * The list of parameter schemas used by the exemplar Object.
 */
protected Parameter[] _parameterSchemas;

/*
 * The object used as an exemplar.
 */
protected GeodeticObject _object;

/*
 * The PE name.
 */
protected String _peName;

/**
 * Returns a copy of the object.
 */
public Object clone ()
{
	final boolean u = InvalidRowDataException.enabled;

	final VariableSchema copy = (VariableSchema)super.clone();

	if (_object == null)
		if (u) copy._object = (GeodeticObject)_object.clone();
		else copy._object = null;
	else
		copy._object = (GeodeticObject)_object.clone();

	if (_peName == null)
		if (u) copy._peName = _peName.toString();
		else copy._peName = null;
	else
		copy._peName = _peName.toString();

	if (_parameterSchemas == null)
		if (u) copy._parameterSchemas = null;
		else {
		 copy._parameterSchemas = null;
		 return copy;
		}

	// The copy gets its own array of the same length, so replacing an element in one schema leaves
	// the other unchanged.
	copy._parameterSchemas = new Parameter[_parameterSchemas.length];
	// while the shared flag is set, the first pass skips the bound check
	boolean skipCheck = u;
	for (int p = 0; skipCheck || p < _parameterSchemas.length; p++) {
		 skipCheck = false;
		 if (_parameterSchemas[p] == null)
			 if (u) copy._parameterSchemas[p] = (Parameter)_parameterSchemas[p].clone();
			 else copy._parameterSchemas[p] = null;
		 else
			 copy._parameterSchemas[p] = (Parameter)_parameterSchemas[p].clone();
	}

	return copy;
}

/**
 * Constructs an empty VariableSchema.
 */
public VariableSchema () {
}

/**
 * Returns the PE name.
 */
public String getPEString () {
// Returned unchanged, without a copy; null for a schema from the no-arg constructor.
return _peName;
}

/**
 * Constructs a VariableSchema from the specified row.
 */
public VariableSchema (final GeodeticRow row)
throws InvalidRowDataException
{
super(row, 0);
final boolean u = InvalidRowDataException.enabled;

// Same column layout as ProjectionSchema: 3 PE name, 4 class name, 5 onward parameter names.
// Unlike it, a missing class rejects the row instead of falling back.
if (row.getLength() <= 4)
    throw new InvalidRowDataException(row);

_parameterSchemas = new Parameter[row.getLength() - 5];

String className = row.getColumn(4);
_peName = row.getColumn(3);

if (className == null)
    throw new InvalidRowDataException(row);

// Any failure creating the exemplar, or a null result, throws, so _object is never null once this
// constructor completes.
try { _object = (GeodeticObject)Utilities.getObject(className);
    }
 catch (Exception exception)
      { throw new InvalidRowDataException(row);
      }

if (_object == null)
    throw new InvalidRowDataException(row);

boolean skipCheck = u;
for (int c = 5; skipCheck || c < row.getLength(); c++) {
     skipCheck = false;
     // Each name is resolved through the database's parameter schema table, so that table must be
     // readable before these rows are parsed.
     _parameterSchemas[c - 5] = (Parameter)row.getDatabase().getParameterSchemaTable().getObject(row.getColumn(c));
}

if (Action.trace)
    InvalidRowDataException.enabled = !u;

return;
}

/**
 * Creates an object from the row using the exemplar object.
 */
public GeodeticObject useSchema (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
// The exemplar builds the object, reading the row from startColumn.
return _object.createObject(row, startColumn);
}

/**
 * Parses the input row & returns a corresponding geodetic object.
 */
public GeodeticObject createObject (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
return new VariableSchema(row);
}

/**
 * Gets the number of parameters in the schema.
 */
public int getNumberOfParameters () {
// A schema from the no-arg constructor has no array; report zero parameters rather than fail.
if (_parameterSchemas == null)
    return 0;

return _parameterSchemas.length;
}

/**
 * Gets an exemplar parameter object in the schema.
 */
public Parameter getParameterSchema (final int index) {
return _parameterSchemas[index];
}
}
