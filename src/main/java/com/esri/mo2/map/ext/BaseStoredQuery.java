/*
 * Holds a named query whose where clause contains placeholders bounded by ParameterPrefix and
 * ParameterSuffix, plus an ordered list of parameters, each giving a location, a name and a field.
 * createFilter builds a new BaseQueryFilter: it copies the sub fields of the parameterized filter
 * and rebuilds the where clause by putting the values into the placeholders. The list order
 * matters, because value i fills the placeholder found from the location of parameter i.
 */
package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;

import java.util.ArrayList;

/**
 * Base implementation of StoredQuery.
 */
public class BaseStoredQuery implements StoredQuery {

	/**
	 * Object.clone would leave both objects sharing one parameters list, so the copy gets a new
	 * list with new Parameter objects; the Field objects and the parameterized filter stay shared.
	 */
	public Object clone() {
		BaseStoredQuery newQuery = null;
		try {
			newQuery = (BaseStoredQuery)super.clone();
			newQuery.parameters = new ArrayList();
			for (int i=0,size=parameters.size();i<size;i++){
				Parameter param = (Parameter)parameters.get(i);
				newQuery.addParameter(param.parameterLocation, param.parameterName, param.parameterField);
			}
		} catch(CloneNotSupportedException e) {
		}
		return newQuery;
	}

	public BaseStoredQuery() {
		parameters = new ArrayList();
	}
	public BaseStoredQuery(String name, QueryFilter filter){
		this();
		setName(name);
		setParameterizedFilter(filter);
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	/**
	 * The where clause of the parameterized filter contains parameter placeholders
	 * delimited by ParameterPrefix and ParameterSuffix. createFilter replaces
	 * them with the given values.
	 * @see #createFilter
	 */
	public void setParameterizedFilter(QueryFilter filter) {
		parameterizedFilter = filter;
	}
	/**
	 * The filter associated with this query.
	 */
	public QueryFilter getParameterizedFilter() {
		return parameterizedFilter;
	}
	public void addParameter(int location, String name, Field field) {
		parameters.add(new Parameter(location, name, field));
	}
	public void setParameter(int index, int location, String name, Field field) {
		parameters.set(index, new Parameter(location, name, field));
	}
	public void removeParameter(int index) {
		parameters.remove(index);
	}
	public int size() {
		return parameters.size();
	}
	public String getParameterName(int index) {
		Parameter param = (Parameter)parameters.get(index);
		return param.parameterName;
	}
	public int getParameterLocation(int index) {
		Parameter param = (Parameter)parameters.get(index);
		return param.parameterLocation;
	}
	public Field getParameterField(int index) {
		Parameter param = (Parameter)parameters.get(index);
		return param.parameterField;
	}
	/**
	 * Construct a filter out of the parameterized filter and the set of
	 * parameter values
	 */
	public QueryFilter createFilter(String[] values) {
		if (values == null) throw new IllegalArgumentException();
		BaseQueryFilter result = new BaseQueryFilter();
		result.setSubFields((Fields)parameterizedFilter.getSubFields().clone());
		result.setWhereClause(buildWhereClause(values));
		return result;
	}
	/**
	 * For example, with the where clause NAME = '[%n%]', one parameter at location 0 and the value
	 * O'Neil, start is 8, end becomes 11 and then 13, and the result is NAME = 'O''Neil'.
	 */
	private final String buildWhereClause(String[] parameterValues) {
		StringBuffer buff = new StringBuffer();
		String where = parameterizedFilter.getWhereClause();
		int start = 0;
		int end = 0;
		String value;

		for (int index = 0, stop = size(); index < stop; index++) {
			// A parameter with no matching value gets an empty string, so its placeholder is
			// simply removed.
			if (index < parameterValues.length) {
				value = quoteLiteral(parameterValues[index].trim());
			} else {
				value = "";
			}
			start = where.indexOf(ParameterPrefix, getParameterLocation(index));
			if (start < 0) throw new IndexOutOfBoundsException();
			// Placeholders must appear in list order; a start before the previous end makes
			// substring throw.
			buff.append(where.substring(end, start));
			end = where.indexOf(ParameterSuffix, start);
			if (end < 0) throw new IndexOutOfBoundsException();
			buff.append(value);
			// Skips past the suffix so that the next copy, and the tail after the loop, resume
			// just after this placeholder.
			end += ParameterSuffix.length();
		}
		buff.append(where.substring(end));
		
		return buff.toString();
	}
	/**
	 * Doubles every single quote so that the value stays within its string literal.
	 */
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}
	private final class Parameter
	{
		String parameterName;
		int parameterLocation;
		Field parameterField;

		/**
		 * Rejects a negative location, a blank name or a null field, for both addParameter and
		 * setParameter.
		 */
		Parameter(int location, String name, Field field)
		{
			if ((location < 0) || (name == null) || (name.trim().length()== 0) || (field == null))
			{
				throw new IllegalArgumentException();
			}

			parameterLocation = location;
			parameterName = name;
			parameterField = field;
		}
	}

	private ArrayList parameters;
	private String name;
	private QueryFilter parameterizedFilter;
}
