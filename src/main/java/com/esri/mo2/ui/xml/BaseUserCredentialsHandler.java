/*
 * Prompts the user for a user name and password through a RestrictedLogin dialog, both on a first
 * request and after a failed attempt, and keeps the answers for later reads through the getters.
 * Each prompt that is not cancelled overwrites the stored pair; a cancel leaves it as it was.
 */
package com.esri.mo2.ui.xml;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.ui.dlg.RestrictedLogin;
import com.esri.mo2.util.Resource;

import java.awt.Frame;

public class BaseUserCredentialsHandler implements UserCredentialsHandler {
	private String userName;
	private String password;

	/**
	 * Stays null with the no-argument constructor and is handed to every dialog as its parent.
	 */
	private Frame parentFrame = null;
	
	static public int	promptFlag;

	public BaseUserCredentialsHandler() {
		
	}
	
	public BaseUserCredentialsHandler(Frame parentFrame) {
		this.parentFrame = parentFrame;
	}
	
	/**
	 * @see com.esri.mo2.map.prj.UserCredentialsHandler#askCredentials(AuthenticationRequiredException)
	 */
	public boolean askCredentials(AuthenticationRequiredException arex) {
		
		boolean goOn = true;
		
		String dialogTitle = Resource.getBundleText("BaseUserCredentialsHandler_Dialog_Title");
		// Service name and realm come from the exception; the final 1 here differs from the 2
		// passed after a failed attempt.
		RestrictedLogin loginDialog = new RestrictedLogin(this.parentFrame, dialogTitle, true, arex.getServiceName(), arex.getRealm(), 1);
        loginDialog.show();
        // A cancel returns false without touching the stored name or password.
        if ( loginDialog.isCancelled() ) {
            goOn = false;
        } else {
            userName = loginDialog.getUserName();
            password = loginDialog.getPassword();
        }
        
        return goOn;
	}
	
	/**
	 * @see com.esri.mo2.map.prj.UserCredentialsHandler#showErrorAndAskAgain (AuthenticationFailedException)
	 */
	public boolean showErrorAndAskAgain(AuthenticationFailedException afex) {
		 
		boolean goOn = true;
		
		String dialogTitle = Resource.getBundleText("BaseUserCredentialsHandler_Dialog_Title");
		RestrictedLogin loginDialog = new RestrictedLogin(this.parentFrame, dialogTitle, true, afex.getServiceName(), afex.getRealm(), 2);
        loginDialog.show();
        if ( loginDialog.isCancelled() ) {
            goOn = false;
        } else {
            userName = loginDialog.getUserName();
            password = loginDialog.getPassword();
        }
        
        return goOn;
	}

	/**
	 * @return the Password 
	 */
	public String getPassword() {
		// Null until some prompt finishes without a cancel.
		return password;
	}

	/**
	 * @return the User Name
	 */
	public String getUserName() {
		return userName;
	}

}
