/*
 * Exception whose message is the localized InvalidLayerInfoException resource text.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

public class InvalidLayerInfoException extends AIMSException {

	public InvalidLayerInfoException() {
        super(Resource.formatMessage0("InvalidLayerInfoException"));
	}
}
