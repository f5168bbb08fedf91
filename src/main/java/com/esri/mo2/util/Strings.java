/*
 * Holds strings and name-value pairs together in one list, so get returns Object and callers must
 * cast by element type.
 */
package com.esri.mo2.util;

import java.util.ArrayList;

public class Strings
{

	private ArrayList values = new ArrayList();

	public Strings()
	{

	}

	public int size()
	{

		return values.size();

	}

	public Object get(int i)
	{

		// Throws IndexOutOfBoundsException unless 0 <= i < size().
		return values.get(i);

	}

	public void add(String value)
	{

		values.add(value);

	}

	public void add(NameValuePair value)
	{

		values.add(value);

	}

	public boolean contains(String value)
	{

		return values.contains(value);

	}

}
