package com.esri.mo2.client.aims;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * <p>Manages a connection to an ArcIMS map server.</p>
 */

public class ArcIms4Connection implements Connection{
    

	
/**
The separator is the string used in the connection name that separates
the URL and the user name.
*/
private static String SEPARATOR = "@";

/**
 * Set by every constructor except the no-argument one, which leaves it null until setConnection
 * runs.
 */
private URL url;
/**
 * Username and password are either both null or both set; a null username means no authentication.
 */
private String username = null;
private String password = null;

/**
* Constructs an empty connection which will need to be set via {@link #setConnection(String)}.
*/
public ArcIms4Connection(){
}

/**
* Constructs an unauthenticated connection to the supplied URL.
*@param connectionName the URL of the server. For example:<br>
*<tt>    http://hostname/servlet/esrimap</tt>
*/
public ArcIms4Connection(String connectionName) throws IOException {
    this(connectionName, null, null);
}

/**
* Constructs a connection to the supplied URL that authenticates with the supplied username and password.
*@param connectionName the URL of the server
*@param username the username with which to authenticate the connection; may be <tt>null</tt>
*@param password the password with which to authenticate the connection; may be <tt>null</tt> only if username is <tt>null</tt>
*/
public ArcIms4Connection(String connectionName, String username, String password) throws IOException {
    
    // && binds tighter than ||, so this rejects a null name, or a username given without a
    // password. A password given without a username is accepted but not stored.
    if(connectionName == null || username != null && password == null)
    {
        throw new IllegalArgumentException();
    }
    
    url = parseUrl(connectionName);
    
    if(username != null){
        // Both values are trimmed, so " user " and "user" give equal connections and the same
        // name.
        this.username = username.trim();
        this.password = password.trim();
    }

}


public URL getUrl() {
    return url;
}

/**
*@return the username or <tt>null</tt> if not authenticating
*/
public String getUsername() {
    return username;
}    

/**
*@return the password or <tt>null</tt> if not authenticating
*/
public String getPassword() {
    return password;
}
    
/* (non-Javadoc)
* @see com.esri.mo2.src.sys.Connection#constructSource()
*/
public Source constructSource() {
    return new ArcIms4Source(url, username, password);
}

/**
* @see java.lang.Object#equals(Object)
*/
public boolean equals(Object rhs){

boolean ret = false;

	if(rhs instanceof ArcIms4Connection)
	{
	    ArcIms4Connection rrc = (ArcIms4Connection)rhs;
		String ru = rrc.getUsername();
		String lu = getUsername();		
		String rp = rrc.getPassword();
		String lp = getPassword();		
				
		// Usernames and passwords match only when both are null or both are equal; the URLs are
		// compared by their external forms.
		if( rrc.getUrl().toExternalForm().equals(getUrl().toExternalForm()) 
			&& ((ru == null && lu == null) || (ru != null && lu != null && ru.equals(lu)))
			&& ((rp == null && lp == null) || (rp != null && lp != null && rp.equals(lp)))
		){
			ret = true;
		}
	}
	return ret;
}

/**
* @see java.lang.Object#hashCode()
*/
public int hashCode(){
	// Hashing the full name keeps equal connections on equal hash codes, since the name holds the
	// same three fields that equals compares.
	return toString().hashCode(); 
}

/**
* Returns a String formated as follows:
* {URL} or {URL}@{username}@{password}.
* For example: <br>
* <pre>
* http://hostname/servlet/esrimap<br>
* or<br>
* http://hostname/servlet/esrimap@<i>username</i>@<i>password</i>.
* </pre>
* For a String that omits the password, see {@link #toStringWithoutPassword()}
* @see java.lang.Object#toString()
*/
public String toString(){

StringBuffer buf = new StringBuffer();
	buf.append( toStringWithoutPassword() );

	// toStringWithoutPassword already holds the username, so only "@password" is added here,
	// giving url@user@password.
	if(getUsername() != null){
		buf.append(SEPARATOR);
		buf.append(getPassword());
	}
	return buf.toString();
}

/**
* 
* Returns a String formated as follows:
* {URL} or {URL}@{username}.
* For example: <br>
* <br>
* http://hostname/servlet/esrimap<br>
* or<br>
* http://hostname/servlet/esrimap@<i>username</i>.
* 
* @return String the connection name not including the password value.
*/
public String toStringWithoutPassword(){
	
StringBuffer buf = new StringBuffer();
	buf.append( getUrl().toExternalForm() );

	if (getUsername() != null){
		buf.append(SEPARATOR);
		buf.append( getUsername() );
	}
	
	return buf.toString();
}


/**
* Sets this connection from a name in the format returned by {@link #toString()}.
*/
public void setConnection(String connectionName) throws Exception {
    StringTokenizer tok = new StringTokenizer(connectionName,SEPARATOR);
    
    url = parseUrl(tok.nextToken());
    username = null;
    password = null;
    
    if(tok.hasMoreTokens()){
        username = tok.nextToken();
        // A username token must be followed by a password token; otherwise nextToken throws
        // NoSuchElementException.
        password = tok.nextToken("").substring(1);
    }

}

/**
 * Surrounding whitespace is dropped. A malformed URL raises MalformedURLException, which is an
 * IOException.
 */
private final URL parseUrl(String u) throws IOException {
    return new URL(u.trim());
}

}
