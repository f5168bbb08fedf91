/*
 * An IOException that carries what a failed login used: the service object, realm, username and
 * password, each returned as given; only the realm can be changed afterwards.
 */
package com.esri.mo2.client.io;

import java.io.IOException;

public class AuthenticationFailedException extends IOException {
	
	private Object serviceProxy;
	private String realm;
	private String username;
	private String password;
	
	public AuthenticationFailedException(Object serviceProxy, String realm, String username, String password) {
		// The message calls toString on serviceProxy, so a null service throws
		// NullPointerException before any field is set.
		super("Authentication Failed Exception for Service: " + serviceProxy.toString());
		this.serviceProxy = serviceProxy;
		this.realm = realm;
		this.username = username;
		this.password = password;
	}
	
	public Object getServiceProxy() {
		return serviceProxy;
	}
	
	public String getServiceName() {
		return serviceProxy.toString();
	}
	
	public String getRealm() {
		return realm;
	}
	
	public void setRealm(String realm) {
		this.realm = realm;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getPassword() {
		return password;
	}
}
