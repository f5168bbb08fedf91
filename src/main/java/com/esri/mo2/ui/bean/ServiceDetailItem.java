/*
 * Wraps a ServiceDetail so that toString returns the service's name for display.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.ServiceDetail;

final class ServiceDetailItem 
{
	ServiceDetail serviceDetail;

	ServiceDetailItem(ServiceDetail serviceDetail)
	{
		super();
		this.serviceDetail = serviceDetail;
	}

	public String toString()
	{
		return serviceDetail.getName();
	}
}
