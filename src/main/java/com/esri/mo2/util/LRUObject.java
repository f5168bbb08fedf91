package com.esri.mo2.util;

/**
 * An object held in an LRU, which deprecates it when it drops out.
 */
public interface LRUObject {
	public boolean isDeprecatable();
	public void deprecate();
}
