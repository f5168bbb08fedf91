/*
 * Service proxy contract for a catalog that lists the services it offers.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServiceDetail;

import java.io.IOException;

public interface AimsCatalogServiceProxy extends AimsServiceProxy
{
	public ServiceDetail[] getServiceList() throws IOException;

}
