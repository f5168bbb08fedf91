/*
 * Checked exception for adding an item whose name is already stored.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

public class FolderItemAlreadyExistsException extends java.lang.Exception {
	public FolderItemAlreadyExistsException() {
		super (Resource.formatMessage0("FolderItemAlreadyExistsException"));
	}
}
