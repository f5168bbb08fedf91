/*
 * Holds a named capability with three flags: available, enablingAllowed and enabled. setEnabled
 * throws IllegalStateException while enablingAllowed is false, so the constructor turns
 * enablingAllowed on before it applies the requested enabled state. The package-private setters
 * let Capabilities change availability and enabling rights by name.
 */
package com.esri.mo2.util;

/**
	Capability object used to indicate some operation may or may not be capable of
	successful completion.
 */
public final class Capability implements Cloneable
{
	private String name;
	private String description;
	private boolean available;
	private boolean enablingAllowed;
	private boolean enabled;

	public Capability(String name, String description, boolean isAvailable,
							  boolean isEnabled, boolean enablingAllowed)
	{
		if (name != null && description != null)
		{
			this.name = name;
			this.description = description;
			setAvailable(isAvailable);
			// Forcing enablingAllowed true here keeps setEnabled from throwing; the following
			// setEnablingAllowed call then applies the requested value.
			setEnablingAllowed(true);
			setEnabled(isEnabled);
			setEnablingAllowed(enablingAllowed);
		}
		else throw new IllegalArgumentException();
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isAvailable()
	{
		return available;
	}

	public boolean isEnablingAllowed()
	{
		return enablingAllowed;
	}

	public void setEnabled(boolean isEnabled)
	{
		if (false == this.enablingAllowed)
			throw new IllegalStateException();

		this.enabled = isEnabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Capabilities.setAvailable reaches this setter by looking up the capability name.
	 */
	final void setAvailable(boolean isAvailable)
	{
		this.available = isAvailable;
	}

	final void setEnablingAllowed(boolean enablingAllowed)
	{
		this.enablingAllowed = enablingAllowed;
	}

	/**
	 * returns true if available and enabled.
	 */
	public boolean isOkToUse()
	{
		return (isAvailable() && isEnabled());
	}

	/**
	 * Makes a shallow copy: the name and description strings are shared, and the flags are copied.
	 */
	public Object clone()
	{
		Object copy = null;

		try
		{
			copy = super.clone();
		}
		catch (CloneNotSupportedException cnse) {}

		return copy;
	}
}
