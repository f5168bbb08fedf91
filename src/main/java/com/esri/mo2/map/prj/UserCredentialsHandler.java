package com.esri.mo2.map.prj;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;

/**
 * Callback that supplies credentials when layers require authentication and decides whether to
 * retry after a failed attempt.
 */
public interface UserCredentialsHandler {

    /**
     * Asks the user whether to authenticate.
     * @return true if the user chose to authenticate.
     */
    public boolean askCredentials(AuthenticationRequiredException exception);

    public String getUserName();

    public String getPassword();

    /**
     * returns true if you'd like to try again.
     */
    public boolean showErrorAndAskAgain( AuthenticationFailedException exception );
}
