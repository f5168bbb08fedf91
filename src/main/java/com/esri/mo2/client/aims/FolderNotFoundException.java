/*
 * Checked exception whose message is read from resources under its class name.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

public class FolderNotFoundException extends java.lang.Exception {

	public FolderNotFoundException() {
		super(Resource.formatMessage0("FolderNotFoundException"));
	}
}
