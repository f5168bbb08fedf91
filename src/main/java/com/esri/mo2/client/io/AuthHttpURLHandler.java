/*
 * Sends a request body by HTTP POST to one URL and reads the status code, adding a Basic or Digest
 * Authorization header when a user is given. sendRequest opens a fresh connection, sets the
 * header, writes the body, then parses the status line; on a 401 carrying a Digest challenge it
 * copies realm, nonce and opaque from the challenge into fields, opens a new connection, rebuilds
 * the Digest header and sends once more. Those fields persist, so later requests start from the
 * last challenge's values. getInputStream and getURLConnection read from the most recent
 * connection, so they belong after sendRequest.
 */
package com.esri.mo2.client.io;

import com.esri.mo2.util.MessageCentre;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * For getting formulated requests to server and receiving the response.
 */

public class AuthHttpURLHandler {
	
	private URLConnection connection = null;
	private URL url = null;
	private String user = null;
	private String password = null;
	/**
	 * Digest unless the four-argument constructor names another scheme.
	 */
	private String authScheme = DIGEST_SCHEME;
	
	private final static String DIGEST_SCHEME = "Digest";
	private final static String BASIC_SCHEME = "Basic";
	
	// Digest variables
	private String realm = "Geography Network";
	/**
	 * These starting values go into the first Digest header, before any challenge.
	 * recomputeDigestValues replaces realm, nonce and opaque.
	 */
	private String nonce = "dcd98b7102dd2f0e8b11d0f600bfb0c093";
	private String opaque = "5ccc069c403ebaf9f0171e9517f40e41";
	
	public AuthHttpURLHandler(URL url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}
	
