/*
 * Checked exception for removing a name that is not stored.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

public class FolderItemDoesNotExistException extends java.lang.Exception {
	public FolderItemDoesNotExistException() {
		super (Resource.formatMessage0("FolderItemDoesNotExistException"));
	}
}
