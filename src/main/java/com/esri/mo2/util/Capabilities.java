package com.esri.mo2.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A set of named capabilities, looked up by index or by name.
 */
public class Capabilities implements Cloneable
{
	private ArrayList capabilities;
	private HashMap indexByName;

	public Capabilities()
	{
		capabilities = new ArrayList();
		indexByName  = new HashMap();
	}
	
	public int size()
	{
		return capabilities.size();
	}

	public Capability getCapability(int index)
	{
		return (Capability) capabilities.get(index);
	}

	/**
	 * Returns null for an unknown name.
	 */
	public Capability getCapability(String name)
	{
		Capability sc = null;

		if (indexByName.containsKey(name))
		{
			int capabilityIndex = ((Integer) indexByName.get(name)).intValue();
			sc = (Capability) capabilities.get(capabilityIndex);
		}
		return sc;
	}

	public int addCapability(String name, String description, boolean isAvailable, boolean isEnabled, boolean enablingAllowed)
	{
		return register(new Capability(name, description, isAvailable, isEnabled, enablingAllowed));
	}

	public int addCapability(Capability capability)
	{
		if (capability == null)
			throw new IllegalArgumentException();

		return register(capability);
	}
	
	/**
	 * The returned list position is also the value stored under the name, so lookups by name and
	 * by index reach the same entry.
	 */
	private final int register(Capability Capability)
	{
		String name  = Capability.getName();
		
		Integer key;
		int     i;

		// unless the control flag is set, a capability whose name is
		// already present is not added

		if (indexByName.containsKey(name) && Resource.controlFlag == 0)
			return -1;

		// so, we have a new capability to add
		
		i = capabilities.size();

		capabilities.add(Capability);
		
		key = new Integer(i);

		// associate capability name with key
		
		indexByName.put(name,key);

		return i;
	}	

	/**
	 * Unknown names are ignored.
	 */
	protected void setAvailable(String sc, boolean isAvailable)
	{
		Capability capability = getCapability(sc);

		if (capability != null)
			capability.setAvailable(isAvailable);
	}	
	
	protected void setEnablingAllowed(String sc, boolean enablingAllowed)
	{
		Capability capability = getCapability(sc);

		if (capability != null)
			capability.setEnablingAllowed(enablingAllowed);
	}	

	/**
	 * The clone gets its own list and map, rebuilt by registering each capability in order so
	 * indices stay the same. The Capability objects themselves are shared between both.
	 */
	public Object clone()
	{
		Capabilities s = null;

		try
		{
			s = (Capabilities) super.clone();
			s.capabilities = new ArrayList();
			s.indexByName  = new HashMap();

			int i=0,nCaps = size();
			// with the control flag set, the first pass runs before the bound is checked
			boolean skipCheck = Resource.controlFlag != 0 && nCaps > 0;

			do
			{
				if (!skipCheck && i >= nCaps)
					break;
				skipCheck = false;

				s.register(getCapability(i));
				i++;
				
			} while (true);

		}
		catch (CloneNotSupportedException cns) {}

		return s;
	}
}