	public AuthHttpURLHandler(URL url, String user, String password, String authScheme) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.authScheme = authScheme;
	}
	
	/**
	 * Returns the HTTP status code, or -1 when writing the body fails or a 401 arrives without a
	 * Digest challenge. With no user, no header is sent and a 401 is returned as is; only one
	 * retry is made, so a second 401 reaches the caller.
	 */
	public int sendRequest(byte[] request) {
		initConnection();
		if (user != null) {
			setupHeader();
		}
		if (sendRequestToURL(request) == false) {
			return -1;
		}
		int retval = getReturnCode();
		
		// do another request if an authentication is required
		if (retval == HttpURLConnection.HTTP_UNAUTHORIZED && user != null) {
			String authHeader = null;
			// authHeader : Authorization -> value = <Auth. Scheme><Realm/Domain ><Auth. Parameter>
			authHeader = connection.getHeaderField("WWW-Authenticate");
			if (authHeader != null && authHeader.indexOf(DIGEST_SCHEME) != -1) {
				// compute correct values
				recomputeDigestValues(authHeader);
				// A connection whose request was already sent cannot take new headers, so the
				// retry opens a new one before setting the header.
				initConnection();
				setupDigestHeader();
				if (sendRequestToURL(request) == false) {
					return -1;
				}
				retval = getReturnCode();
			} else {
				// UNSUPPORTED FOR NOW !!!!
				return -1;
			}
		}
		return retval;
	}
	
	/**
	 * Same flow as the byte[] version, with the body written as text.
	 */
	public int sendRequest(String request) {
		initConnection();
		if (user != null) {
			setupHeader();
		}
		if (sendRequestToURL(request) == false) {
			return -1;
		}
		int retval = getReturnCode();
		
		// do another request if an authentication is required
		if (retval == HttpURLConnection.HTTP_UNAUTHORIZED && user != null) {
			String authHeader = null;
			// authHeader : Authorization -> value = <Auth. Scheme><Realm/Domain ><Auth. Parameter>
			authHeader = connection.getHeaderField("WWW-Authenticate");
			if (authHeader != null && authHeader.indexOf(DIGEST_SCHEME) != -1) {
				// compute correct values
				recomputeDigestValues(authHeader);
				initConnection();
				setupDigestHeader();
				if (sendRequestToURL(request) == false) {
					return -1;
				}
				retval = getReturnCode();
			} else {
				// UNSUPPORTED FOR NOW !!!!
				return -1;
			}
		}
		return retval;
	}
	
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}
	
	public URLConnection getURLConnection() {
		return connection;
	}
	
	/**
	 * Parses the number between the first and second spaces of the status line: "HTTP/1.1 401
	 * Unauthorized" has spaces at 8 and 12 and gives 401; a line with no space gives -1.
	 */
	protected int getReturnCode() {
		int offset1 = -1;
		int offset2 = -1;
		int retval = -1;
		
		String returnCode = connection.getHeaderField(0);
		offset1 = returnCode.indexOf(' ');
		if (offset1 != -1) {
			offset2 = returnCode.indexOf(' ', offset1 + 1);
			if (offset2 != -1) {
				retval = Integer.parseInt(returnCode.substring(offset1 + 1, offset2));
			} else {
				retval = Integer.parseInt(returnCode.substring(offset1 + 1));
			}
		}
		return retval;
	}
	
	/**
	 * setDoOutput(true) lets the connection send a body, which makes HttpURLConnection use POST,
	 * the method hashed into the Digest response. Caching is off so each request reaches the
	 * server.
	 */
	protected boolean initConnection() {
		try {
			connection = url.openConnection();
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
			return false;
		}
		return true;
	}
	
	protected boolean sendRequestToURL(String request) {
		// Closing the stream ends the body; writeBytes sends only the low eight bits of each char.
		try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()))) {
			data.writeBytes(request);
			data.flush();
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
			return false;
		}
		return true;
	}
	
	protected boolean sendRequestToURL(byte[] request) {
		try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()))) {
			data.write(request);
			data.flush();
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
			return false;
		}
		return true;
		
	}
	
	/**
	 * The scheme is matched without regard to case, and any scheme other than Digest or Basic adds
	 * no header.
	 */
	protected void setupHeader() {
		if (authScheme.equalsIgnoreCase(DIGEST_SCHEME)) {
			setupDigestHeader();
		}
		if (authScheme.equalsIgnoreCase(BASIC_SCHEME)) {
			setupBasicHeader();
		}
	}
	
	/**
	 * Each value is taken as quoted: the '=' and the opening quote are skipped and the last
	 * character is dropped, so ` nonce="abc"` gives "abc". The first token starts with "Digest
	 * realm"; the scheme is removed from its name before matching.
	 */
	protected void recomputeDigestValues(String header) {
		
		// pick realm, nonce and opaque out of the comma separated name="value" pairs
		StringTokenizer tokens = new StringTokenizer(header, ",");
		// Tokens without '=' are skipped, names other than realm, nonce and opaque are ignored,
		// and a name missing from the challenge keeps its earlier value.
		while (tokens.hasMoreTokens()) {
			String nameValue = tokens.nextToken();
			int equalSign = nameValue.indexOf('=');
			if (equalSign != -1) {
				String name = nameValue.substring(0, equalSign);
				name = name.trim();
				if (name.startsWith(DIGEST_SCHEME)) {
					name = name.substring(DIGEST_SCHEME.length()).trim();
				}
				String value = nameValue.substring(equalSign + 2, nameValue.length() - 1);
				if (name.equals("realm")) {
					realm = value;
				}
				if (name.equals("nonce")) {
					nonce = value;
				}
				if (name.equals("opaque")) {
					opaque = value;
				}
			}
		}
	}
	
	/**
	 * Builds the HTTP Digest response with qop auth: HA1 = MD5(user:realm:password), HA2 =
	 * MD5(POST:uri), response = MD5(HA1:nonce:00000001:cnonce:auth:HA2). If MD5 is unavailable the
	 * error is logged and no Authorization header is set.
	 */
	protected void setupDigestHeader() {
		
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			MessageCentre.get().log(this, e);
			return;
		}
		
		String uri = connection.getURL().getFile();
		// The digest uri is the path without its query, so "/svc/map?name=a" becomes "/svc/map".
		int patternPos = uri.indexOf('?');
		if (patternPos != -1) {
			uri = uri.substring(0, patternPos);
		}
		
		String HA1, HA2, respDigest;
		HA1 = MessageDigestEncoder.computeDigest(messageDigest, user + ":" + realm + ":" + password);
		HA2 = MessageDigestEncoder.computeDigest(messageDigest, "POST:" + uri);
		// The client nonce is the hash of the current date text, which changes at most once a
		// second; nc is always 00000001.
		String cnonce = MessageDigestEncoder.computeDigest(messageDigest, new Date().toString());
		respDigest = MessageDigestEncoder.computeDigest(messageDigest, HA1 + ":" + nonce + ":" + "00000001" + ":" + cnonce + ":auth:" + HA2);
		
		StringBuffer authResponse = new StringBuffer(256);
		authResponse.append("Digest username=\"");
		authResponse.append(user);
		authResponse.append("\", realm=\"");
		authResponse.append(realm);
		authResponse.append("\", qop=\"auth\", algorithm=\"MD5\", uri=\"");
		authResponse.append(uri);
		authResponse.append("\", nonce=\"");
		authResponse.append(nonce);
		authResponse.append("\", nc=00000001, cnonce=\"");
		authResponse.append(cnonce);
		authResponse.append("\", opaque=\"");
		authResponse.append(opaque);
		authResponse.append("\", response=\"");
		authResponse.append(respDigest);
		authResponse.append("\"");
		
		connection.setRequestProperty("Authorization", authResponse.toString());
	}
	
	/**
	 * The "user:password" text is Base64-encoded through Codecs and sent after "Basic ".
	 */
	protected void setupBasicHeader() {
		String userPass = user + ":" + password;
		connection.setRequestProperty("Authorization", "Basic " + Codecs.base64Encode(userPass));
	}
}
