package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * Signals that a username & password is required in order to connect to the service.
 */
public class AuthenticationRequiredException extends IOException {
	
	private String realm;
	private String username;
	private String password;
	private Object serviceProxy;
	
	/**
	 * Creates a new AuthenticationRequiredException.
	 * 
	 * @param serviceProxy
	 *            the service that requires authentication
	 * @param realm
	 *            the authentication realm as required by the specified service
	 * @param username
	 *            the username as required by the specified service
	 * @param password
	 *            the password as required by the specified service
	 */
	public AuthenticationRequiredException(Object serviceProxy, String realm, String username, String password) {
		// serviceProxy must not be null, because its toString is used for the message.
		super("Authentication Required Exception for Service: " + serviceProxy.toString());
		this.serviceProxy = serviceProxy;
		this.realm = realm;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Return the service that requires authentication
	 */
	public String getServiceName() {
		// Returns the proxy's toString text, the same name used in the exception message, not the
		// proxy itself.
		return serviceProxy.toString();
	}
	
	/**
	 * Returns the service that requires authentication
	 */
	public Object getServiceProxy() {
		return serviceProxy;
	}
	
	/**
	 * Returns the authentication realm as required by the specified service
	 * 
	 * @return the authentication realm
	 */
	public String getRealm() {
		return realm;
	}
	
	/**
	 * Sets the authentication realm as required by the specified service
	 * 
	 * @param realm
	 *            the authentication realm as suggested
	 */
	public void setRealm(String realm) {
		// Realm is the only field that can change after construction.
		this.realm = realm;
	}
	
	/**
	 * Returns the username as required by the specified service
	 * 
	 * @return the username as required by the specified service
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Returns the password as required by the specified service
	 * 
	 * @return the password as required by the specified service
	 */
	public String getPassword() {
		return password;
	}
}
